/*
 * Entry point for account operations: each method builds a request object and hands it, with the
 * caller's callback, to the CloudAuthExecutor. Every method except login targets the client cloud
 * node from the provider, while login uses execute without naming a node. Each request type used
 * here is the getRequestClass of one handler, for example AccountRequest for RegisterHandler and
 * LoginRequest for AcceptTosHandler. A successful login also notifies the optional session
 * listener.
 */
package com.ralmefen.ralmefen_id.communication.user;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.account.UserEmailVerification;
import com.ralmefen.ralmefen_id.communication.account.UserInfo;
import com.ralmefen.ralmefen_id.communication.account.VersionInfo;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.auth.request.AccountRequest;
import com.ralmefen.ralmefen_id.communication.auth.request.CloudLoginRequest;
import com.ralmefen.ralmefen_id.communication.auth.request.EmailRequest;
import com.ralmefen.ralmefen_id.communication.auth.request.LoginRequest;
import com.ralmefen.ralmefen_id.communication.auth.request.NoBodyRequest;
import com.ralmefen.ralmefen_id.communication.auth.request.TokenRequest;
import com.ralmefen.ralmefen_id.communication.auth.request.ValueRequest;
import com.ralmefen.logging.Logger;

public class UserApi {
    /**
     * May stay null, in which case a successful login notifies no one. It is read when the login
     * reply arrives, not when login is called, so a listener set in between still fires.
     */
    private SessionListener loginListener;
    private final CloudAuthExecutor requestSender;
    private final CloudNodeProvider nodeProvider;

    public UserApi(CloudAuthExecutor requestSender, CloudNodeProvider nodeProvider) {
        this.requestSender = requestSender;
        this.nodeProvider = nodeProvider;
    }

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public UserApi setLoginListener(SessionListener listener) {
        this.loginListener = listener;
        return this;
    }

    /**
     * The five strings go into an AccountRequest in the same order. The client cloud node is
     * fetched from the provider on each call, not cached.
     */
    public void register(String login, String password, String passwordConfirmation, String locale, String acceptedTos, final ResponseCallback<UserInfo, ApiException> callback) {
        requestSender.executeOn(new AccountRequest(login, password, passwordConfirmation, locale, acceptedTos), callback, nodeProvider.getClientCloudNode());
    }

    public void login(String login, String password, final ResponseCallback<String, ApiException> callback) {
        Logger.e("UserApi cloudLogin");

        // The listener is notified before the caller's onSuccess, and only on success; a failure
        // goes straight to the caller.
        requestSender.execute(new CloudLoginRequest(login, password), new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String token) {
                Logger.e("UserApi cloudLogin: onSuccess");
                if (null != loginListener) {
                    loginListener.onSessionChanged();
                }
                callback.onSuccess(token);
            }

            @Override
            public void onFailure(ApiException exception) {
                Logger.e("UserApi cloudLogin: onFailure");
                callback.onFailure(exception);
            }
        });
    }

    public void resetPassword(String login, final ResponseCallback<String, ApiException> callback) {
        requestSender.executeOn(new EmailRequest(login), callback, nodeProvider.getClientCloudNode());
    }

    /**
     * GetEmailStatusHandler URL-encodes the email into its path, and the callback receives a
     * parsed UserEmailVerification.
     */
    public void checkEmail(String email, final ResponseCallback<UserEmailVerification, ApiException> callback) {
        requestSender.executeOn(new ValueRequest(email), callback, nodeProvider.getClientCloudNode());
    }

    /**
     * CheckUserVerifiedHandler places the token in its verification path without encoding it.
     */
    public void isUserVerified(String token, final ResponseCallback<String, ApiException> callback) {
        requestSender.executeOn(new TokenRequest(token), callback, nodeProvider.getClientCloudNode());
    }

    public void getTermsOfService(final ResponseCallback<VersionInfo, ApiException> callback) {
        requestSender.executeOn(new NoBodyRequest(), callback, nodeProvider.getClientCloudNode());
    }

    /**
     * The four strings form a LoginRequest. AcceptTosHandler takes the username from it for the
     * URL and sends the whole request as JSON.
     */
    public void acceptTermsOfService(String login, String tosVersion, String loginType, String loginToken, final ResponseCallback<String, ApiException> callback) {
        requestSender.executeOn(new LoginRequest(login, tosVersion, loginType, loginToken), callback, nodeProvider.getClientCloudNode());
    }
}
