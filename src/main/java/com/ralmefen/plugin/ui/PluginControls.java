/*
 * Configures the shared plugin view builder for the full-size plugin screen. It hands the
 * fragment's title, subtitle, scroll, progress and image views, plus a PluginWidget, to
 * PluginViewBuilder. It maps built-in button type names to bundled icons and answers the retry and
 * back choices of the builder's dialog: retry rebuilds the view through loadView, and back passes
 * navigation to the hosting DebugActivity.
 */
package com.ralmefen.plugin.ui;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.NestPlugin;

public class PluginControls extends PluginViewBuilder {

	public PluginControls(BaseActivity activity, ViewGroup container, NestPlugin device, TextView titleTv, TextView subTitleTv, ScrollView scrollView, ProgressBar progress,
			ImageView deviceImageView) {
		// A new PluginWidget is created for each controls instance and passed as the builder's
		// drawable factory.
		super(activity, container, device, titleTv, subTitleTv, scrollView, progress, deviceImageView, new PluginWidget());
	}

	/**
	 * Matching is exact and case-sensitive through equals. Any type not listed returns null, so
	 * callers must handle a missing default icon, and a null resType throws NullPointerException.
	 * Some types share a drawable: Play and Right use the same right arrow, both Record types use
	 * the record icon, and IsRecording shows the same stop icon as Stop.
	 */
	@Override
	protected Drawable loadDefaultDrawable(String resType) {
		Drawable buttonDrawable = null;

		if (resType.equals("com_ralmefen_default_ButtonGateway1")) {
			// resources is inherited from PluginViewBuilder.
			buttonDrawable = resources.getDrawable(R.drawable.gate1_icon_ex);
		} else if (resType.equals("com_ralmefen_default_ButtonGateway2")) {
			buttonDrawable = resources.getDrawable(R.drawable.gate2_icon_ex);
		} else if (resType.equals("com_ralmefen_hack_ButtonIsRecording")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_stop_icon);
		} else if (resType.equals("com_ralmefen_hack_ButtonRecord")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_record_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonUp")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_up_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonDown")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_down_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonLeft")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_left_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonRight")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_right_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonPlus")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_volume_up_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonMinus")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_volume_down_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonPlay")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_right_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonEject")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_eject_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonStop")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_stop_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonBack")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_left2_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonNext")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_right2_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonFastForward")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_fast_forward_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonFastRewind")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_fast_rewind_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonPause")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_pause_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonRecord")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_record_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonMute")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_mute_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonExit")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_exit_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonSource")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_source_icon);
		} else if (resType.equals("com_ralmefen_default_ButtonPower")) {
			buttonDrawable = resources.getDrawable(R.drawable.control_power_icon);
		}

		return buttonDrawable;
	}

	@Override
	protected void onRetryClicked(DialogInterface dialog) {
		// Dismisses the dialog before loadView rebuilds the view, so the dialog does not stay on
		// top of the reloaded content.
		UiUtils.dismissDialog(dialog);
		loadView();
	}

	@Override
	protected void onBackClicked(DialogInterface dialog) {
		// The builder's context is cast to DebugActivity; any other host activity throws
		// ClassCastException here.
		UiUtils.dismissDialog(dialog);
		((DebugActivity) context).handleBack();
	}

	/**
	 * Always full-size mode for this builder.
	 */
	@Override
	protected boolean isHalfSizeMode() {
		return false;
	}
}
