/*
 * A horizontally scrolling adapter view that creates child views only for the visible range and
 * recycles those that scroll off. Drags and flings change scrollX and request layout. onLayout
 * then clamps scrollX, turns the change since the last pass into dx, drops offscreen children into
 * a recycle queue, fills gaps from the adapter on both sides and lays the children out in a row.
 * While the Scroller is still moving, each pass posts another layout request. Taps and long
 * presses are mapped back to adapter positions by screen hit-testing.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {
	protected ListAdapter adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;
	private final Queue<View> recycleQueue = new LinkedList<View>();
	protected Scroller scroller;
	public boolean scrollEnabled = true;
	private GestureDetector gestureDetector;

	/**
	 * Children show adapter positions leftIndex + 1 through rightIndex - 1; the starting values -1
	 * and 0 mean no children yet.
	 */
	private int leftIndex = -1;
	private int rightIndex = 0;
	/**
	 * Stays unbounded until fillRight adds the adapter's last item, the first point at which the
	 * scroll limit is known.
	 */
	private int maxScrollX = Integer.MAX_VALUE;
	/**
	 * Left x of the first child; grows by a child's width when one is removed on the left and
	 * shrinks when one is added there.
	 */
	private int displayOffset = 0;
	/**
	 * scrollX is the requested position; previousScrollX is where children were last laid out, and
	 * their difference is the next pass's shift.
	 */
	protected int scrollX;
	protected int previousScrollX;

	public HorizontalListView(Context context) {
		super(context);
		resetState();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Also builds a new Scroller and GestureDetector, so any fling in progress is dropped.
	 */
	private synchronized void resetState() {
		leftIndex = -1;
		rightIndex = 0;
		displayOffset = 0;
		previousScrollX = 0;
		scrollX = 0;
		maxScrollX = Integer.MAX_VALUE;
		scroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		// The new adapter must be non-null, since the observer is registered on it
		// unconditionally.
		this.adapter.registerDataSetObserver(dataSetObserver);
		reset();
	}

	private synchronized void reset() {
		resetState();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setSelection(int position) {

	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (this.adapter == null) {
			return;
		}

		// resetState zeroes previousScrollX, so dx becomes minus the old position; children are
		// rebuilt from position 0 and shifted left by that amount, keeping the scrolled content in
		// view.
		if (dataChanged) {
			int oldCurrentX = previousScrollX;
			resetState();
			removeAllViewsInLayout();
			scrollX = oldCurrentX;
			dataChanged = false;
		}

		// While a fling is active, its current x replaces the gesture-set scrollX.
		if (scroller.computeScrollOffset()) {
			int scrollx = scroller.getCurrX();
			scrollX = scrollx;
		}

		// Stopping the scroller at either end ends a fling at the edge instead of letting it keep
		// posting layouts.
		if (scrollX <= 0) {
			scrollX = 0;
			scroller.forceFinished(true);
		}
		if (scrollX >= maxScrollX) {
			scrollX = maxScrollX;
			scroller.forceFinished(true);
		}

		// Example: children laid out at scroll 100 and a drag to 130 gives dx -30, so every child
		// moves 30 px left.
		int dx = previousScrollX - scrollX;

		// Removal runs first so recycled views are queued for fillViews to reuse, and filling
		// starts from the edges of children still on screen.
		removeOffscreenViews(dx);
		fillViews(dx);
		positionChildren(dx);

		previousScrollX = scrollX;

		// Each posted layout reads a new Scroller position, which is what animates a fling.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/**
	 * Edges are tested after shifting by dx: a child ending at or left of 0 leaves on the left,
	 * one starting at or past the width leaves on the right.
	 */
	private void removeOffscreenViews(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycleQueue.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycleQueue.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fillViews(int dx) {
		View child = getChildAt(getChildCount() - 1);
		int childRightEdge = child != null ? child.getRight() : 0;
		fillRight(childRightEdge, dx);

		child = getChildAt(0);
		int childLeftEdge = child != null ? child.getLeft() : 0;
		fillLeft(childLeftEdge, dx);
	}

	/**
	 * Places children left to right from displayOffset at their measured size, adding each child's
	 * right padding as a gap after it.
	 */
	private void positionChildren(int dx) {
		int childCount = getChildCount();
		if (childCount > 0) {
			displayOffset += dx;
			int leftOffset = displayOffset;
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(leftOffset, 0, leftOffset + childWidth, child.getMeasuredHeight());
				leftOffset += childWidth + child.getPaddingRight();
			}
		}
	}

	/**
	 * When the last position is added, maxScrollX becomes previousScrollX plus the content's
	 * overshoot past the right edge: width 500, previousScrollX 0 and a last child ending at 800
	 * give 300; content narrower than the view clamps to 0.
	 */
	private void fillRight(int rightEdge, int dx) {
		while (rightEdge + dx < getWidth() && rightIndex < adapter.getCount()) {
			View child = adapter.getView(rightIndex, recycleQueue.poll(), this);
			addAndMeasure(child, -1);
			rightEdge += child.getMeasuredWidth();

			if (rightIndex == adapter.getCount() - 1) {
				maxScrollX = previousScrollX + rightEdge - getWidth();
			}

			if (maxScrollX < 0) {
				maxScrollX = 0;
			}
			rightIndex++;
		}
	}

	/**
	 * Adds children at index 0 from leftIndex downward while space remains, moving displayOffset
	 * left by each width so the row starts at the new first child.
	 */
	private void fillLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && leftIndex >= 0) {
			View child = adapter.getView(leftIndex, recycleQueue.poll(), this);
			addAndMeasure(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			displayOffset -= child.getMeasuredWidth();
		}
	}

	/**
	 * Params default to MATCH_PARENT both ways, and the AT_MOST specs cap each child at the list's
	 * own size; adding in layout avoids another layout request.
	 */
	private void addAndMeasure(View child, int index) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first and the gesture detector sees every event too; the result
		// is true if either handled it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (HorizontalListView.this) {
			// Velocity is negated because a leftward fling, with negative velocityX, must raise
			// scrollX; the scroller is bounded to 0..maxScrollX.
			scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
		}
		requestLayout();

		return true;
	}

	protected boolean handleDown(MotionEvent e) {
		scroller.forceFinished(true);
		return true;
	}

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.handleDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.handleFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (HorizontalListView.this) {
				// distanceX is the previous x minus the current x, so dragging left adds to
				// scrollX and moves toward later items.
				scrollX += (int) distanceX;
			}
			requestLayout();

			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Child i shows position leftIndex + 1 + i; both the child bounds and the event use
			// raw screen coordinates.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isEventInView(e, child)) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					}
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					}
					break;
				}

			}
			return true;
		}

		private boolean isEventInView(MotionEvent e, View child) {
			Rect viewRect = new Rect();
			int[] childPosition = new int[2];
			child.getLocationOnScreen(childPosition);
			int left = childPosition[0];
			int right = left + child.getWidth();
			int top = childPosition[1];
			int bottom = top + child.getHeight();
			viewRect.set(left, top, right, bottom);
			return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (isEventInView(e, child)) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					}
					break;
				}

			}
		}
	};
	/**
	 * Set by the observer and consumed by the next onLayout, which rebuilds children while keeping
	 * the scroll position.
	 */
	private boolean dataChanged = false;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged, this returns the list to its start.
			reset();
			invalidate();
			requestLayout();
		}

	};
}
