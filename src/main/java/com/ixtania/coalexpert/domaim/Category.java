/*
 * A category record held wholly as public String fields, so sort and every flag-like field must be
 * parsed before numeric or boolean use.
 */
package com.ixtania.coalexpert.domaim;

public class Category{
    	public String id;
    	public String ids;
    	public String name;
    	public String sort;
    	public String url;
    	public String parentId;
    	public String module;
    	public String isAudit;
    	public String allowComment;
    	public String inMenu;
    	public String inList;
    	public String showModes;
    	public String root;
    	
	}
