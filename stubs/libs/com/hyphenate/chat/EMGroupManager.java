/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: the stand-in chat service has no group
 * chats, so there are no groups to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
