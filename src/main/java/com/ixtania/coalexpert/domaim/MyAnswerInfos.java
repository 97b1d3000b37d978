/*
 * One of the user's answers, with the same thirteen fields and constructor parameter order as
 * BestAnswer, each field behind a getter and setter. All values but createBy are Strings, and
 * favor and favored are separate fields.
 */
package com.ixtania.coalexpert.domaim;

public class MyAnswerInfos {
	private String favorCount;
	private String createDate;
	private String id;
	private String newCommentsCount;
	private String askerUnread;
	private String questionid; // 问题Id
	private String bestAnswer;
	private String content; // 内容
	private CreateBy createBy; // 回答问题的人
	private String questionTitle; // 问题标题
	private String favor; // 赞
	private String picSrc; // 图片路径
	private String favored; // 赞

	/**
	 * Follow this parameter list rather than the field order. Twelve of the thirteen parameters
	 * are Strings, so misplaced arguments compile and land in the wrong fields.
	 */
	public MyAnswerInfos(String askerUnread, String bestAnswer, String content,
			CreateBy createBy, String createDate, String favor, String id,
			String newCommentsCount, String picSrc, String questionTitle,
			String questionid, String favorCount, String favored) {
		super();
		this.askerUnread = askerUnread;
		this.bestAnswer = bestAnswer;
		this.content = content;
		this.createBy = createBy;
		this.createDate = createDate;
		this.favor = favor;
		this.id = id;
		this.newCommentsCount = newCommentsCount;
		this.picSrc = picSrc;
		this.questionTitle = questionTitle;
		this.questionid = questionid;
		this.favorCount = favorCount;
		this.favored = favored;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	/**
	 * Kept as text, so a caller tests it with string comparison after a null check.
	 */
	public String getAskerUnread() {
		return askerUnread;
	}

	public void setAskerUnread(String askerUnread) {
		this.askerUnread = askerUnread;
	}

	public String getBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(String bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the held CreateBy reference, so edits through it change this entry.
	 */
	public CreateBy getCreateBy() {
		return createBy;
	}

	public void setCreateBy(CreateBy createBy) {
		this.createBy = createBy;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A count in text form: parsing "3" gives 3, but null or non-digits make Integer.parseInt
	 * throw.
	 */
	public String getNewCommentsCount() {
		return newCommentsCount;
	}

	public void setNewCommentsCount(String newCommentsCount) {
		this.newCommentsCount = newCommentsCount;
	}

	public String getPicSrc() {
		return picSrc;
	}

	/**
	 * Stores the given path text unchanged; null is accepted.
	 */
	public void setPicSrc(String picSrc) {
		this.picSrc = picSrc;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getFavorCount() {
		return favorCount;
	}

	public void setFavorCount(String favorCount) {
		this.favorCount = favorCount;
	}

	/**
	 * Separate from favor; each has its own setter and neither updates the other.
	 */
	public String getFavored() {
		return favored;
	}

	public void setFavored(String favored) {
		this.favored = favored;
	}

	/**
	 * Every field starts null until a setter or the full constructor sets it.
	 */
	public MyAnswerInfos() {
		super();

	}

}
