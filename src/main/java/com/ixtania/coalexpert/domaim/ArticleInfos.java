/*
 * Holds an id, an articleid, a CreateBy and a date string.
 */
package com.ixtania.coalexpert.domaim;

public class ArticleInfos{
    	public String id;
        public String articleid;
    	public CreateBy createBy;
    	public String createDate;
    }
