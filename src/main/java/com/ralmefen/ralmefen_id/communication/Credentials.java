/*
 * Holds the values used to authenticate: a login and password, plus an optional consumer key,
 * consumer secret and access key. It exposes them through the com.ralmefen.command.Credentials
 * interface, where getToken returns the access key, getLocalUser the login and getLocalPassword
 * the password. getUuid always returns null.
 */
package com.ralmefen.ralmefen_id.communication;

public class Credentials implements com.ralmefen.command.Credentials {
    /**
     * The consumer key and secret start as empty strings, so the two-argument constructor leaves
     * them non-null; the access key stays null in that case.
     */
    private String consumerKey = "";
    private String consumerSecret = "";
    private String login;
    private String password;
    private String accessKey;

    public Credentials(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Credentials(String consumerKey, String consumerSecret, String login, String password, String accessKey) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.login = login;
        this.password = password;
        this.accessKey = accessKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    @Override
    public String toString() {
        // The password is printed as *** when set and as "null" when absent, so its value never
        // reaches the string.
        return "Credentials{" +
                "consumerKey='" + consumerKey + '\'' +
                ", consumerSecret='" + consumerSecret + '\'' +
                ", login='" + login + '\'' +
                ", password='" + (password == null ? "null" : "***") + '\'' +
                '}';
    }

    @Override
    public String getToken() {
        return accessKey;
    }

    @Override
    public String getLocalUser() {
        return login;
    }

    @Override
    public String getLocalPassword() {
        return password;
    }

    @Override
    public String getUuid() {
        return null;
    }
}
