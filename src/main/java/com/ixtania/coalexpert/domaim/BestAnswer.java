/*
 * One answer entry in thirteen private fields, each with a getter and setter, plus a full
 * constructor and an empty one. All fields but createBy are Strings, and favor, favorCount and
 * favored are three separate text fields.
 */
package com.ixtania.coalexpert.domaim;

public class BestAnswer  {
    	private String content;
    	private String askerUnread;
    	private String bestAnswer;
    	private CreateBy createBy;
    	private String createDate;
    	private String favor;
    	private String id;
    	private String newCommentsCount;
    	private String picSrc;
    	private String questionTitle;
    	private String questionid;
    	private String favorCount;
    	private String favored;

		/**
		 * Parameters start askerUnread, bestAnswer, content, unlike the field order, which starts
		 * with content. Follow this list, because misplaced String arguments still compile.
		 */
		public BestAnswer(String askerUnread, String bestAnswer,
				String content, CreateBy createBy, String createDate,
				String favor, String id, String newCommentsCount,
				String picSrc, String questionTitle, String questionid,
				String favorCount, String favored) {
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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		/**
		 * Kept as text, so a caller tests it by string comparison after a null check.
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

		/**
		 * Returns the shared CreateBy reference, not a copy, so edits through it change this
		 * answer's author data.
		 */
		public CreateBy getCreateBy() {
			return createBy;
		}

		public void setCreateBy(CreateBy createBy) {
			this.createBy = createBy;
		}

		/**
		 * The date stays as the raw text it was given; nothing here parses or checks its format.
		 */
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

		public String getNewCommentsCount() {
			return newCommentsCount;
		}

		public void setNewCommentsCount(String newCommentsCount) {
			this.newCommentsCount = newCommentsCount;
		}

		public String getPicSrc() {
			return picSrc;
		}

		public void setPicSrc(String picSrc) {
			this.picSrc = picSrc;
		}

		public String getQuestionTitle() {
			return questionTitle;
		}

		public void setQuestionTitle(String questionTitle) {
			this.questionTitle = questionTitle;
		}

		public String getQuestionid() {
			return questionid;
		}

		public void setQuestionid(String questionid) {
			this.questionid = questionid;
		}

		/**
		 * The count is a String. For "7", Integer.parseInt gives 7, while null or non-digit text
		 * makes it throw.
		 */
		public String getFavorCount() {
			return favorCount;
		}

		public void setFavorCount(String favorCount) {
			this.favorCount = favorCount;
		}

		public String getFavored() {
			return favored;
		}

		/**
		 * Any String, including null, is stored as given.
		 */
		public void setFavored(String favored) {
			this.favored = favored;
		}

		/**
		 * All thirteen fields start null, so each getter returns null until its setter or the full
		 * constructor fills it.
		 */
		public BestAnswer() {
			super();
		}
		
    	
	}
