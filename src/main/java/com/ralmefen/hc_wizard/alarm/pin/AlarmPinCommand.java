/*
 * Sends a new alarm PIN to the server through two chained requests: a FlagRequest with true, then
 * a SetPinAction carrying the PIN and the settingId given at construction. Each step reduces its
 * result to a PinCallback call, with the payload and error dropped. The caller's onSuccess fires
 * only from the second request, so it means both succeeded. A failure in either step calls
 * onFailure.
 */
package com.ralmefen.hc_wizard.alarm.pin;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.FlagRequest;
import com.ralmefen.dispatch.actions.SetPinAction;
import com.ralmefen.dispatch.results.PlaceholderResult;

public class AlarmPinCommand{
    /**
     * Passed unchanged into each SetPinAction; this class reads it nowhere else.
     */
    private final int settingId;

    public AlarmPinCommand(int settingId) {
        this.settingId = settingId;
    }

    /**
     * The public entry point only delegates; the requests are made in the protected checkPin and
     * sendPin, which a subclass can override.
     */
    public void submitPin(final AlarmPinCommand.PinCallback callback, final String newPin) {
        checkPin(callback, newPin);
    }

    // Sends the flag request first and only then the PIN itself
    protected void checkPin(final AlarmPinCommand.PinCallback callback, final String newPin) {
        ServiceLocator.getInstance().getApiService().sendWithCallback(new FlagRequest(true), new ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((ApiException) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((PlaceholderResult) result);
            }

            public void handleSuccess(PlaceholderResult result) {
                sendPin(callback, newPin);
            }

            // A failed flag request goes straight to callback.onFailure, and no SetPinAction is
            // ever built for it.
            public void handleFailure(ApiException exception) {
                callback.onFailure();
            }
        });
    }

    protected void sendPin(final AlarmPinCommand.PinCallback callback, String newPin) {
        // Same result handling as checkPin: each result is cast and then reduced to
        // callback.onSuccess or callback.onFailure.
        ServiceLocator.getInstance().getApiService().sendWithCallback(new SetPinAction(newPin, settingId), new ResponseCallback() {
            @Override
            public void onFailure(Object error) {
                handleFailure((ApiException) error);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((PlaceholderResult) result);
            }

            public void handleSuccess(PlaceholderResult result) {
                callback.onSuccess();
            }

            public void handleFailure(ApiException exception) {
                callback.onFailure();
            }
        });
    }
    public interface PinCallback {
        void onSuccess();
        void onFailure();
    }

}
