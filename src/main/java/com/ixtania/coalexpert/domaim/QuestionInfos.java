/*
 * Public-field answer record linked to its question by questionid. Here bestAnswer is plain text,
 * unlike the nested object in QuestionInfo.
 */
package com.ixtania.coalexpert.domaim;

public class QuestionInfos {
	public String id;

	public String questionid;

	public String content;

	public String picSrc;

	public String newCommentsCount;

	public String bestAnswer;

	public String questionTitle;

	public String createDate;

	public String favored;

	public String favorCount;

	public String askerUnread;

	public CreateBy createBy;

}
