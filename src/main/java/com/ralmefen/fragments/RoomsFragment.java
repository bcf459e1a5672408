/*
 * Shows the equipment screen as a single-page grid in a ViewPager with a circle page indicator.
 * The inner adapter inflates the grid layout, tags its item views with their absolute index and
 * binds only the first two cells, to the garden page entry and the others page entry taken from
 * the activity. A click on a bound cell passes its column, page, entry and page size to the
 * activity's onBottomItemClick.
 */
package com.ralmefen.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.customViews.GridPagerAdapter;
import com.ralmefen.alarm.dialogs.ActivityUtils;
import com.nineoldandroids.view.ViewHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class RoomsFragment extends BaseFragment {

	protected ViewPager pager;

	protected RoomsPagerAdapter pagerAdapter;
	protected View rootView;

	@Override
	public String getScreenName() {
		return "Equipment (Rooms)";
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The view is built only once per instance; later calls reuse it and keep the same
		// adapter.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.viewPager);
		pagerAdapter = new RoomsPagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.pageIndicator);
		pageIndicator.setViewPager(pager, 0);
		return rootView;
	}

	private class RoomsPagerAdapter extends GridPagerAdapter {

		/**
		 * Page size comes from a resource and sets both how many grid cells are visited and how
		 * their tags are numbered.
		 */
		final int itemsPerPage = getResources().getInteger(R.integer.itemsPerPage);

		@Override
		public int getCount() {
			// There is always exactly one page.
			return 1;
		}

		@Override
		public int getItemPosition(final Object object) {
			// Returning POSITION_NONE makes the pager destroy and re-create its page on every data
			// change, so the cells are bound again each time.
			return POSITION_NONE;
		}

		@SuppressLint("ShowToast")
		@Override
		public Object instantiateItem(final View collection, final int position) {

			final LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup pager = (ViewGroup) collection;
			ViewGroup gridLayout = (ViewGroup) inflater.inflate(R.layout.grid, pager, false);
			gridLayout.setTag("grid" + position);
			pager.addView(gridLayout);
			// The grid layout must contain at least itemsPerPage views tagged "grid_item", or the
			// loop below fails.
			ArrayList<View> views = ActivityUtils.findViewsByTag(gridLayout, "grid_item");
			final Toast toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

			for (int col = 0; col < itemsPerPage; col++) {
				View itemView = views.get(col);
				// Tags hold the absolute index; with itemsPerPage 6 on page 0 the cells become
				// "grid_item0" to "grid_item5".
				itemView.setTag("grid_item" + (itemsPerPage * position + col));
				// Only columns 0 and 1 are shown and bound; the rest stay INVISIBLE and keep their
				// place in the grid.
				if (col > 1) {
					itemView.setVisibility(View.INVISIBLE);
					continue;
				} else {
					itemView.setVisibility(View.VISIBLE);
				}
				bindItem(views, toast, col, itemView, position);
			}
			return gridLayout;
		}

		private void bindItem(ArrayList<View> views, final Toast toast, final int col, View itemView, final int position) {
			final NavigationActivity.PageEntry pageEntry;
			// Column 0 gets the garden page entry and column 1 the others page entry; the null
			// branch is never reached, since only columns 0 and 1 are bound.
			if (col == 0) {
				pageEntry = getDebugActivity().pageEntries.get(NavigationActivity.GARDEN_PAGE);
			} else if (col == 1) {
				pageEntry = getDebugActivity().pageEntries.get(NavigationActivity.OTHERS_PAGE);
			} else {
				pageEntry = null;
			}

			((TextView) itemView.findViewById(R.id.gridItemTitleTextView)).setText(pageEntry.title);

			// An entry whose alert check is true has its title dimmed to 30% opacity.
			if (pageEntry.checkAlert(getDebugActivity())) {
				ViewHelper.setAlpha(itemView.findViewById(R.id.gridItemTitleTextView), 0.3f);
			}

			((ImageView) itemView.findViewById(R.id.gridItemImageView)).setImageDrawable(pageEntry.getIcon(getDebugActivity()));
			// The light, alarm and blind icons and the temperature text are hidden, so these cells
			// show only a title and an icon.
			itemView.findViewById(R.id.gridItemLightImageView).setVisibility(View.GONE);
			itemView.findViewById(R.id.gridItemAlarmImageView).setVisibility(View.GONE);
			itemView.findViewById(R.id.gridItemBlindImageView).setVisibility(View.GONE);
			itemView.findViewById(R.id.gridItemTemperatureTextView).setVisibility(View.GONE);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getDebugActivity().onBottomItemClick(col, position, pageEntry, itemsPerPage);
				}
			});
		}

		@Override
		public boolean isViewFromObject(final View arg0, final Object arg1) {
			// instantiateItem returns the grid view itself, so a plain identity check matches a
			// page to its view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(final View collection, final int position, final Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public void onItemMoved(View from, View to) {
		}

	}

	@Override
	protected boolean isReady() {
		return true;
	}

	@Override
	protected int getTitleResId() {
		return R.string.MAIN_VIEW_EQUIPMENT;
	}
}
