/*
 * Combines a Register item and a QuestionInfo list with status code, message, count, interest and
 * userid.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class ErrorInfo{
    	public Register item;
    	public String interest;
    	public String userid;
    	public String retCode;
    	public String retMessage;
    	public List<QuestionInfo> items;
    	public String totalCount;
    	
}
