/*
 * Points a BaseProtocol at the comment list endpoint and uses fastjson to parse the JSON array
 * into Comment objects.
 */
package com.ixtania.coalexpert.protocol;

import com.alibaba.fastjson.JSON;
import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.Comment;
import com.ixtania.coalexpert.tools.UiUtils;

import java.util.List;

public class CommentProtocol extends BaseProtocol<List<Comment>> {

	/**
	 * The URL is the host resource string followed directly by the comment list path resource,
	 * with nothing inserted between them.
	 */
	public CommentProtocol() {
		super();
		setUrl(UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.comment_list_url));
	}
	
	@Override
	protected List<Comment> parserJson(String str) {
		List<Comment> info = null;
		try {
			// A parse failure is printed and leaves null.
			info = JSON.parseArray(str, Comment.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
