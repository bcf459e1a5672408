/*
 * Base for overlay dialogs that are views added to a parent container rather than system windows.
 * show2 adds the dialog to the parent and, on newer platforms, scales the content in from zero
 * while fading the background in; close2 reverses this and removes the view once the fade ends.
 * Subclasses set the view fields such as contentView, backgroundView and clickTarget, then call
 * initView, which makes a tap on clickTarget close the dialog. Construction reports a screen view
 * named by getReadableName, and devices and rooms are left for subclasses to fill.
 */
package com.ralmefen.backend.customViews;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends LinearLayout {

	/**
	 * When set before initView, a tap on this view closes the dialog.
	 */
	public View clickTarget;
	public ViewGroup parentContainer;
	public ViewGroup contentView;
	public ViewGroup backgroundView;
	public boolean enabled = true;
	public ViewGroup backdropView;
	public LayoutInflater inflater;

	protected BaseActivity activity;
	/**
	 * Both services are taken from the ServiceLocator when the dialog is constructed.
	 */
	protected Prefs sessionData = ServiceLocator.getInstance().getPrefs();
	protected HcRemoteTokenExecutor apiService = ServiceLocator.getInstance().getHcApiService();
	protected List<Device> devices;
	protected List<Room> rooms;

	public BaseDialog(BaseActivity context) {
		super(context);
		this.activity = context;
		this.inflater = LayoutInflater.from(activity);
		// getReadableName runs here, inside the base constructor and before subclass field
		// initializers, so implementations must not rely on the subclass's own fields.
		AnalyticsManager.getInstance().sendScreenView(getReadableName());
	}

	/**
	 * Waits 400 ms, then closes.
	 */
	public void closeDelayed2() {
		BaseApplication.logNoopI("BaseDialog  closeDelayed()");
		postDelayed(new Runnable() {
			@Override
			public void run() {
				close2();
			}
		}, 400L);
	}

	/**
	 * On newer platforms the view is removed only when the 300 ms background fade ends, and the
	 * parent is hidden only if nothing else is left in it. On older ones the parent is hidden and
	 * the view removed at once. Any exception thrown here is printed and otherwise swallowed.
	 */
	public void close2() {
		BaseApplication.logNoopI("BaseDialog  close()");
		try {
			final ViewGroup parent = (ViewGroup) getParent();
			if (UiUtils.hasIceCreamSandwich()) {
				ViewPropertyAnimator.animate(contentView).scaleY(1.3f).scaleX(1.3f).alpha(0f).setDuration(300L).setInterpolator(new DecelerateInterpolator());
				// The content alpha is animated again with 100 ms, so it fades out faster than it
				// scales.
				ViewPropertyAnimator.animate(contentView).alpha(0f).setDuration(100L);
				ViewPropertyAnimator.animate(backgroundView).setDuration(300L).alpha(0f).setListener(new AnimationEndListener() {
					@Override
					public void onAnimationEnd(Animator arg0) {
						if (parent != null) {
							parent.removeView(BaseDialog.this);
							if (parent.getChildCount() == 0) {
								parent.setVisibility(View.GONE);
							}
						}
					}
				});
			} else {
				parent.setVisibility(View.GONE);
				parent.removeView(BaseDialog.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows after 700 ms on newer platforms and 400 ms on older ones.
	 */
	public void showDelayed(final ViewGroup parent) {
		BaseApplication.logNoopI("BaseDialog  closeDelayed()");

		postDelayed(new Runnable() {
			@Override
			public void run() {
				show2(parent);
			}
		}, UiUtils.hasIceCreamSandwich() ? 700L : 400L);
	}

	@SuppressLint("NewApi")
	public void show2(ViewGroup parent) {
		BaseApplication.logNoopI("BaseDialog show()");
		parent.setVisibility(View.VISIBLE);
		if (UiUtils.hasIceCreamSandwich()) {
			ViewHelper.setScaleY(contentView, 0f);
			ViewHelper.setScaleX(contentView, 0f);
			ViewHelper.setAlpha(backgroundView, 0f);
			parent.addView(BaseDialog.this);
			ViewPropertyAnimator.animate(contentView).scaleY(1f).scaleX(1f).setDuration(300L).setInterpolator(new OvershootInterpolator(1.15f));
			// Clears any listener left on this animator, e.g. the removal listener set by close2.
			ViewPropertyAnimator.animate(backgroundView).alpha(1f).setDuration(300L).setListener(null);
		} else {
			parent.addView(BaseDialog.this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	protected void initView() {
		bindClick();
	}

	protected void bindClick() {
		if (clickTarget != null) {
			final BaseDialog dialog = this;
			clickTarget.setOnClickListener(view -> dialog.onClickDismiss(view));
		}
	}

	private void onClickDismiss(View view) {
		close2();

	}

	/**
	 * Two seconds later the refresh manager is told the ports of every device in devices; nothing
	 * is sent when devices is null.
	 */
	protected void scheduleRefresh() {
		final BaseDialog dialog = this;
		new Handler().postDelayed(() -> dialog.refreshAlarmDevices(), 2000L);
	}

	private void refreshAlarmDevices() {
		BaseApplication.logNoopO("ALARM CLOSE PIN DIALOG REFRESH");
		List<Integer> ports = new ArrayList<>();
		if (devices != null) {
			for (Device device : devices) {
				ports.add(device.getPort());
			}
			activity.getRefreshManager().notifyDevicesChanged(ports);
		}
	}

	protected abstract String getReadableName();
}
