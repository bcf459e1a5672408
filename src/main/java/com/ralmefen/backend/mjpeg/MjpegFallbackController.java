/*
 * Shows a camera as a chain of single JPEG snapshots in place of its video stream. start() shows a
 * one-time toast and launches a FetchTask. Each finished task swaps which ImageView is visible and
 * schedules the next fetch through the handler, so fetches repeat until stop() cancels the running
 * task and removes the queued refresh. Views are only changed in onPostExecute and in
 * jpegView.post, both of which run on the main thread.
 */
package com.ralmefen.backend.mjpeg;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.model.camera.CameraDevice;

public class MjpegFallbackController {
    /**
     * Bound to the Looper of the thread that creates the controller, so refreshRunnable, and
     * therefore each later fetch, starts on that thread.
     */
    private Handler handler = new Handler();
    private FetchTask fetchTask;
    private ImageView jpegView;
    private ImageView streamView;
    private boolean active = false;
    private CameraDevice camera = null;
    private int deviceId;
    /**
     * Limits the fallback toast to one showing per controller, even across repeated start() calls.
     */
    private boolean fallbackNotified = false;

    public MjpegFallbackController(CameraDevice camera, ImageView jpegView, ImageView streamView, Integer deviceId) {
        this.deviceId = deviceId;
        this.camera = camera;
        this.jpegView = jpegView;
        this.streamView = streamView;
    }

    public void start() {
        showFallbackMessage();
        active = true;
        startFetch();
    }

    private void showFallbackMessage() {
        if(!fallbackNotified) {
            fallbackNotified = true;
            jpegView.post(new Runnable() {
                @Override
                public void run() {
                    BaseApplication.getInstance().showToast(R.string.fallback_to_jpeg).show();
                }
            });
        }
    }

    private void startFetch() {
        fetchTask = new FetchTask();
        fetchTask.setUrl(camera.getJpegUrl());
        // From API 13 on, the task runs on the shared thread pool instead of AsyncTask's default
        // serial executor, so it doesn't wait behind other tasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void)null);
        }
        else
            fetchTask.execute();

    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            startFetch();
        }
    };


    /**
     * Clears active, marks the running task cancelled and removes any queued refresh, so no
     * further fetch is scheduled.
     */
    public void stop() {
        active = false;
        stopRefresh();
    }

    private void stopRefresh() {
        cancelFetch();
        handler.removeCallbacks(refreshRunnable);
    }

    private void cancelFetch() {
        if(fetchTask != null)
            fetchTask.cancel();
    }

    /**
     * One snapshot request. cancel() only sets a flag: doInBackground still runs to the end, and
     * onPostExecute then discards the result.
     */
    public class FetchTask extends AsyncTask<Void, Bitmap, Void> {
        private String url;
        Bitmap bitmap;
        private boolean cancelled;

        public void setUrl(String url) {this.url = url; }

        @Override
        protected Void doInBackground(Void... urls) {
            BaseApplication.logCustom("ccc", "REQ START: " + url);
            try {
                BaseApplication.logCustom("ccc", "try");

                // Any exception leaves bitmap null, which onPostExecute handles the same way as an
                // empty response.
                bitmap = CameraImageHelper.fetchCameraBitmap(url, camera.getStreamUrl(),camera.getSnapshotUrl(), 0, deviceId);
                BaseApplication.logCustom("ccc", "got image");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void cancel() {
            BaseApplication.logCustom("ccc", "REQ CANCEL RUNNING REQUEST");
            cancelled = true;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            BaseApplication.logCustom("ccc", "post batchExecute");
            super.onPostExecute(aVoid);
            if(!cancelled)
                if(bitmap != null) {
                    BaseApplication.logCustom("ccc", "bitmap != null");
                    // fetchTask is this task, so the cancel flag set here lands after the check
                    // above. What matters is that any queued refresh is removed, leaving one chain
                    // of fetches; the next frame is requested 300 ms later.
                    stopRefresh();
                    handler.postDelayed(refreshRunnable, 300);
                    showBitmap(bitmap);

                } else {
                    BaseApplication.logCustom("ccc", "BITMAP NULL");
                    // On failure the stream view is shown again, and the retry waits 900 ms
                    // instead of 300.
                    stopRefresh();
                    showStreamView();
                    handler.postDelayed(refreshRunnable, 900);


                }
            else {
                BaseApplication.logCustom("ccc", "cancelled not returning ");
            }

        }
    }

    private void showBitmap(Bitmap bitmap) {
        streamView.setVisibility(View.GONE);
        jpegView.setVisibility(View.VISIBLE);
        jpegView.setImageBitmap(bitmap);
    }

    private void showStreamView() {
        streamView.setVisibility(View.VISIBLE);
        jpegView.setVisibility(View.INVISIBLE);
    }


}
