/*
 * One user entry held as public String fields plus a nested CreateBy author object. The fields
 * carry no defaults, so any value never set stays null.
 */
package com.ixtania.coalexpert.domaim;

public class AddFriendInfos {
    	public String id;
    	public String no;
    	public String loginName;
    	public String sex;
    	public String subtitle;
    	public String ubtitle;
    	public String nickname;
    	public String email;
    	public String smallBase64;
        public String openid;
        public String unionid;
    	public CreateBy createBy;
    	public String createDate;
    	public String updateDate;
    		
	}
