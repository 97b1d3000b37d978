package com.ixtania.coalexpert.domaim;

/**
 * Login reply (fastjson): status code, message and the logged-in user, as Logins carries them.
 */
public class UserInfo extends Logins {
}
