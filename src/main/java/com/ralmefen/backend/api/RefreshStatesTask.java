/*
 * Polling loop, run on its own thread, that sends SelectIndexAction with refreshStates.last, then
 * pauses 300 ms, until the task is cancelled. A successful response updates last and reaches the
 * handler while the activity is connected. A cancelled or not-in-remote error stops the loop at
 * once. Other errors, except rate limits, are counted, and a fifth consecutive one stops the loop.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.CancelledException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.dispatch.actions.SelectIndexAction;
import com.ralmefen.dispatch.errors.HcNotInRemoteError;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshStatesTask extends StoppableTask {
    private HcRefreshStates refreshStates;
    /**
     * Consecutive counted failures; reset when run starts and on each successful response.
     */
    int failCount = 0;
    private JsonResponseHandler callback;
    /**
     * Stays 0 and is passed to the handler with every result.
     */
    private int hcId = 0;
    /**
     * Taken from ServiceLocator when the task is constructed.
     */
    private HcRemoteTokenExecutor hcCommunication = ServiceLocator.getInstance().getHcApiService();

    public RefreshStatesTask(HcRefreshStates refreshStates, JsonResponseHandler callback) {
        this.refreshStates = refreshStates;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseApplication.logApi("");
        long threadId = Thread.currentThread().getId();
        BaseApplication.logApi("REFRESH RUN (thread: " + threadId + "), (last: " + refreshStates.last + ")");
        failCount = 0;
        // cancelled and cancel() come from StoppableTask; once a stop is requested, the loop ends
        // after the current pause.
        while (!cancelled) {
            BaseApplication.logRefresh("REFRESH LOOP beginning (last:" + refreshStates.last + ")");
            hcCommunication.sendWithCallback(new SelectIndexAction(refreshStates.last), new ResponseCallback() {

                @Override
                public void onFailure(Object failure) {
                    handleError((ApiException)failure);
                }


                @Override
                public void onSuccess(Object result) {
                    handleResult((String)result);
                }

                public void handleResult(String data) {

                    // A response that arrives after cancelRefresh2 is dropped without changing
                    // last.
                    if (refreshStates.isCancelled()) {
                        BaseApplication.logRefresh("refresh is canceled, not updating LAST" + refreshStates.last);
                        return;
                    }

                    failCount = 0;

                    try {

                        JSONObject result = new JSONObject(data);
                        BaseApplication.logCustom("REFRESH success", result.toString());

                        // The next request asks from this index onward. A missing "last" throws
                        // JSONException, which is logged, and last keeps its old value.
                        refreshStates.last = result.getInt("last");
                        BaseApplication.logRefresh("refresh last: " + refreshStates.last);
                        BaseApplication.logRefresh(result.toString(2));

                        // last still advances when the result is not forwarded, because the
                        // activity is disconnected or the task is cancelled.
                        if (BaseActivity.getBaseInstance2().connected && !cancelled) {
                            callback.handle(result, hcId);
                        }

                        BaseApplication.logCustom("refresh state", data);
                    } catch (JSONException e) {
                        BaseApplication.logRefresh("Refresh parsing errror: ]" + data + "[");
                        BaseApplication.logException(e);
                    }
                }

                public void handleError(ApiException error) {
                        BaseApplication.logRefresh("REFRESH onFailure: " + error.getErrorMessage());

                        // A cancelled request logs out the cloud node, stops the loop and asks the
                        // activity for user credentials.
                        if (error instanceof CancelledException) {
                            BaseApplication.logRefresh("___Refresh onFailure: stopping refresh UserCredentialsNeeded");
                            ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().logOut();
                            stopRefresh();
                            BaseActivity.getBaseInstance2().onUserCredentialsNeeded();
                            return;
                        }

                        if(error instanceof HcNotInRemoteError) {
                            BaseApplication.logRefresh("Refresh onFailure: stopping refresh");
                            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ERROR,AnalyticsManager.EventAction.HC_IN_WRONG_REMOTE_ACCESS, "");
                            stopRefresh();
                        } else if (!(error instanceof RateLimitException)) {
                            ++failCount;
                            BaseApplication.logRefresh("Refresh onFailure: failCounter: " + failCount + " | " + error);
                            if (failCount > 4) {
                                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ERROR,AnalyticsManager.EventAction.TOO_MANY_REFRESH_FAILS, "");
                                stopRefresh();
                            }
                        }
                    }
            });
            BaseApplication.logRefresh("REFRESH LOOP END");
            pause();
        }

        BaseApplication.logApi("");
        BaseApplication.logApi("REFRESH STOPPED (thread: " + threadId + "), (last: " + refreshStates.last + ")");
        BaseApplication.logApi("");
    }

    /**
     * Cancels the loop and tells the activity to finish loading.
     */
    private void stopRefresh() {
        cancel();
        BaseActivity.getBaseInstance2().finishLoading();
    }

    /**
     * Fixed 300 ms gap between requests; an interrupt is only logged and the loop goes on.
     */
    void pause() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException ie) {
            BaseApplication.logException(ie);
        }
    }
}
