/*
 * Points a BaseProtocol at the user login URL and uses fastjson to parse the JSON reply into one
 * UserInfo.
 */
package com.ixtania.coalexpert.protocol;

import com.alibaba.fastjson.JSON;
import com.ixtania.coalexpert.R;
import com.ixtania.coalexpert.domaim.UserInfo;
import com.ixtania.coalexpert.tools.UiUtils;

public class UserProtocol extends BaseProtocol<UserInfo>{
    public UserProtocol() {
        super();
        setUrl(UiUtils.getResources().getString(R.string.host_url) + UiUtils.getResources().getString(R.string.user_login_url));
    }
    /**
     * If fastjson throws, the exception is printed and the method returns null instead of a
     * UserInfo.
     */
    @Override
    protected UserInfo parserJson(String str) {
        UserInfo info = null;
        try {
            info = JSON.parseObject(str, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
