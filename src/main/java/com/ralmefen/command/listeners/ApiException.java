/*
 * Checked exception carrying an error message; the status code and response body are attached
 * after construction through the setters.
 */
package com.ralmefen.command.listeners;

public class ApiException extends Exception {

    /**
     * Stays 0 until setStatusCode is called, because no constructor sets it.
     */
    private int statusCode = 0;
    private String errorMessage = "";
    private String responseBody;

    public ApiException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
