/*
 * Public-field account record with login name, nickname, email, roles, sex, flags and dates, all
 * as text, plus a nested CreateBy.
 */
package com.ixtania.coalexpert.domaim;

public class Register {

    public String email;

    public String id;

    public String roleNames;

    public String updateDate;

    public String loginName;

    public String isNewRecord;

    public String admin;

    public String nickname;

    public String createDate;

    public String loginFlag;

    public String sex;

    public CreateBy createBy;
}
