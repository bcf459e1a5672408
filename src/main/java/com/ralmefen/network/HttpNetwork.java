package com.ralmefen.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.ralmefen.command.network.request.StreamRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Volley network that reports failed HTTP answers by status: HttpAuthError for the authorization
 * codes, carrying the reason phrase of the status line, and HttpStatusError for every other
 * non-2xx code. Errors without an answer (timeout, no connection) pass through unchanged. A
 * StreamRequest's body (a camera's endless MJPEG stream) is not read: it goes to the request open.
 */
public class HttpNetwork extends BasicNetwork {
    private final BaseHttpStack stack;

    /**
     * A plain HurlStack (or null) is replaced by a HurlStack that also keeps the reason phrase,
     * which Volley's HttpResponse drops.
     */
    public HttpNetwork(HttpStack stack) {
        this(toBaseStack(stack));
    }

    private HttpNetwork(BaseHttpStack stack) {
        super(stack);
        this.stack = stack;
    }

    private static BaseHttpStack toBaseStack(HttpStack stack) {
        if (stack == null || stack.getClass() == HurlStack.class || !(stack instanceof BaseHttpStack)) {
            return new StatusLineStack();
        }
        return (BaseHttpStack) stack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            return request instanceof StreamRequest ? openStream((StreamRequest) request) : super.performRequest(request);
        } catch (VolleyError error) {
            NetworkResponse response = error.networkResponse;
            if (response == null || (response.statusCode >= 200 && response.statusCode < 300)) {
                throw error;
            }
            if (isAuthStatus(response.statusCode)) {
                throw new HttpAuthError(response, lastReasonPhrase());
            }
            throw new HttpStatusError(response);
        }
    }

    private NetworkResponse openStream(StreamRequest request) throws VolleyError {
        try {
            HttpResponse response = stack.executeRequest(request, Collections.<String, String>emptyMap());
            NetworkResponse answer = new NetworkResponse(response.getStatusCode(), new byte[0], false, 0, response.getHeaders());
            if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
                if (response.getContent() != null) response.getContent().close();
                throw new VolleyError(answer);
            }
            request.setStream(response.getContent());
            return answer;
        } catch (IOException e) {
            throw new NetworkError(e);
        }
    }

    private static boolean isAuthStatus(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_BAD_REQUEST
                || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                || statusCode == HttpURLConnection.HTTP_FORBIDDEN
                || statusCode == HttpURLConnection.HTTP_PROXY_AUTH;
    }

    private String lastReasonPhrase() {
        return (stack instanceof StatusLineStack) ? ((StatusLineStack) stack).lastReasonPhrase() : null;
    }

    /**
     * Reads the reason phrase right after the answer arrives, on the network thread that sent the
     * request, so each dispatcher thread sees its own last answer.
     */
    static class StatusLineStack extends HurlStack {
        private final ThreadLocal<HttpURLConnection> connection = new ThreadLocal<>();
        private final ThreadLocal<String> reasonPhrase = new ThreadLocal<>();

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection created = super.createConnection(url);
            connection.set(created);
            return created;
        }

        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            reasonPhrase.remove();
            HttpResponse response = super.executeRequest(request, additionalHeaders);
            HttpURLConnection current = connection.get();
            connection.remove();
            if (current != null) {
                reasonPhrase.set(current.getResponseMessage());
            }
            return response;
        }

        String lastReasonPhrase() {
            return reasonPhrase.get();
        }
    }
}
