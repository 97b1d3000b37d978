/*
 * Holds one answer-to-question entry in twelve private fields, with a getter and setter for each,
 * plus a full constructor and an empty one. Every field but createBy is a String, including counts
 * and flags.
 */
package com.ixtania.coalexpert.domaim;

public class AnswerQuestionInfos {
		private String favorCount;
        private String createDate;
        private String id;
        private String isNewRecord;
       private String newCommentsCount;
        private String picSrc;
        private String questionTitle;
        private String questionid;
        private String askerUnread;
        private String bestAnswer;
        private String content;
        private CreateBy createBy;
        
		/**
		 * Takes createDate before favorCount, the reverse of the field order, so a call must
		 * follow this parameter list. Swapping any two String arguments compiles without error.
		 */
		public AnswerQuestionInfos(String createDate, String favorCount, String id,
				String isNewRecord, String newCommentsCount, String picSrc,
				String questionTitle, String questionid, String askerUnread,
				String bestAnswer, String content, CreateBy createBy) {
			super();
			this.createDate = createDate;
			this.favorCount = favorCount;
			this.id = id;
			this.isNewRecord = isNewRecord;
			this.newCommentsCount = newCommentsCount;
			this.picSrc = picSrc;
			this.questionTitle = questionTitle;
			this.questionid = questionid;
			this.askerUnread = askerUnread;
			this.bestAnswer = bestAnswer;
			this.content = content;
			this.createBy = createBy;
		}
		/**
		 * Returned as text. A value such as "12" needs Integer.parseInt, which throws on null or
		 * non-digits.
		 */
		public String getFavorCount() {
			return favorCount;
		}
		public void setFavorCount(String favorCount) {
			this.favorCount = favorCount;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		/**
		 * Kept as text rather than a boolean, so tests must compare strings, with a null check
		 * first.
		 */
		public String getIsNewRecord() {
			return isNewRecord;
		}
		public void setIsNewRecord(String isNewRecord) {
			this.isNewRecord = isNewRecord;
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
		 * Returns the stored CreateBy reference itself, so changes made through it show up in this
		 * object.
		 */
		public CreateBy getCreateBy() {
			return createBy;
		}
		/**
		 * Stores the given reference without copying or checking it; null is accepted.
		 */
		public void setCreateBy(CreateBy createBy) {
			this.createBy = createBy;
		}
		/**
		 * Leaves every field null, so each getter returns null until its setter runs.
		 */
		public AnswerQuestionInfos() {
			super();
			
		}
       
	}
