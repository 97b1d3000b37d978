/*
 * Answer data with real boolean and int fields, which default to false and 0 when unset.
 */
package com.ixtania.coalexpert.domaim;

public class AnswerInfo {
    	public String questionid;
    	public String content;
    	public boolean isAnswerUnread;
    	public boolean isAskerUnread;
    	public boolean isBestAnswer;
    	public int answerorder;
    	public String fatherid;
    	public String picSrc;
    
	}
