/*
 * Shows the camera list from HomeCenterState as a horizontal strip of thumbnails and keeps their
 * snapshots fresh on a background thread. The adapter binds each item from bitmapCache and shows a
 * spinner until its position has an entry. The PositionUpdater thread repeatedly asks the UI
 * thread for the visible and buffered positions, drops cached bitmaps outside the buffered range,
 * fetches bitmaps through CameraImageHelper and rebinds the matching child. Attaching to the
 * window or an activity resume starts the updater, and detaching or an activity pause stops it.
 * Adapter binds reset the updater's counter, so a scroll restarts its pass at the fast first
 * round.
 */
package com.ralmefen.backend.customViews;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.connection.ConnectionStrategy;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.IpCamera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CameraListView extends HorizontalListView implements BaseActivity.ActivityLifecycleListener {

    /**
     * Single adapter instance; the updater calls its bindView directly to refresh one child after
     * a fetch.
     */
    private CameraListAdapter adapter2 = new CameraListAdapter();
    /**
     * Read by both the UI thread and the updater thread; resetState assigns it before it starts
     * the updater.
     */
    private List<IpCamera> cameras;
    private CameraClickListener clickListener;
    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the ACTION_UP position against
     * the touch slop.
     */
    float downX = 0;
    float downY = 0;
    /**
     * The running updater, or null when none runs; reset starts a thread only while this is null,
     * and onPaused clears it.
     */
    private PositionUpdater updater = null;
    private ViewGroup parentContainer = null;
    /**
     * Set by the first global layout; the updater polls it before its first pass, since the
     * visible range is read from laid-out children.
     */
    private volatile boolean layoutDone = false;
    /**
     * Keyed by list position. A key with a null value means the fetch finished with no image,
     * which shows the no-video drawable; a missing key shows the spinner. Every access locks on
     * this map, because the updater thread writes it while the UI thread binds from it.
     */
    private volatile HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    public CameraListView(BaseActivity context, CameraClickListener clickListener, ViewGroup parentlayout) {
        super(context);
        this.activity = context;
        this.clickListener = clickListener;
        this.parentContainer = parentlayout;
        inflater = LayoutInflater.from(context);
        setAdapter(adapter2);
        // One-shot listener: it removes itself on the first layout pass, so layoutDone is set
        // once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutDone = true;
            }
        });
        resetState();
    }

    /**
     * Loads the camera list from HomeCenterState, then starts the updater if none runs.
     */
    private void resetState() {
        List<IpCamera> sensors = HomeCenterState.getInstance().getSensors();
        cameras = sensors;
        String names2 = "";
        for(int i = 0; i < cameras.size(); i++) {
            names2 += (cameras.get(i).getAddress() + ", ");
        }
        reset();
    }

    private void reset() {
        // Keeps to one updater per view while the field is set; after the updater stops itself on
        // an empty list the field stays set, so no new thread starts until onPaused clears it.
        if(updater == null) {
            updater = new PositionUpdater();
            new Thread(updater).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On down, remember where the gesture began and stop the parent from intercepting, so a
        // horizontal drag stays with this list.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            if(parentContainer != null) {
                parentContainer.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            // Up or cancel ends the gesture: the parent may intercept again and, if it implements
            // TouchEventListener, it also receives the final event.
            if(ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                if(parentContainer != null) {
                    parentContainer.requestDisallowInterceptTouchEvent(false);
                    if(parentContainer instanceof TouchEventListener) {
                        ((TouchEventListener) parentContainer).handleTouch(ev);
                    }
                }
                // 1 is ACTION_UP. Returning true when the finger moved beyond the touch slop makes
                // this list take the event, so the child under the finger gets ACTION_CANCEL
                // instead of a click.
                if(ev.getAction() == 1) {
                    int touchSlop = ViewConfiguration.get(activity)
                            .getScaledTouchSlop();
                    if(UiUtils.isBeyondTolerance(touchSlop, downX, downY, ev.getRawX(), ev.getRawY())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Restarts the updater after an activity pause, which nulls the field.
     */
    @Override
    public void onResumed() {
        if(updater == null) {
            reset();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        BaseApplication.logNoopI("onAttachedToWindow");
        super.onAttachedToWindow();
        activity.addLifecycleListener(this);
        reset();
    }

    @Override
    protected void onDetachedFromWindow() {
        BaseApplication.logNoopI("onDetachedFromWindow");
        onPaused();
        activity.removeLifecycleListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Stopping is cooperative: the thread checks the flag only at its next outer loop, so a pass
     * in progress, including its fetches, can finish after this returns. Nulling the field lets
     * the next reset start a fresh thread.
     */
    @Override
    public void onPaused() {
        if(updater != null) {
            updater.stop();
        }
        updater = null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        BaseApplication.logNoopI("onVisibilityChanged: " + visibility);
    }

    /**
     * Adapter over the cameras list; rows have no item objects or ids, and each row records its
     * position in its tag.
     */
    class CameraListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent, true);
        }

        /**
         * resetCounter is true only for adapter binds. It sets the updater's counter to 0, which
         * abandons its current pass. The updater's own rebinds pass false so they don't interrupt
         * it. The reset is skipped while no updater runs.
         */
        public View bindView(final int position, View convertView, ViewGroup parent, boolean resetCounter) {
            View itemLayout;
            // Inflates a new row only when none is recycled; the small-screen width is applied
            // only here, since recycled rows already carry it.
            if(convertView == null) {
                itemLayout = inflater.inflate(R.layout.camera_list_item, null);

                // narrower list items on small screens
                if(UiUtils.getScreenClass(activity) == UiUtils.ScreenClass.SMALL_480) {
                    View relativeLayout = itemLayout.findViewById(R.id.camera_list_item_size_container);
                    ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
                    params.width = UiUtils.dpToPx(activity, 100);
                    relativeLayout.setLayoutParams(params);
                }

            } else {
                itemLayout = convertView;
            }
            // The tag is the position: getVisibleCamerasPositions reads it for the visible range,
            // and the updater uses it to find the child to rebind.
            itemLayout.setTag(position);
            ImageView imageView = (ImageView) itemLayout.findViewById(R.id.cameraImage);
            TextView textView = (TextView) itemLayout.findViewById(R.id.cameraTitle);
            ProgressBar progressBar = (ProgressBar) itemLayout.findViewById(R.id.progressBar);
            IpCamera camera = cameras.get(position);
            boolean cached;
            Bitmap bmp;
            // Both reads happen under one lock, so the updater can't change the entry between
            // them.
            synchronized(bitmapCache) {
                cached = bitmapCache.containsKey(position);
                bmp = bitmapCache.get(position);
            }
            if(cached) {
                if(bmp == null) {
                    imageView.setImageResource(R.drawable.novideo);
                } else {
                    imageView.setImageBitmap(bmp);
                }
                imageView.setVisibility(VISIBLE);
                progressBar.setVisibility(INVISIBLE);
            } else {
                // No entry yet: clear any bitmap left in a recycled row and show the spinner until
                // the updater fills the entry.
                imageView.setImageBitmap(null);
                imageView.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
            }
            textView.setText(camera.getAddress());
            itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickListener.onCameraClick(cameras.get(position));
                }
            });
            if(resetCounter && updater != null) {
                updater.resetCounter();
            }
            return itemLayout;
        }
    }

    public interface CameraClickListener {

        void onCameraClick(IpCamera l);
    }

    /**
     * Widens the visible range by a buffer so neighbouring thumbnails are fetched before they
     * scroll in. With cameras 0..9 and 3..5 visible, a LOCAL connection gives 0..9 (5 on each
     * side, clamped), and any other connection gives 2..6.
     */
    public VisibleRange getActiveCamerasPositions() {
        VisibleRange visibleRange = getVisibleCamerasPositions();
        int firstVisible = visibleRange.first;
        int lastVisible = visibleRange.last;
        if(cameras == null || cameras.size() == 0) {
            return new VisibleRange(0, 0);
        }
        int buffer = ServiceLocator.getInstance().getConnectionStrategy()
                .getState() == ConnectionStrategy.ConnectionType.LOCAL ? 5 : 1;
        return new VisibleRange(Math.max(0, firstVisible - buffer), Math.min(cameras.size() - 1, lastVisible + buffer));
    }

    public VisibleRange getVisibleCamerasPositions() {
        List<Integer> visiblePositions = new ArrayList<Integer>();
        for(int i = 0; i < getChildCount(); i++) {
            visiblePositions.add((Integer) getChildAt(i).getTag());
        }
        // With no children the list is empty and Collections.min throws NoSuchElementException; in
        // the updater this reaches its catch, which waits 250 ms and tries again.
        int first = Collections.min(visiblePositions);
        int last = Collections.max(visiblePositions);
        return new VisibleRange(first, last);
    }

    public class VisibleRange {

        public final int first;
        public final int last;

        public VisibleRange(int first2, int last2) {
            first = first2;
            last = last2;
        }
    }

    /**
     * Background loop that refreshes thumbnails; the UI thread controls it only through stop and
     * resetCounter.
     */
    public class PositionUpdater implements Runnable {

        private volatile boolean stopped = false;
        /**
         * Passes since the last adapter bind. A bind sets 0, which breaks the current pass, and
         * the next pass starts at 1. Pass 1 fetches only visible positions, with no delay; from
         * pass 2 on, uncached off-screen positions are fetched too, and each position costs a 250
         * ms pause.
         */
        private volatile int counter = 0;

        public void stop() {
            stopped = true;
        }

        public void resetCounter() {
            counter = 0;
        }

        @Override
        public void run() {
            // Waits for the first layout, checking every 100 ms.
            while(!layoutDone && !stopped) {
                UiUtils.sleep(100);
            }
            while(!stopped) {
                counter++;
                try {
                    // An empty list ends this thread for good; see reset for what lets a new one
                    // start.
                    if(cameras == null || cameras.size() == 0) {
                        stopped = true;
                        return;
                    }
                    // The ranges are computed on the UI thread, which owns the children; get
                    // blocks this thread until that has run.
                    FutureTask<VisibleRange[]> rangesTask = new FutureTask<VisibleRange[]>(new Callable<VisibleRange[]>() {

                        @Override
                        public VisibleRange[] call() {
                            return new VisibleRange[]{getActiveCamerasPositions(), getVisibleCamerasPositions()};
                        }
                    });
                    activity.runOnUiThread(rangesTask);
                    VisibleRange[] ranges = rangesTask.get();
                    VisibleRange activeRange = ranges[0];
                    VisibleRange viewRange = ranges[1];
					// Evicts every cached bitmap outside the active range, so a position that
					// comes back into range is fetched again and shows a spinner meanwhile.
					synchronized(bitmapCache) {
					Iterator<Map.Entry<Integer, Bitmap>> iter = bitmapCache.entrySet().iterator();
					while(iter.hasNext()) {
						Map.Entry<Integer, Bitmap> entry = iter.next();
						Integer position = entry.getKey();
						if(position >= activeRange.first && position <= activeRange.last) {
							continue;
						}
						iter.remove();
					}
					}
					for(int position = activeRange.first; position <= activeRange.last; position++) {
						if(counter == 0) {
							break;
						}
						final IpCamera cam = cameras.get(position);
						// Visible positions are fetched again on every pass, even when cached,
						// which keeps on-screen thumbnails current.
						if(position >= viewRange.first && position <= viewRange.last) {
							Bitmap bitmap = CameraImageHelper.getCameraBitmap(cam);
							synchronized(bitmapCache) {
								bitmapCache.put(position, bitmap);
							}
							final int positionFinal = position;
							// Rebinds only the child whose tag still matches, on the UI thread,
							// passing false so this rebind doesn't reset the counter.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									for(int i = 0; i < getChildCount(); i++) {
										View child = getChildAt(i);
										if((Integer) child.getTag() != positionFinal) {
											continue;
										}
										adapter2.bindView(positionFinal, child, CameraListView.this, false);
									}
								}
							});

						} else {
							// only start loading outside view cameras after 2 full loops
							if(counter >= 2) {
								boolean cached;
								synchronized(bitmapCache) {
									cached = bitmapCache.containsKey(position);
								}
								// Off-screen positions are fetched once and kept until evicted,
								// unlike visible ones.
								if(!cached) {
									Bitmap bitmap = CameraImageHelper.getCameraBitmap(cam);
									synchronized(bitmapCache) {
										bitmapCache.put(position, bitmap);
									}
								}
							}
						}
						// An active range of 11 positions makes each pass from the second on last
						// at least 2.75 s, plus fetch time.
						if(counter >= 2) {
							Thread.sleep(250);
						}

					}
                } catch(Exception ex) {
                    // Any failure waits 250 ms and starts the next pass instead of ending the
                    // thread.
                    UiUtils.sleep(250);
                    ex.printStackTrace();
                }
            }
        }
    }

}
