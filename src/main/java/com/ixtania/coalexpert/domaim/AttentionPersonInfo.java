/*
 * A list result wrapper with private fields and accessors: AttentionPersonInfos items, status
 * code, message and total count.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class AttentionPersonInfo {
	private List<AttentionPersonInfos> items;
	private String retCode;
	private String retMessage;
	private String totalCount;

	/**
	 * Returns the list reference itself, so a null check is needed when no list was set.
	 */
	public List<AttentionPersonInfos> getItems() {
		return items;
	}

	public void setItems(List<AttentionPersonInfos> items) {
		this.items = items;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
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

	/**
	 * Arguments follow items, retCode, retMessage, totalCount. The three Strings can be swapped
	 * without a compile error.
	 */
	public AttentionPersonInfo(List<AttentionPersonInfos> items,
			String retCode, String retMessage, String totalCount) {
		super();
		this.items = items;
		this.retCode = retCode;
		this.retMessage = retMessage;
		this.totalCount = totalCount;
	}

	public AttentionPersonInfo() {
		super();
	
	}

	
}
