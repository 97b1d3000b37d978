/*
 * A paged result wrapper with private fields and accessors: status code, message, total count and
 * a list of AnswerQuestionInfos.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class AnswerQuestionInfo {
	private String retCode;
	private List<AnswerQuestionInfos> items;
	private String retMessage;
	private String totalCount;

	/**
	 * Parameter order is items, retCode, retMessage, totalCount. The compiler cannot tell the
	 * three Strings apart, so swapped arguments compile silently.
	 */
	public AnswerQuestionInfo(List<AnswerQuestionInfos> items, String retCode,
			String retMessage, String totalCount) {
		super();
		this.items = items;
		this.retCode = retCode;
		this.retMessage = retMessage;
		this.totalCount = totalCount;
	}

	/**
	 * Leaves items null, so getItems must be checked before iterating.
	 */
	public AnswerQuestionInfo() {
		super();
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public List<AnswerQuestionInfos> getItems() {
		return items;
	}

	public void setItems(List<AnswerQuestionInfos> items) {
		this.items = items;
	}

	public String getRetMessage() {
		return retMessage;
	}

	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

}
