package com.ralmefen.backend.mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.backend.app.BaseApplication;

/**
 * MjpegSurfaceView extends SurfaceView to present a sequence of JPEG streams (MJPEG),
 * i.e. it shows a sequence of bitmap images.
 * <p>
 * You need a Bitmap object for every frame to be shown, this view can also
 * compute and show the framerate.
 * <p>
 * The MjpegFrameReader class is able to decode such a stream to a list of
 * Bitmap objects.
 *
 * @see MjpegFrameReader
 *
 */
public class MjpegSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, PlayerControl {

	public void fallbackToJpeg() {

		closeStream();

		if (streaming) {
			post(new Runnable() {
				@Override
				public void run() {
					jpegFallback.onStreamError();
				}
			});
		}

		BaseApplication.logCustom("CCC", "> Fallback to JPEG in MJpegView: " + streaming + " " + paused);

		this.post(new Runnable() {
			@Override
			public void run() {
				MjpegSurfaceView.this.setVisibility(GONE);
			}
		});
	}

	private void closeStream() {
		try {
			frameSource.close();
			BaseApplication.logCustom("CCC","Stream closed");
		} catch (Exception e1) {
			BaseApplication.logCustom("CCC", "Exception while closing stream");

			BaseApplication.logException(e1);
		}
	}




