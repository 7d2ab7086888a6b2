/*
 * Event holding a login flag and a from string, both set once in the constructor.
 */
package com.garrilix.wifi.bean;

public class LoginEvent {
    private boolean login;
    private String from;

    public LoginEvent(boolean login, String from) {
        this.login = login;
        this.from = from;
    }
}
