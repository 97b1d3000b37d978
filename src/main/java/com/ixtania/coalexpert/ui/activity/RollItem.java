/*
 * Holds one carousel entry and returns, through IRollItem, the image URL, title, article id,
 * category id and article author id given to its constructor.
 */
package com.ixtania.coalexpert.ui.activity;

public class RollItem implements IRollItem {

	String imageUrl; // 轮播图URL
	String imageTitle;
	String articleid;// 文章id
	String classfiyId;
	String articleuserid;// 文章作者id

	/**
	 * Fields are assigned by name. The author id is the last parameter even though it is assigned
	 * third.
	 */
	public RollItem(String imageUrl, String imageTitle, String articleid,
			String classfiyId, String articleuserid) {
		this.imageUrl = imageUrl;
		this.imageTitle = imageTitle;
		this.articleuserid = articleuserid;
		this.articleid = articleid;
		this.classfiyId = classfiyId;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getImageTitle() {
		return imageTitle;// 轮播图标题
	}

	@Override
	public String getArticleid() {
		return articleid;
	}

	@Override
	public String getClassfiyId() {
		return classfiyId;
	}

	@Override
	public String getArticleuserId() {
		return articleuserid;
	}
}
