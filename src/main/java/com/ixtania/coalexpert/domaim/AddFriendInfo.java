/*
 * Wraps a list result: status code and message, total count, and AddFriendInfos items.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class AddFriendInfo{
    	public String retCode;
    	public String retMessage;
    	public String totalCount;
    	public List<AddFriendInfos> items;
}
