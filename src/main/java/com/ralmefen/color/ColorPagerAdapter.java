/*
 * Builds the pages of a swipeable color panel: a grid of favourite color circles, a page holding a
 * view the caller supplies, and a list of program rows. The constructor looks up the color device
 * by index in HomeCenterState's plugin map and fixes the list of page type codes once. getCount
 * and instantiateItem read that list, so a pager position maps to a code rather than straight to a
 * page. Tapping a favourite circle calls the device's applyColor, and tapping a program's play
 * button calls startProgram with the group id. Each tap logs an analytics event first.
 */
package com.ralmefen.color;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.BlockableScrollView;
import com.ralmefen.backend.customViews.DrawView;
import com.ralmefen.backend.helpers.ColorUtils;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramColorEvent;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.ColorGroup;
import com.ralmefen.backend.model.ExtendedColor;
import com.ralmefen.backend.HomeCenterState;

import java.util.ArrayList;
import java.util.List;

class ColorPagerAdapter extends PagerAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, so the initializer's value
	 * is never read.
	 */
	private List<ExtendedColor> favourites = new ArrayList<ExtendedColor>();;
	private List<ColorGroup> programs = new ArrayList<ColorGroup>();
	private BaseActivity app;
	private View favouriteView;
	private LayoutInflater inflater;
	/**
	 * Holds page type codes: 0 is favourites, 1 is the supplied favouriteView, and 2 is programs.
	 * A pager position indexes into this list.
	 */
	private ArrayList<Integer> pageTypes = new ArrayList<Integer>();
	/**
	 * Resolved once in the constructor. Both click listeners use this reference, so a device
	 * swapped into the plugin map later is not seen. The cast fails if the entry at deviceIndex is
	 * not a ColorDevice.
	 */
	private ColorDevice device;
	private int deviceIndex;

	
	public ColorPagerAdapter(View v, List<ExtendedColor> favourites,
							 List<ColorGroup> programs, boolean deviceVisibility, LayoutInflater inflater, int deviceIndex) {
		this.deviceIndex = deviceIndex;
		this.favouriteView = v;
		this.favourites = favourites;
		this.programs = programs;
		this.app = BaseActivity.getBaseInstance2();
		this.inflater = inflater;
		device = (ColorDevice) HomeCenterState.getInstance().getPluginMap().get(this.deviceIndex);
		// This must run after favourites is assigned, because the page list depends on whether
		// favourites are present.
		buildPageTypes(deviceVisibility);
	}
	
	/**
	 * Worked cases: visibility false with no favourites gives [1]; false with favourites gives [0,
	 * 1]; true gives [0, 1, 2]. The programs page exists only when the flag is true.
	 */
	private void buildPageTypes(boolean deviceVisibility) {		
		if(!deviceVisibility){
			if(isFavouritePageVisible(deviceVisibility)){
				pageTypes.add(0);
				pageTypes.add(1);
			}
			else{
				pageTypes.add(1);
			}
		}
		else{
			pageTypes.add(0);
			pageTypes.add(1);
			pageTypes.add(2);
		}
		
	}

	/**
	 * When deviceVisible is true this is true. buildPageTypes only calls it with false, so there
	 * it reduces to hasFavouriteColors.
	 */
	private boolean isFavouritePageVisible(boolean deviceVisible) {
		return (!deviceVisible && hasFavouriteColors()) || deviceVisible;
	}

	private boolean hasFavouriteColors() {
		return favourites.size() > 0;
	}

	@Override
	public int getCount() {
		return pageTypes.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The scroll layout is inflated before the switch even for code 1. In that case it is not
		// attached; the shared favouriteView is added and returned instead.
		BaseApplication.logNoopH("INSTANTIATE ITEM");

		BlockableScrollView layout = (BlockableScrollView) inflater.inflate(
				R.layout.rgb_scrollable_container, container, false);
		LinearLayout scrollContainer = createPageLayout(layout);
		
		switch (pageTypes.get(position)) {
		case 0:
			addFavouritesSection(scrollContainer);
			break;
		case 1:
			// favouriteView is one instance reused for this page. It must have no parent here, so
			// destroyItem has to have removed it before the page is built again.
			container.addView(favouriteView);
			return favouriteView;
		case 2:
			addPrograms(scrollContainer, programs);
			break;
		// An unknown code produces an empty scroll page.
		default:
			break;
		}
		container.addView(layout);
		return layout;
	}

	private LinearLayout createPageLayout(BlockableScrollView blockableScrollView) {
		LinearLayout scrollContainer = (LinearLayout) blockableScrollView.findViewById(R.id.rgbPageContainer);
		// Adds 5dp of top padding, converted to pixels for the screen density.
		scrollContainer.setPadding(0, UiUtils.dpToPx(app, 5), 0, 0);
		return scrollContainer;
	}

	/**
	 * An empty list shows a message instead of the color grid.
	 */
	private void addFavouritesSection(LinearLayout scrollContainer) {
		if (favourites.size() == 0) {
			addEmptyFavouritesMessage(scrollContainer);
		} else {
			addFavouriteColors(scrollContainer, favourites);
		}
	}

	private LinearLayout addPrograms(LinearLayout scrollContainer,
			List<ColorGroup> programs) {		
		// i is incremented before comparing, so isLast is true only for the final program. For
		// example, with 3 programs it is true only when i is 3.
		int len = programs.size(), i = 0;
		for (final ColorGroup program : programs) {
			boolean isLast = (++i == len);
			LinearLayout button = createProgramRow(program, isLast);
			scrollContainer.addView(button);		
		}
		return scrollContainer;
	}

	private LinearLayout addEmptyFavouritesMessage(LinearLayout scrollContainer) {
		int padding = UiUtils.dpToPx(app, 20);
		TextView textView = new TextView(app);
		LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Uses 20dp margins on the left, top and right, and 30dp (20 * 1.5) at the bottom.
		textLayout.setMargins(padding, padding, padding, (int)(padding * 1.5f));
		textView.setLayoutParams(textLayout);
		textView.setGravity(Gravity.CENTER);
		textView.setText(app.getResources().getString(
				R.string.no_favourite_colors));
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(17);
		textView.setTypeface(null, Typeface.BOLD);
		textView.setShadowLayer(1, 1, -1, Color.LTGRAY);
		scrollContainer.addView(textView);

		return scrollContainer;
	}

	/**
	 * Lays out circles in rows of five. Each cell is 50dp square with weight 1, so the cells share
	 * the row width evenly. Invisible cells pad the last row so its circles keep the same width as
	 * those in full rows.
	 */
	private LinearLayout addFavouriteColors(LinearLayout scrollContainer,
			List<ExtendedColor> favourites) {
		LinearLayout favouritesLayout = new LinearLayout(app);
		LinearLayout.LayoutParams favRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int sideSize = UiUtils.dpToPx(app, 50);
		LinearLayout.LayoutParams favColParams = new LinearLayout.LayoutParams(
				sideSize, sideSize, 1);

		favouritesLayout.setLayoutParams(favRowParams);
		favouritesLayout.setOrientation(LinearLayout.HORIZONTAL);
		scrollContainer.addView(favouritesLayout);
		// cnt is 1-based and counts the cells in the current row. When it passes 5, a new row
		// starts and cnt resets to 1.
		int cnt = 1;
		for (final ExtendedColor color : favourites) {
			if (cnt > 5) {
				favouritesLayout = new LinearLayout(app);
				favouritesLayout.setLayoutParams(favRowParams);
				favouritesLayout.setOrientation(LinearLayout.HORIZONTAL);
				scrollContainer.addView(favouritesLayout);
				cnt = 1;
			}
			BaseApplication.logNoopH("FAV COL: " + color.red + " " + color.green
					+ " " + color.blue);
			RelativeLayout img = (RelativeLayout) inflater.inflate(
					R.layout.color_layout, null);
			img.setLayoutParams(favColParams);

			ImageView imgColor = (ImageView) img.findViewById(R.id.imgColor);
			ImageView imgWhite = (ImageView) img
					.findViewById(R.id.imgAddWhite);
			imgWhite.setVisibility(View.GONE);
			Drawable drawable = app.getResources().getDrawable(
					R.drawable.color_cirlce);
			// The brightness is the maxOfFour result over the three channels and 0. Dividing it by
			// 255f gives the fraction passed to tintDrawable.
			int brightness = ColorUtils.maxOfFour(color.red, color.green,
					color.blue, 0);
			ColorUtils.tintDrawable(drawable, color.red, color.green,
					color.blue, brightness / 255f);

			imgColor.setImageDrawable(drawable);
			// The listener captures this color, so each circle applies its own ExtendedColor to
			// the shared device.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW,
							ProgramColorEvent.FAVOURITE_COLOR_SET, "");
					BaseApplication.logNoopH("ON CLICK" + color.red);
					device.applyColor(color);
				}
			});
			favouritesLayout.addView(img);
			cnt++;
		}
		BaseApplication.logNoopH("CNT: " + cnt);
		// cnt ends one past the last filled cell, so 6 - cnt is the number of empty cells left.
		// Example: 7 favourites give rows of 5 and 2, cnt ends at 3, and 3 invisible cells are
		// added. A full last row ends at 6, so none are added.
		int diff = 6 - cnt;
		for (int i = 0; i < diff; i++) {
			RelativeLayout img = (RelativeLayout) inflater.inflate(
					R.layout.color_layout, null);
			img.setLayoutParams(favColParams);
			img.setVisibility(View.INVISIBLE);
			favouritesLayout.addView(img);
		}

		return scrollContainer;
	}

	/**
	 * Turns program.count, in milliseconds, into a duration label. It uses ms below 1000, seconds
	 * below a minute, "m s" below an hour, and "h m s" above that. Example: 3723000 gives "1h 2m
	 * 3s", and 61500 gives "1m 1s" because leftover milliseconds are dropped.
	 */
	private LinearLayout createProgramRow(final ColorGroup program,
			boolean isLast) { 
		BaseApplication.logNoopH("RGB: " + program.groupName + " " + program.count);
		LinearLayout button = (LinearLayout) inflater.inflate(R.layout.rgb_program,
				null);
		
		RelativeLayout pgLayout = (RelativeLayout) button.findViewById(R.id.programLayout);
		TextView name = (TextView) pgLayout.findViewById(R.id.programName);
		TextView time = (TextView) pgLayout.findViewById(R.id.programTime);
		Button startProgram = (Button)pgLayout.findViewById(R.id.programPlay);
		startProgram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.RGBW,
						ProgramColorEvent.PROGRAM_USED, "");
				BaseApplication.logNoopH("ON CLICK"+ program.groupName);
				device.startProgram(program.groupId);
			}
		});
		name.setText(program.groupName);
		String t;
		if(program.count < 1000)
			t = program.count + "ms";
		else if (program.count < 60000){
			t = secondsOf(program.count) + "s";
		}
		else if (program.count < 3600000){
			t = minutesOf(program.count) + "m " + secondsOf(program.count) + "s";
		}
		else 
			t = hoursOf(program.count) + "h " + minutesOf(program.count)+"m " + secondsOf(program.count) + "s";
		time.setText(t);
		DrawView canvas = (DrawView) button
				.findViewById(R.id.programCanvas);
		// The DrawView receives the whole program to draw its gradient.
		canvas.setGradient(program);
		
		return button;
	}

	/**
	 * Returns whole seconds within the current minute. Example: 61500 % 60000 = 1500, and 1500 /
	 * 1000 = 1.
	 */
	private int secondsOf(int count) {
		return (count % 60000)/1000;
	}
	
	/**
	 * Returns minutes within the current hour, so 3723000 ms becomes 3723 s, then 62 min, then 2.
	 */
	private int minutesOf(int count){
		count /= 1000;
		count /= 60;
		return count % 60;
	}

	/**
	 * Returns total whole hours with no wrap at 24, so 90000000 ms gives 25.
	 */
	private int hoursOf(int count){
		count /= 1000; //seconds
		count /= 60;   //minutes
		count /= 60;   //hours
		return count;
	}
	
	
	

	/**
	 * Returning POSITION_NONE makes the pager destroy and re-create every page on each
	 * notifyDataSetChanged, so cached pages are never reused.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	/**
	 * This matches because instantiateItem returns the page view itself as the key object.
	 */
	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}
}
