// Stand-in for the Wear UI library's WearableListView (com.google.android.support:wearable is not
// served by any registry here). It is the support library's RecyclerView as a vertical list whose
// rows snap to the centre: it reports the centred row to scroll listeners and to rows that listen
// for it, turns a tap on the centred row into a click, brings another tapped row to the centre,
// and reports a tap on the empty region above the first row.
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WearableListView extends RecyclerView {

    public interface ClickListener {
        /** The centred row was tapped. */
        void onClick(ViewHolder viewHolder);

        /** The region above the first row was tapped while nothing is there. */
        void onTopEmptyRegionClick();
    }

    /** Implemented by row views that change their look when they reach or leave the centre. */
    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    public interface OnScrollListener {
        /** Scrolled by this many pixels (down is positive). */
        void onScroll(int scroll);

        /** Total scroll from the top of the list in pixels. */
        void onAbsoluteScrollChange(int scroll);

        /** RecyclerView's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING. */
        void onScrollStateChanged(int scrollState);

        /** The adapter position of the row now in the centre. */
        void onCentralPositionChanged(int centralPosition);
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final Map<View, Boolean> centredRows = new WeakHashMap<>();
    private final GestureDetector tapDetector;
    private ClickListener clickListener;
    private int centralPosition = NO_POSITION;
    private int absoluteScroll;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                absoluteScroll += dy;
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScroll(dy);
                    listener.onAbsoluteScrollChange(absoluteScroll);
                }
                updateCentre();
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                onTap(event.getX(), event.getY());
                return false;
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls smoothly until the row at position is in the centre. */
    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private void onTap(float x, float y) {
        View row = findChildViewUnder(x, y);
        if (row == null) {
            View first = getChildCount() > 0 ? getChildAt(0) : null;
            boolean aboveFirstRow = first == null || (getChildAdapterPosition(first) == 0 && y < first.getTop());
            if (aboveFirstRow && clickListener != null) {
                clickListener.onTopEmptyRegionClick();
            }
            return;
        }
        int position = getChildAdapterPosition(row);
        if (position == NO_POSITION) {
            return;
        }
        if (position == centralPosition) {
            RecyclerView.ViewHolder holder = getChildViewHolder(row);
            if (clickListener != null && holder instanceof ViewHolder) {
                clickListener.onClick((ViewHolder) holder);
            }
        } else {
            smoothScrollToPosition(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            // Room above the first and below the last row, so each row can reach the centre. The
            // centred row (at first the first row) stays centred when the room changes.
            final int padding = rowRoom();
            if (padding != getPaddingTop() || padding != getPaddingBottom()) {
                final int keep = centralPosition == NO_POSITION ? 0 : centralPosition;
                post(new Runnable() {
                    @Override
                    public void run() {
                        setPadding(getPaddingLeft(), padding, getPaddingRight(), padding);
                        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(keep, 0);
                    }
                });
                return;
            }
        }
        updateCentre();
    }

    private int rowRoom() {
        return Math.max(0, (getHeight() - getChildAt(0).getHeight()) / 2);
    }

    /** Finds the row nearest the centre and tells the listeners and rows what changed. */
    private void updateCentre() {
        if (getChildCount() > 0 && (rowRoom() != getPaddingTop() || rowRoom() != getPaddingBottom())) {
            return; // not yet laid out with the room around the rows
        }
        float centre = getHeight() / 2f;
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getTop() + child.getBottom()) / 2f - centre);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean centred = child == nearest;
            Boolean was = centredRows.get(child);
            if (child instanceof OnCenterProximityListener && (was == null || was != centred)) {
                if (centred) {
                    ((OnCenterProximityListener) child).onCenterPosition(was != null);
                } else {
                    ((OnCenterProximityListener) child).onNonCenterPosition(was != null);
                }
            }
            centredRows.put(child, centred);
        }
        int position = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        if (position != NO_POSITION && position != centralPosition) {
            centralPosition = position;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onCentralPositionChanged(position);
            }
        }
    }
}
