/*
 * Single-item wrapper: one ArticleInfos plus status code and message.
 */
package com.ixtania.coalexpert.domaim;

public class ArticleInfo{
    	public ArticleInfos item;
    	public String retCode;
    	public String retMessage;
	}
