/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: keeps every user's conversations in
 * memory. A text message sent from A to B is added to A's conversation with B and to B's
 * conversation with A.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;
    /** owner -> (peer -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations =
            new HashMap<String, Map<String, EMConversation>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The logged-in user's conversations keyed by the peer's user name. */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> result = new LinkedHashMap<String, EMConversation>();
        String owner = client.getCurrentUser();
        synchronized (conversations) {
            Map<String, EMConversation> own = conversations.get(owner);
            if (owner != null && own != null) {
                result.putAll(own);
            }
        }
        return result;
    }

    /** The logged-in user's conversation with the given user, null if there is none yet. */
    public EMConversation getConversation(String username) {
        return getAllConversations().get(username);
    }

    /** Delivers the message to both sides; nothing is sent while no one is logged in. */
    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            return;
        }
        synchronized (conversations) {
            conversationOf(message.getFrom(), message.getTo()).addMessage(message);
            if (!message.getFrom().equals(message.getTo())) {
                conversationOf(message.getTo(), message.getFrom()).addMessage(message);
            }
        }
    }

    private EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            own = new LinkedHashMap<String, EMConversation>();
            conversations.put(owner, own);
        }
        EMConversation conversation = own.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            own.put(peer, conversation);
        }
        return conversation;
    }
}
