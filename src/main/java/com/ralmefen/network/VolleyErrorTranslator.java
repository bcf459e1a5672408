/*
 * Converts a failed network call's Throwable into one of the app's ApiException subclasses and
 * attaches the decoded response body to it. translateError first extracts and logs the body, then
 * runs an ordered chain of checks. These test the status code on HttpStatusError, then the status
 * code and reason phrase on HttpAuthError, then Volley error types. If none matches, it falls back
 * to a plain ApiException naming the throwable's class. Every path sets the body on the result,
 * and the body is empty when none could be read.
 */
package com.ralmefen.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.command.listeners.ConflictException;
import com.ralmefen.command.listeners.ForbiddenException;
import com.ralmefen.command.listeners.HeaderException;
import com.ralmefen.command.listeners.ParseException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.command.listeners.ServerException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.command.listeners.ValidationException;
import com.ralmefen.logging.Logger;

import java.net.HttpURLConnection;

public class VolleyErrorTranslator {

    public ApiException translateError(Throwable throwable) {
        ApiException apiException = null;
        // The body is read before branching because the 400 check and the final setResponseBody
        // both use it. It is never null, since extractResponseBody returns "" when there is no
        // data or on failure.
        String responseBody = extractResponseBody(throwable);

        // The first matching test wins, so a throwable that fits several tests gets the exception
        // of the earliest branch.
        if (isMethodNotAllowed(throwable)) {
            apiException = new ParseException("405 Method Not Allowed");
        } else if (isNotFound(throwable)) {
            apiException = new UnauthorizedException("404 Not found");
        } else if (throwable instanceof HttpAuthError) {
            HttpAuthError httpAuthError = (HttpAuthError) throwable;
            // For a 400, "invalid_grant" anywhere in the body gives a ClientException, and any
            // other 400 body gives a ServerException.
            if (HttpURLConnection.HTTP_BAD_REQUEST == httpAuthError.getStatusCode()) {
                if (responseBody.contains("invalid_grant")) {
                    apiException = new ClientException("Volley AuthFailureError");
                } else {
                    apiException = new ServerException("Bad Request");
                }
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpAuthError.getStatusCode()) {
                // A 401 is split by reason phrase. The ToS test runs before the password test, so
                // a phrase containing both texts yields a HeaderException.
                if (isTosNotAccepted(httpAuthError)) {
                    apiException = new HeaderException("ToS not Accepted", httpAuthError.getReasonPhrase());
                } else if (isWrongPassword(httpAuthError)) {
                    apiException = new ClientException("Current password is incorrect");
                } else {
                    apiException = new ValidationException("Token expired: ");
                }
            } else {
                // Covers every HttpAuthError status other than 400 and 401.
                apiException = new ClientException("Volley AuthFailureError");
            }
        } else if (isNotImplemented(throwable)) {
            apiException = new ForbiddenException("Not implemented, old HC Version");
        } else if (throwable instanceof AuthFailureError) {
            apiException = new ClientException("Volley AuthFailureError");
        } else if (throwable.getCause() instanceof TimeoutError) {
            apiException = new RateLimitException("Volley TimeoutError");
        } else if (throwable instanceof TimeoutError) {
            apiException = new RateLimitException("Volley TimeoutError or concurrent timeout exception");
        } else if (throwable instanceof NoConnectionError) {
            apiException = new AuthException("Volley NoConnectionError");
        } else if (isServiceUnavailable(throwable)) {
            apiException = new ConflictException("503 Service Unavailable");
        } else {
            apiException = new ApiException("Unknown Volley error while translating: " + throwable.getClass());
        }
        apiException.setResponseBody(responseBody);
        return apiException;
    }

    private boolean isTosNotAccepted(HttpAuthError httpAuthError) {
        // Matching is case-insensitive through lowercasing, so "ToS Not Accepted by user" matches.
        // A null reason phrase returns false.
        return httpAuthError.getReasonPhrase() != null && httpAuthError.getReasonPhrase().toLowerCase().contains("tos not accepted");
    }

    private boolean isWrongPassword(HttpAuthError httpAuthError) {
        return httpAuthError.getReasonPhrase() != null && httpAuthError.getReasonPhrase().toLowerCase().contains("current password is incorrect");
    }

    /**
     * Decodes the response bytes as UTF-8. It returns "" when there is no data or when decoding or
     * logging throws.
     */
    protected String extractResponseBody(Throwable throwable) {
        if (hasResponseData(throwable)) {
            try {
                String stringData = new String(((VolleyError) throwable).networkResponse.data, "UTF-8");
                logResponse(((VolleyError) throwable), stringData);
                return stringData;
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    private boolean isMethodNotAllowed(Throwable throwable) {
        return throwable instanceof HttpStatusError && HttpURLConnection.HTTP_BAD_METHOD == ((HttpStatusError) throwable).getStatusCode();
    }

    private boolean isNotFound(Throwable throwable) {
        return throwable instanceof HttpStatusError && HttpURLConnection.HTTP_NOT_FOUND == ((HttpStatusError) throwable).getStatusCode();
    }

    private boolean isNotImplemented(Throwable throwable) {
        return throwable instanceof HttpStatusError && HttpURLConnection.HTTP_NOT_IMPLEMENTED == ((HttpStatusError) throwable).getStatusCode();
    }

    private boolean isServiceUnavailable(Throwable throwable) {
        return throwable instanceof HttpStatusError && HttpURLConnection.HTTP_UNAVAILABLE == ((HttpStatusError) throwable).getStatusCode();
    }

    /**
     * All three conditions are needed before networkResponse.data can be read without a
     * NullPointerException.
     */
    protected boolean hasResponseData(Throwable throwable) {
        return (throwable instanceof VolleyError) && ((VolleyError) throwable).networkResponse != null
                && ((VolleyError) throwable).networkResponse.data != null;
    }

    /**
     * The byte count and the character count differ for multi-byte UTF-8; for example, "é" is 2
     * bytes but 1 char.
     */
    private void logResponse(VolleyError error, String stringData) {
        Logger.logApi("data length: " + error.networkResponse.data.length);
        Logger.logApi("string length: " + stringData.length());
        Logger.logApi("response: " + stringData);
    }

}