	/**
	 * Pause streaming images.
	 */

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
		renderThread.setSize(w, h);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stop();
	}

	/**
	 * Stop streaming images.
	 */
	@Override
	public void stop() {
		this.resume();
		streaming = false;
		renderThread.interrupt();
	}

	/**
	 * Resume from a paused and continues the mpjpeg stream.
	 */
	@Override
	public void resume() {
		paused = false;
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
	}

	/**
	 * Create the view.
	 *
	 * @param context
	 * @param parent
	 * @param transparent
	 * @param fallback
	 */
	public MjpegSurfaceView(Context context, ViewGroup parent, boolean transparent, JpegFallback fallback) {
		super(context);

		parentView = parent;
		jpegFallback = fallback;
		this.context = context;

		init(transparent);
	}



	private void init(boolean transparent) {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		if (transparent) {
			holder.setFormat(PixelFormat.OPAQUE);
		} else {
			holder.setFormat(PixelFormat.TRANSPARENT);
		}
		renderThread = new RenderThread(holder);
		setFocusable(true);
		overlayPaint = new Paint();
		overlayPaint.setTextAlign(Paint.Align.LEFT);
		overlayPaint.setTextSize(12);
		overlayPaint.setTypeface(Typeface.DEFAULT);
		overlayTextColor = Color.WHITE;
		overlayBackgroundColor = Color.TRANSPARENT;
		overlayPosition = 6;
		displayMode = RALMEFEN_MJPEG_ORIGINAL;
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	private View coverView;

	private final ViewGroup parentView;

	public void hideCoverView() {
		if (coverState != View.GONE) {
			coverState = View.GONE;
			parentView.post(new Runnable() {
				@Override
				public void run() {
					if (coverView != null) {
						coverView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	public static final int RALMEFEN_MJPEG_ORIGINAL = 1;
	public static final int RALMEFEN_MJPEG_FIT_WINDOW = 4;
	public static final int RALMEFEN_MJPEG_FILL_WINDOW = 8;
	public static final int RALMEFEN_MJPEG_DISPLAY_LEFT_TOP = 1;
	public static final int RALMEFEN_MJPEG_DISPLAY_RIGHT_BOTTOM = 8;

	/** Paint to display caption */
	private Paint overlayPaint;
	/** Caption color */
	private int overlayTextColor;
	/** Background color of the caption */
	private int overlayBackgroundColor;
	/** Location of the caption */
	private int overlayPosition;
	/** Matrix to control scale of the image */
	Matrix fitMatrix = new Matrix();
	/** Matrix to control scale of the image */
	Matrix zoomMatrix = new Matrix();
	/** Cumulated matrix for canvas */
	Matrix canvasMatrix = new Matrix();
	/** Width of image container */
	private int viewWidth;
	/** Height of image container */
	private int viewHeight;
	/** Mode for showing image */
	private int displayMode;
	/** Count frame shown */
	int frameCount = 0;
	private int warmupFrames;
	PointF touchDownPoint = new PointF();
	PointF touchPoint = new PointF();
	float zoomScale = 1;

	private JpegFallback jpegFallback = null;

	/**
	 * Sets JpegFallback object
	 *
	 * @param fallback New JPEG fallback object
	 */
	@Override
	public void setJpegFallback(JpegFallback fallback) {
		this.jpegFallback = fallback;
	}

	/**
	 * Set whether FPS should be displayed
	 *
	 * @param shown True to show FPS, false otherwise
	 */
	@Override
	public void setShowFps(boolean shown) {
		showFps = shown;
	}

	private MjpegFrameReader frameSource = null;

	/** Set to true to show FPS */
	private boolean showFps = false;

	private RenderThread renderThread;

	@Override
	public void setSource(MjpegFrameReader source) {
		this.frameSource = source;
		startStreaming();
	}

	/**
	 * Begin streaming JPEGs as frames
	 */
	public void startStreaming() {

		if (frameSource != null) {
			streaming = true;
			renderThread.start();
		}
	}

	/**
	 * Set overlay paint
	 *
	 * @param paint The paint object
	 */
	public void setOverlayPaint(Paint paint) {
		overlayPaint = paint;
	}

	/**
	 * Set overlay text color
	 *
	 * @param color The color to set as overlay color
	 */
	public void setOverlayTextColor(int color) {
		overlayTextColor = color;
	}

	/**
	 * Set background of overlay.
	 *
	 * @param color The color to set as background color
	 */
	public void setOverlayBackgroundColor(int color) {
		overlayBackgroundColor = color;
	}

	/**
	 * Set position of overlay
	 *
	 * @param position New overlay position
	 */
	public void setOverlayPosition(int position) {
		overlayPosition = position;
	}

	/**
	 * Set display mode
	 *
	 * @param mode New display mode to use
	 */
	@Override
	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	/** Indicate whether the surface has been created & is ready to draw */
	private volatile boolean surfaceReady = false;
	/** True while frames are being streamed */
	private volatile boolean streaming = false;
	/** Should we skip frames? */
	private boolean skipFrames = false;
	/** Currently paused? */
	private volatile boolean paused = false;

	private final Context context;

	private int coverState = View.VISIBLE;

	public void setCoverView(View coverView2) {
		coverView = coverView2;
	}

	public class RenderThread extends Thread {
		private final SurfaceHolder surfaceHolder;
		/** Frame count to compute fps */
		private int frameCount2 = 0;
		/** Start time (in system clock) */
		private long startTime;
		/** Previous time (in system clock) */
		private long fpsTime;
		/** Cached caption of number frame processed */
		private Bitmap fpsBitmap;

		public RenderThread(SurfaceHolder holder) {
			surfaceHolder = holder;
		}

		public void setSize(int width, int height) {
			synchronized (surfaceHolder) {
				viewWidth = width;
				viewHeight = height;
			}
		}

		@Override
		public void run() {
			Rect pictureRect;
			Bitmap bm = null;
			Canvas c = null;
			Paint pictPaint = new Paint();
			fpsTime = System.currentTimeMillis();
			startTime = System.currentTimeMillis();

			PorterDuffXfermode pictMode = new PorterDuffXfermode(
					PorterDuff.Mode.DST_OVER);

			while (streaming) {
				while (paused) {
					// Busy wait
				}
				if (surfaceReady) {
					try {
						try {

							if (!skipFrames)
								bm = frameSource.readBitmap();
						} catch (Exception e) {

							BaseApplication.logPlaceholder("=====FIXED FLICKERING=====");

							MjpegSurfaceView.this.pause();

							BaseApplication.logCustom("CCC", "> Fallback to JPEG in     surfaceDone");
							BaseApplication.logException(e);

							fallbackToJpeg();
							return;
						}

						c = this.surfaceHolder.lockCanvas();
						synchronized (this.surfaceHolder) {
							try {
								c.setMatrix(canvasMatrix);
								pictureRect = computeDestRect(bm.getWidth(), bm.getHeight());
								c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
								if (warmupFrames == 2) {
									MjpegSurfaceView.this.post(new Runnable() {
										@Override
										public void run() {
											jpegFallback.onFrameShown();
										}
									});
								} else if (warmupFrames > 3) {
									c.drawBitmap(bm, null, pictureRect, pictPaint);
								}
								drawFpsOverlay(pictMode, pictureRect, c, pictPaint);
								if (warmupFrames <= 3)
									warmupFrames++;
							} catch (Exception e) {
								BaseApplication.logException(e);
								if (streaming) {
									MjpegSurfaceView.this.pause();
									fallbackToJpeg();
									return;

								}
							} catch (OutOfMemoryError oom) {
							}
						}
					} finally {
						if (c != null) {
							try {
								surfaceHolder.unlockCanvasAndPost(c);
							} catch (Exception e) {
							}
						}
						hideCoverView();
					}

				}
			}
		}

		private Rect computeDestRect(int srcWidth, int srcHeight) {
			Rect pictureRect = null;

			if (displayMode == RALMEFEN_MJPEG_ORIGINAL) {
				int dx2 = (viewWidth / 2) - (srcWidth / 2);
				int dy2 = (viewHeight / 2) - (srcHeight / 2);
				pictureRect = new Rect(dx2, dy2, srcWidth + dx2, srcHeight
						+ dy2);
			} else if (displayMode == RALMEFEN_MJPEG_FIT_WINDOW) {
				int dispWidth;
				int dispHeight;

				float bmRatio = (float) srcWidth / (float) srcHeight;
				dispWidth = viewWidth;
				dispHeight = (int) (viewWidth / bmRatio);

				if (dispHeight > viewHeight) {
					dispHeight = viewHeight;
					dispWidth = (int) (viewHeight * bmRatio);
				}

				int dx = (viewWidth / 2) - (dispWidth / 2);
				int dy = (viewHeight / 2) - (dispHeight / 2);
				pictureRect = new Rect(dx, dy, dispWidth + dx, dispHeight + dy);

			} else if (displayMode == RALMEFEN_MJPEG_FILL_WINDOW) {
				pictureRect = new Rect(0, 0, viewWidth, viewHeight);
			}
			return pictureRect;
		}

		private void drawFpsOverlay(PorterDuffXfermode pictMode, Rect pictureRect, Canvas c, Paint pictPaint) {
			if (showFps) {
				pictPaint.setXfermode(pictMode);
		        if (fpsBitmap != null) {
		        	int dy;
		        	if ((overlayPosition & RALMEFEN_MJPEG_DISPLAY_LEFT_TOP) == RALMEFEN_MJPEG_DISPLAY_LEFT_TOP) {
		        		dy = pictureRect.top;
		        	}
		        	else {
		        		dy = pictureRect.bottom - fpsBitmap.getHeight();
		        	}
		        	int dx;
		        	if ((overlayPosition & RALMEFEN_MJPEG_DISPLAY_RIGHT_BOTTOM) == RALMEFEN_MJPEG_DISPLAY_RIGHT_BOTTOM) {
		        		dx = pictureRect.left;
		        	}
		        	else {
		        		dx = pictureRect.right - fpsBitmap.getWidth();
		        	}
		            c.drawBitmap(fpsBitmap, dx, dy, null);
		        }
		        pictPaint.setXfermode(null);
				// ///////////// Code to draw fps caption ////////////////
				// Compute and plot current fps
				frameCount2++;
				final long now = System.currentTimeMillis();
				if (now - fpsTime >= 1000) {
					String txt = "" + frameCount2 + " fps";
					frameCount2 = 0;
					fpsTime = System.currentTimeMillis();
				    fpsBitmap = makeFpsBitmap(overlayPaint, txt);
				}
			}
		}

		private Bitmap makeFpsBitmap(Paint pFpsPaint, String pText) {
			Rect bounds = new Rect();
			pFpsPaint.getTextBounds(pText, 0, pText.length(), bounds);
			int w = bounds.width() + 2;
			int h = bounds.height() + 2;
			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas fpsCanvas = new Canvas(bm);
			pFpsPaint.setColor(overlayBackgroundColor);
			fpsCanvas.drawRect(0, 0, w, h, pFpsPaint);
			pFpsPaint.setColor(overlayTextColor);
			fpsCanvas.drawText(pText, -bounds.left + 1,  h / 2 - (pFpsPaint.ascent() + pFpsPaint.descent()) / 2 + 1, pFpsPaint);
			return bm;
		}

	}


	@SuppressWarnings("unused")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
