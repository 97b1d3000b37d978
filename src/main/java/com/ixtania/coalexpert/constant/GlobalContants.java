/*
 * Builds the server endpoint addresses once, when the class is first loaded: each one is the host
 * resource, then an endpoint-path resource, then the literal ".json". It also holds paging values:
 * a mutable page number starting at 1 and a fixed page size of 10. The constants are computed in
 * static initializers through UiUtils.getResources(), so the first access to any field must come
 * after that call can return resources. Because the fields are static final, later resource
 * changes are never picked up.
 */
package com.ixtania.coalexpert.constant;

import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.tools.UiUtils;

public class GlobalContants {
	/**
	 * Not final, so it is one shared counter for every list that pages. Nothing here resets it, so
	 * a caller starting a new list sets it back to 1.
	 */
	public static int pageNo = 1;
	public static final int pageSize = 10;
	/**
	 * Initialized before the URLs below, and every URL starts with it. No separator is inserted,
	 * so any slash between host and path must already be in one of the two resources.
	 */
	public static final String SERVER_URL = UiUtils.getResources().getString(
			R.string.host_url);
	/**
	 * For host string H and path resource P this yields H + P + ".json". For example, H "h/" with
	 * P "list" gives "h/list.json".
	 */
	public static final String CLASSIFY_LIST_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.classify_list_url)
			+ ".json";
	public static final String ARTICLE_LIST_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.article_list_url)
			+ ".json";
	public static final String ARTICLE_ITEM_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.article_item_url)
			+ ".json";
	public static final String COMMENT_LIST_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.comment_list_url)
			+ ".json";
	public static final String GET_QUESTION_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.get_question_url)
			+ ".json";
	public static final String QUESTION_PARTICULARS_URL = SERVER_URL
			+ UiUtils.getResources()
					.getString(R.string.question_particulars_url) + ".json";
	public static final String ANSWERS_QUESTION_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.answers_question_url)
			+ ".json";
	public static final String GET_QUESTION_CLASSFIY_URL = SERVER_URL
			+ UiUtils.getResources()
					.getString(R.string.get_question_classfiy_url) + ".json";
	public static final String IF_ATTENTION_PARTICULARS_PERSON_URL = SERVER_URL
			+ UiUtils.getResources().getString(
					R.string.if_attention_particulars_person_url) + ".json";
	public static final String MY_ATTENTION_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.my_attention_url) + ".json";
	public static final String ATTENTION_MY_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.attention_my_url) + ".json";
	public static final String FRIEND_ATTENTION_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.friend_attention_url) + ".json";
	public static final String MY_QUESTION_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.my_question_url) + ".json";
	public static final String MY_ANSWER_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.my_answer_url) + ".json";
	public static final String MY_DYNAMIC_URL = SERVER_URL
			+ UiUtils.getResources().getString(R.string.my_dynamic_url) + ".json";
    public static final String MYARTICLE_MYFAVORED =  SERVER_URL
            + UiUtils.getResources().getString(R.string.myarticle_myfavored) + ".json";
    public static final String WO_PUBLISH_ARTICLE =  SERVER_URL
            + UiUtils.getResources().getString(R.string.wo_publish_article) + ".json";
	public static final String ATTENTION_QUESTION =  SERVER_URL
			+ UiUtils.getResources().getString(R.string.attention_question) + ".json";
	public static final String ATTENTION_PARTICULARS_PERSON_URL =  SERVER_URL
			+ UiUtils.getResources().getString(R.string.attention_particulars_person_url) + ".json";
	public static final String ARTICLE_HOTTEST_URL =  SERVER_URL
			+ UiUtils.getResources().getString(R.string.article_hottest) + ".json";
	public static final String REQUEST_USER_IMAGE =  SERVER_URL
			+ UiUtils.getResources().getString(R.string.request_user_image) + ".json";
}
