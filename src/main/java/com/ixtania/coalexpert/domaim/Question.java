/*
 * Public-field question record with title, content, type, closed state and favor count as text,
 * plus a nested CreateBy object.
 */
package com.ixtania.coalexpert.domaim;

public class Question {

	public String id;

	public String title;

	public String content;

	public String picSrc;

	public String createDate;

	public String typeName;

	public String typeid;

	public String closed;

	public String favorCount;

	public String expertQuestion;

	public CreateBy createBy;
}
