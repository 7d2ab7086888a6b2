/*
 * Event with one read-only boolean; nothing in this class assigns it.
 */
package com.garrilix.wifi.bean;

public class SynWeChatEvent {
    private boolean synWeChat;

    public boolean isSynWeChat() {
        return synWeChat;
    }
}
