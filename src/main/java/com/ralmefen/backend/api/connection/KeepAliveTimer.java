/*
 * Drives keep-alive pings on an Android Handler. Each start method pings the listener at once and
 * posts a timeout: 5 seconds in fast mode, 30 in slow mode. pause cancels every pending timeout
 * and sets paused, and a later resume fires one timeout at once. The enabled and suspended flags
 * are stored for callers but not read by the timer itself.
 */
package com.ralmefen.backend.api.connection;

import android.os.Handler;

public class KeepAliveTimer {
    /**
     * Handler() binds to the Looper of the thread that builds the timer, so timeouts run on that
     * thread.
     */
    private Handler handler = new Handler();
    private boolean keepAliveEnabled;
    private boolean paused;
    private boolean suspended = false;

    private KeepAliveListener listener;

    public KeepAliveTimer() {
        keepAliveEnabled = true;
    }

    public boolean getKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public void setKeepAliveEnabled(boolean value) {
        keepAliveEnabled = value;
    }

    public boolean getSuspended() {
        return suspended;
    }

    public void setSuspended(boolean value) {
        suspended = value;
    }

    /**
     * Must be set before any start, fire or paused resume call, since those call the listener
     * directly.
     */
    public void setListener(KeepAliveListener listener) {
        this.listener = listener;
    }

    public void pause() {
        paused = true;
        setSuspended(false);
        setKeepAliveEnabled(false);
        cancelPending();
    }
    
    public void cancelPending() {
        // A null token removes every queued callback, fast and slow timeouts alike.
        getHandler().removeCallbacksAndMessages(null);
    }

    private Handler getHandler() {
        return handler;
    }

    public void resume() {
        if (paused) {
            paused = false;
            fireTimeout();
        }

    }

    public void fireTimeout() {
        listener.onTimeout();
    }

    public void startFastPing() {
        listener.onPing();
        handler.postDelayed(this::onFastTimeout, 5000);
    }

    private void onFastTimeout() {
        listener.onTimeout();
    }

    public void startSlowPing() {
        listener.onPing();
        handler.postDelayed(this::onSlowTimeout, 30*1000); //30 seconds
    }

    private void onSlowTimeout() {
        listener.onTimeout();
    }

    public void reset() {
        setKeepAliveEnabled(false);
        setPaused(false);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
