/*
 * One answer record. Counts and flags such as favorCount, bestAnswer and favored are Strings, so
 * callers must parse them before numeric or boolean use.
 */
package com.ixtania.coalexpert.domaim;

public class Answer{
    	public String id;
    	public String questionTitle;
    	public String bestAnswer;
    	public String askerUnread;
    	public String newCommentsCount;
    	public String questionid;
    	public String content;
    	public String picSrc;
    	public String createDate;
    	public String favorCount;
    	public String favored;
    	public CreateBy createBy;
    	
	}
