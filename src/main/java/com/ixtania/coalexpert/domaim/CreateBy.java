/*
 * Describes the user who created a record and is nested inside answers, articles and user entries.
 * roleList is a raw ArrayList, so its elements come back as Object.
 */
package com.ixtania.coalexpert.domaim;

import java.util.ArrayList;

public class CreateBy{
        public String id;
        public String name;
        public String loginName;
        public String nickname;
        public String subtitle;
        public String sex;
    	public String smallBase64;
    	public String admin;
        public ArrayList roleList;
    	public String roleNames;
    	public String isNewRecord;
    	public String delFlag;
    	public String loginFlag;
    }
