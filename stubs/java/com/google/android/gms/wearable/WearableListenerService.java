// Stand-in for play-services-wearable's WearableListenerService (see Wearable and WearableHub).
// Declare the subclass in the manifest with intent-filters for the action
// com.google.android.gms.wearable.MESSAGE_RECEIVED or DATA_CHANGED and
// <data android:scheme="wear" android:host="*" android:path(Prefix)="/PATH"/>; the hub hands it
// each matching message or data change, in order, on the service's own worker thread.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

public abstract class WearableListenerService extends Service {

    private final IBinder binder = new Binder();
    private HandlerThread worker;
    private Handler workerHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread("WearableListenerService:" + getClass().getSimpleName());
        worker.start();
        workerHandler = new Handler(worker.getLooper());
        // Attached only after the subclass's onCreate has finished setting itself up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (workerHandler != null) {
                    WearableHub.attach(WearableListenerService.this);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        WearableHub.detach(this);
        workerHandler = null;
        worker.quitSafely();
        super.onDestroy();
    }

    /** Called by the hub; events reach the callbacks in the order they were posted. */
    void post(final Object event) {
        Handler handler = workerHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (event instanceof MessageEvent) {
                    onMessageReceived((MessageEvent) event);
                } else if (event instanceof DataEventBuffer) {
                    onDataChanged((DataEventBuffer) event);
                }
            }
        });
    }

    /** A message at a path this service's filter matches. */
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    /** Data items at paths this service's filter matches have changed. */
    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
