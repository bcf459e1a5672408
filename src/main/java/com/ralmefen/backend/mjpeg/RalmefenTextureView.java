/*
 * Plays an MJPEG source on a TextureView from a background RenderThread and hands over to a JPEG
 * fallback when the stream fails. Callers must call initView first, which creates the thread and
 * the drawing settings. setSource then starts the thread once both exist, and stop() ends the loop
 * and joins the thread. The thread reads frames, scales each into a rectangle chosen by
 * displayMode and draws an fps counter, sharing running, paused and shownFrames with the view.
 * Calls to JpegFallback and view changes are posted to the UI thread.
 */
package com.ralmefen.backend.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.ralmefen.backend.app.BaseApplication;

public class RalmefenTextureView extends TextureView implements PlayerControl {

    private MjpegFrameReader source = null;
    private RenderThread renderThread;

    private boolean showFps = true;
    /**
     * Counts drawn frames and stops at 4; see the render loop for what each count does.
     */
    private int shownFrames;
    /**
     * These are volatile because the render thread reads them while other threads set them.
     */
    private volatile boolean running = false;
    private volatile boolean paused;

    private int backgroundColor;
    private int textColor;
    private int fpsGravity;
    private Paint fpsPaint;
    private int displayMode;

    /**
     * Captured once in initView, so sizing uses the view's size at that moment; before layout,
     * getWidth and getHeight return 0.
     */
    private int viewWidth;
    private int viewHeight;

    private JpegFallback jpegFallback;

    public RalmefenTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on the render thread. It closes the source, reports onStreamError only if playback was
     * not stopped, and hides this view. Both UI steps go through post() so they run on the UI
     * thread.
     */
    private void fallbackToJpeg() {

        closeSource();
        if(running) {
            post(new Runnable() {
                @Override
                public void run() {
                    jpegFallback.onStreamError();
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                RalmefenTextureView.this.setVisibility(View.GONE);
            }
        });

    }

    private void closeSource() {
        try {
            source.close();
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Must run before setSource, because startPlayback does nothing while renderThread is null.
     * displayMode ends at 4 (aspect fit), since setDisplayMode overrides the 1 set above.
     * fpsGravity 6 has bits 1 and 8 clear, so the counter sits at the bottom right of the frame.
     */
    public void initView() {
        renderThread = new RenderThread(this);

        setFocusable(true);
        fpsPaint = new Paint();
        fpsPaint.setTextAlign(Paint.Align.LEFT);
        fpsPaint.setTextSize(12);
        fpsPaint.setTypeface(Typeface.DEFAULT);

        textColor = Color.WHITE;
        backgroundColor = Color.TRANSPARENT;
        fpsGravity = 6;
        displayMode = 1;

        viewWidth = getWidth();
        viewHeight = getHeight();

        setDisplayMode(4);

    }



    @Override
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Clears running so the loop exits after its current frame, then waits for the thread. While
     * paused, the thread stays in its pause loop, so join returns only after resume(). A finished
     * Thread can't be started again, so playing again needs initView.
     */
    @Override
    public void stop() {
        running = false;
        if (renderThread != null) {
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                BaseApplication.logException(e);
            }
            renderThread = null;
        }
    }

    @Override
    public void setSource(MjpegFrameReader source) {
        this.source = source;
        startPlayback();
    }

    /**
     * Needs both a source and a render thread. The isAlive check keeps a second call from starting
     * an already running thread.
     */
    public void startPlayback() {
        if (source != null && renderThread != null) {
            running = true;
            if (!renderThread.isAlive()) {
                renderThread.start();
            }
        }
    }

    @Override
    public void setShowFps(boolean showFps) {
        this.showFps = showFps;
    }

    @Override
    public void setJpegFallback(JpegFallback jpegFallback) {
        this.jpegFallback = jpegFallback;
    }

    public class RenderThread extends Thread {
        private final RalmefenTextureView view;
        private int frameCount = 0;
        private long startTime;
        private Bitmap fpsBitmap;

        public RenderThread(RalmefenTextureView mjpegView) {
            view = mjpegView;
        }

        @Override
        public void run() {
            startTime = System.currentTimeMillis();
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
            Bitmap bitmap;
            Canvas canvas = null;
            Paint paint = new Paint();
            final RalmefenTextureView view1 = view;
            // Each pass reads one frame, locks the canvas, draws, and unlocks in the finally
            // block. While paused, the thread spins in place without reading frames.
            while (running) {
                while (paused) ;

                try {
                    try {
                        // A read failure ends playback for good: the thread pauses, falls back to
                        // JPEG and exits.
                        bitmap = source.readBitmap();
                    } catch (Exception e) {
                        BaseApplication.logCustom("RalmefenTextureView", e.getMessage());
                        RalmefenTextureView.this.pause();
                        BaseApplication.logCustom("CCC", "> Fallback to JPEG in     surfaceDone");
                        BaseApplication.logException(e);
                        fallbackToJpeg();
                        return;
                    }
                    canvas = view1.lockCanvas();
                    synchronized (view1) {
                        try {
                            final Rect dest = computeDestRect(bitmap.getWidth(), bitmap.getHeight());
                            canvas.drawColor(Color.BLACK);
                            // For shownFrames 0, 1 and 3 only black is drawn, and 2 posts
                            // onFrameShown. From 4 on the bitmap is drawn and the count stops
                            // rising, so pictures appear from the fifth frame.
                            if(shownFrames == 2)
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        jpegFallback.onFrameShown();
                                    }
                                });
                            else if(shownFrames > 3)
                                canvas.drawBitmap(bitmap, null, dest, paint);

                            drawFrame(mode, dest, canvas, paint);
                            if(shownFrames <= 3)
                                shownFrames++;

                        } catch (Exception e) {
                            BaseApplication.logException(e);
                            // A drawing error while running triggers the fallback. After stop()
                            // the error is only logged, and the loop ends at its next check.
                            if(running) {
                                RalmefenTextureView.this.pause();
                                fallbackToJpeg();
                                return;
                            }
                        }
                    }
                }finally {
                    if (canvas != null)
                        try {
                            view1.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            BaseApplication.logException(e);
                        }

                }

            }
        }

