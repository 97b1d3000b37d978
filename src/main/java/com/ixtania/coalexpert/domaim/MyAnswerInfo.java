/*
 * List result wrapper with private fields and accessors for MyAnswerInfos items, status code,
 * message and total count.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class MyAnswerInfo {
	private String retMessage;
	private List<MyAnswerInfos> items;
	private String retCode;
	private String totalCount;

	public String getRetMessage() {
		return retMessage;
	}

	public void setRetMessage(String retMessage) {
		this.retMessage = retMessage;
	}

	public List<MyAnswerInfos> getItems() {
		return items;
	}

	public void setItems(List<MyAnswerInfos> items) {
		this.items = items;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Argument order is items, retCode, retMessage, totalCount, which differs from the field
	 * order. The three Strings swap silently if misplaced.
	 */
	public MyAnswerInfo(List<MyAnswerInfos> items, String retCode,
			String retMessage, String totalCount) {
		super();
		this.items = items;
		this.retCode = retCode;
		this.retMessage = retMessage;
		this.totalCount = totalCount;
	}

	/**
	 * Leaves items null, so callers check it before iterating.
	 */
	public MyAnswerInfo() {
		super();
	
	}

}
