package com.ralmefen.command.listeners;

public class HeaderException extends ApiException {

    private final String token;

    /**
     * Header must not be null. For Bearer "abc" the token is abc.
     */
    public HeaderException(String message, String header) {
        super(message);
        // the token is the last space-separated part of the header, without quotes
        String[] tokenInfo = header.split(" ");
        token = tokenInfo[tokenInfo.length - 1].replace("\"","");
    }

    public String getToken() {
        return token;
    }
}
