package com.ixtania.coalexpert.domaim;

/**
 * Login reply (fastjson): status code, message and the logged-in user.
 */
public class UserInfo {
    public Login item;
    public String retCode;
    public String retMessage;
}
