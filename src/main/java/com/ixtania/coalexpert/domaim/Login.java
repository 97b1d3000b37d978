/*
 * A user profile in public fields. privilege is typed as a List of Login, so each entry is itself
 * a full profile that may hold its own list. Level, TotalIntegral and CurrentIntegral are Strings
 * and need parsing before arithmetic.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class Login {
    	public String id;
    	public String openid;
    	public String unionid;
    	public String nickname;
    	public String sex;
    	public String Level;
    	public String TotalIntegral;
    	public String CurrentIntegral;
    	public String Title;
    	public List<Login> privilege;
    	public String country;
    	public String province;
    	public String city;
    	public String headimgurl;
    	public String createDate;
    	public String updateDate;
        public String loginName;
        public String email;
        public String phone;
        public String isNewRecord;
        public String roleNames;
        public String company;
        public String region;
        public String loginFlag;
        public String admin;
    	public String language;
    	public String smallBase64;
    	public CreateBy createBy;
    	
	}
