/*
 * An article record in public fields, with Category and CreateBy as nested objects. posidList is a
 * raw ArrayList, so its element type is unchecked and each element read needs a cast.
 */
package com.ixtania.coalexpert.domaim;

import java.util.ArrayList;

public class Article{
    	public String id;
    	public String imageSrc;
    	public String image;
    	public String link;
    	public String description;
    	public String title;
    	public String color;
    	public CreateBy createBy;
    	public String createDate;
    	public String updateDate;
    	public String hits;
    	public String customContentView;
    	public String viewConfig;
    	public Category category;
    	public String posid;
    	public ArrayList posidList;
    	public String keywords;
    	public String weight;
    	public String url;
    	
	}
