/*
 * Stand-in for the EaseUI kit's EaseUser: the nick shown for a chat user.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private String nick;

    public EaseUser(String username) {
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