        /**
         * Mode 1 centres the frame at its own size, mode 4 fits it inside the view keeping its
         * aspect ratio, and mode 8 stretches it to the whole view. Any other mode gives null.
         */
        private Rect computeDestRect(int bitmapWidth, int bitmapHeight) {
            Rect dest = null;
            if (displayMode == 1) {
                int x = (viewWidth / 2) - (bitmapWidth / 2);
                int y = (viewHeight / 2) - (bitmapHeight / 2);
                dest = new Rect(x, y, bitmapWidth + x, bitmapHeight + y);
            } else if (displayMode == 4) {
                // Example: an 800x400 view with a 640x480 frame has ratio 1.333 and first gets
                // 800x600. That is too tall, so it becomes 533x400, and centring gives Rect(134,
                // 0, 667, 400).
                float bmasp = (float) bitmapWidth / (float) bitmapHeight;

                bitmapWidth = viewWidth;
                bitmapHeight = (int) (viewWidth / bmasp);
                if (bitmapHeight > viewHeight) {
                    bitmapHeight = viewHeight;
                    bitmapWidth = (int) (viewHeight * bmasp);
                }
                int x = (viewWidth / 2) - (bitmapWidth / 2);
                int y = (viewHeight / 2) - (bitmapHeight / 2);
                dest = new Rect(x, y, bitmapWidth + x, bitmapHeight + y);
            } else if (displayMode == 8) {
                dest = new Rect(0, 0, viewWidth, viewHeight);
            }
            return dest;
        }

        /**
         * Draws the last rendered counter at the corner chosen by fpsGravity, then counts this
         * frame. Once a second has passed, the count becomes a new "N fps" bitmap and starts again
         * from zero.
         */
        private void drawFrame(PorterDuffXfermode mode, Rect dest, Canvas canvas, Paint paint) {
            if (showFps) {
                paint.setXfermode(mode);
                if (fpsBitmap != null) {
                    // gravity bit 1 pins the counter to the top, bit 8 to the left
                    final int top;
                    if ((fpsGravity & 1) == 1)
                        top = dest.top;
                    else
                        top = dest.bottom - fpsBitmap.getHeight();

                    final int left;
                    if ((fpsGravity & 8) == 8)
                        left = dest.left;
                    else
                        left = dest.right - fpsBitmap.getWidth();
                    canvas.drawBitmap(fpsBitmap, left, top, null);
                }
                // Clears the transfer mode so the next frame's bitmap, drawn with the same paint,
                // blends normally.
                paint.setXfermode(null);
                this.frameCount++;
                if (System.currentTimeMillis() - startTime >= 1000) {
                    String fps = frameCount + " fps";
                    frameCount = 0;
                    startTime = System.currentTimeMillis();
                    fpsBitmap = renderFpsBitmap(fpsPaint, fps);
                }
            }
        }

        /**
         * Sizes the bitmap to the text bounds plus 2 px and fills it with backgroundColor. The
         * text is shifted by the bounds' left edge and centred vertically on ascent and descent,
         * with a 1 px offset each way.
         */
        private Bitmap renderFpsBitmap(Paint fpsPaint, String fps) {
            Rect tempRect = new Rect();
            fpsPaint.getTextBounds(fps, 0, fps.length(), tempRect);
            int mTextWidth = tempRect.width() + 2;
            int mTextHeight = tempRect.height() + 2;
            Bitmap bitmap = Bitmap.createBitmap(mTextWidth, mTextHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            fpsPaint.setColor(backgroundColor);
            c.drawRect(0, 0, mTextWidth, mTextHeight, fpsPaint);
            fpsPaint.setColor(textColor);
            c.drawText(fps, -tempRect.left + 1, (mTextHeight / 2) - ((fpsPaint.ascent() + fpsPaint.descent()) / 2) + 1, fpsPaint);
            return bitmap;
        }
    }
}
