/*
 * Has the same question fields as Question plus bestAnswer, which nests a full QuestionInfos
 * answer record.
 */
package com.ixtania.coalexpert.domaim;

public class QuestionInfo {
	public String id;

	public String title;

	public String content;

	public String picSrc;

	public String typeName;

	public String typeid;

	public String closed;

	public String favorCount;

	public String expertQuestion;
	
	public String createDate;

	public CreateBy createBy;
	
	public QuestionInfos bestAnswer;
	
	

}
