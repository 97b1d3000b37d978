/*
 * Stand-in for the EaseUI kit's EaseUser: a chat user's name and the nick shown for it.
 */
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;
    private String nick;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
