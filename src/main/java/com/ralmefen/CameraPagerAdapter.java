/*
 * Shows cameras in a ViewPager, one numbered button per camera. Each page is inflated from
 * horizontal_page, and its views tagged cameraLayout are filled in order from that page's list. A
 * click passes the camera to selectionListener, stores its port as the selected id in
 * selectionState and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE,
 * every page is then rebuilt, so only the new selection keeps the highlighted background.
 */
package com.ralmefen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.CameraPagerController.SelectionState;
import com.ralmefen.app.App;
import com.ralmefen.backend.AppCallbacks.ModelCallback;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.IpCamera;

import java.util.ArrayList;
import java.util.List;

public class CameraPagerAdapter extends PagerAdapter {

    /**
     * The outer index is the pager position. Only the first five cameras of each inner list can
     * get a button, because the slot index is taken modulo 5.
     */
    List<List<IpCamera>> pages = new ArrayList<List<IpCamera>>();
    DebugActivity activity = null;
    App app = null;
    ModelCallback selectionListener;
    private final SelectionState selectionState;

    public CameraPagerAdapter(DebugActivity act, List<List<IpCamera>> pages, ModelCallback selectionListener, SelectionState selectionState) {
        activity = act;
        app = ((App) activity.getApplication());
        this.pages = pages;
        this.selectionListener = selectionListener;
        this.selectionState = selectionState;
    }

	@Override
	public int getCount() {
		return pages.size();
	}

	@SuppressLint("ShowToast")
	@Override
	public Object instantiateItem(View collection, int position) {

		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup layout = (ViewGroup) collection;

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.horizontal_page,
				layout, false);

		layout.addView(view);

		ArrayList<View> buttons = UiUtils.findViewsByTag(view,
				"cameraLayout");

        // Labels run across pages: page 1 starts at 6, so its buttons read 06 to 10, and slot (6 -
        // 1) % 5 = 0 maps to that page's first camera.
        int buttonNumber = position * 5 + 1;
        for (final View button : buttons) {

            final IpCamera camera = getItemAt(position, (buttonNumber - 1) % 5);
            // Stops at the first missing camera or port, which leaves later buttons unlabelled and
            // without click listeners.
            if (camera == null || camera.getPort() == null) break;

            ((Button) button).setText(String.format("%02d", buttonNumber));
            // selectionState.getId() may be null here when no camera is selected yet.
            if (camera.getPort().equals(selectionState.getId())) {
                button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.camera_button_pager_selected));
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionListener.onResult(camera);
                    selectionState.setId(camera.getPort());
                    button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.camera_button_pager_selected));
                    notifyDataSetChanged();
                }
            });
            buttonNumber++;
        }

        hideEmptyButtons(position, buttons);
		return view;
	}

    /**
     * Returns null instead of throwing when the page list is null or shorter than index, and that
     * ends the button loop.
     */
    private IpCamera getItemAt(int pageNumber, int index) {
        List<IpCamera> bulk = pages.get(pageNumber);

        return (bulk != null && hasItemAt(index, bulk))
                ? bulk.get(index)
                : null;
    }

    /**
     * Counts buttons from 1, so for a page of three cameras the fourth and fifth buttons become
     * invisible.
     */
    private void hideEmptyButtons(int position, ArrayList<View> buttons) {
        int i = 0;
        for (View button : buttons)
            if (++i > pages.get(position).size())
                button.setVisibility(View.INVISIBLE);
    }

    /**
     * True when index is at most size minus one; an empty list gives -1, so no index passes.
     */
    private boolean hasItemAt(int index, List<IpCamera> bulk) {
        return bulk.size() - 1 >= index;
    }

    @Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the inflated page view itself, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
