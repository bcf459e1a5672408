/*
 * Base for the alarm-breach popup that shows the breached device, its room and a running time
 * counter while a siren loops. initView fills the labels and binds the two buttons to abstract
 * handlers, and subclasses must assign the view fields in inflateViews beforehand. Once attached,
 * the dialog receives ticks from the activity's dispatcher, and each tick updates the counter and
 * closes the dialog if the alarm is no longer active. The siren player exists only between attach
 * and detach.
 */
package com.ralmefen.backend.customViews;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.Room;

public abstract class BreachDialog extends BaseDialog implements TimeUtils.Listener {

	protected Button secondaryButton;
	protected Button primaryButton;
	protected TextView nameText;
	protected TextView roomText;
	protected TextView timeText;
	protected TextView breachedText;
	protected ImageView icon;
	/**
	 * Created on attach and stopped and released on detach.
	 */
	MediaPlayer sirenPlayer;

	protected AlarmDevice breach;

	public BreachDialog(BaseActivity activity, AlarmDevice breach) {
		super(activity);
		this.breach = breach;
		inflateViews();
		initView();
	}

	protected void initView() {

		super.initView();
		// The first tick runs before attachment, so the counter shows a value before any
		// dispatcher tick.
		tick();
		nameText.setText(breach.getAddress());
		// A room id missing from the group map leaves the room text empty.
		Room room = (Room) HomeCenterState.getInstance().getGroupMap().get(breach.getRoomId().intValue());
		if (room != null) roomText.setText(room.getName());
		String wasBreachedText = getResources().getString(R.string.was_breached);
		// breachedText may be absent from a subclass layout, so it is set only when present.
		if (breachedText != null)
			breachedText.setText(breach.getAddress() + wasBreachedText);
		primaryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onPrimaryClick();
			}
		});
		secondaryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onSecondaryClick();
			}
		});
	}

	@Override
	public void tick() {
		// Seconds since the breach deadline, held at zero before it, e.g. now 1000 and deadline
		// 1030 give -30, shown as 0.
		long d = TimeUtils.currentSeconds() - breach.getBreachDeadline();
		if (d < 0) {
			d = 0;
		}
		timeText.setText(TimeUtils.formatDuration(d));
		// Closes the dialog as soon as the session reports the alarm inactive, so it does not
		// outlive the alarm.
		if (!activity.getSessionHelper().alarmActive) {
			close2();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Ticks start only once on screen, so tick never runs against a detached dialog.
		activity.dispatcher.addListener(this);
		sirenPlayer = MediaPlayer.create(activity, R.raw.siren);
		sirenPlayer.setLooping(true); // Set looping
		sirenPlayer.start();
		AnalyticsManager.getInstance().sendScreenView("Alert (Alarm)");

	}

	@Override
	protected void onDetachedFromWindow() {
		// The tick listener goes first so no tick runs after the siren is released.
		activity.dispatcher.removeListener(this);
		sirenPlayer.stop();
		sirenPlayer.release();
		super.onDetachedFromWindow();
	}

	protected abstract void inflateViews();

	protected abstract void onPrimaryClick();

	protected abstract void onSecondaryClick();

}
