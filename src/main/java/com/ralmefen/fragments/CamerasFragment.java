/*
 * Lists the cameras in a grid ViewPager of four per page, with a page indicator and a top bar
 * pager. Tapping a camera opens CameraFragment, passing the camera's port through App's selected
 * camera. The page number saved in App outlives this screen and picks the page on return. Preview
 * images come from a CameraImageHelper.CameraImageUpdater on its own thread, which page changes
 * point at the new page and onPause stops. The view and the grid are built once and reused while
 * the fragment lives.
 */
package com.ralmefen.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.CameraPagerController;
import com.ralmefen.DebugActivity;
import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.IpCamera;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CamerasFragment extends BaseFragment implements
		AppCallbacks.ModelCallback {

	/**
	 * Grid page size; the cell numbering in CameraPagerAdapter also uses 4 directly.
	 */
	private final int camerasPerPage = 4;
	/**
	 * Grid pages, filled by setupViewPager and empty until then. The top bar pages the cameras
	 * separately, in pages of five.
	 */
	List<List<IpCamera>> pagedCameras = new ArrayList<>();
	/**
	 * False after the view is first made. The first loadImages call sets it, and the next call
	 * then starts the updater.
	 */
	private boolean imagesStarted;
	/**
	 * Makes sure the grid is built on the first resume only.
	 */
	private boolean setupDone;
	/**
	 * The running updater, or null when none is running; onPause stops it and sets it back to
	 * null.
	 */
	private CameraImageHelper.CameraImageUpdater imageLoader = null;
	private ViewGroup rootView;

	private ViewPager pager;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Saves the page so that a return to this screen opens it again. A running updater is
			// then moved to that page's view and cameras; with no updater, only the page is saved.
			getApp().setSelectedPage(position);
			if (imageLoader != null) {
				BaseApplication.logCustom("Images Runnable new position", position + "");
				// Page views carry the tag "pager_" plus their position, set in instantiateItem.
				imageLoader.setCameras((ViewGroup) pager.findViewWithTag("pager_" + position), pagedCameras.get(position));
                imageLoader.setImageSize(imageSize);
            }
		}

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

	/**
	 * Pixel size of grid images, taken from R.dimen.camera_image_size; it is zero until
	 * setupViewPager runs.
	 */
	private int imageSize = 0;

	public CamerasFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

        // The inflated view is kept in a field, so a recreated view returns the old one and skips
        // setup, leaving imagesStarted as it was.
        if (rootView != null)
            return rootView;

		rootView = (ViewGroup) inflater.inflate(R.layout.fragment_cameras, container, false);

		setupPager();

		imagesStarted = false;
		return rootView;
	}

	private void setupPager() {
		// This local list shadows the field; the top bar's selection calls onResult(IpCamera).
		List<List<IpCamera>> pagedCameras = CameraPagerController.paginate(loadCameras(), 5);
		ViewPager topBarPager = (ViewPager)rootView.findViewById(R.id.lightsFragmentTopBarViewPager);
		CameraPagerController pagerController = new CameraPagerController(pagedCameras, topBarPager, new CameraPagerController.AppSelectionState());
		pagerController.setListener(this);
		pagerController.showSelectedPage();
	}

	private List<IpCamera> loadCameras() {
		return HomeCenterState.getInstance().getSensors();
	}

	private void openCamera(int cameraPort) {

		// The port is the handoff to CameraFragment, which reads it back with getSelectedCamera.
		getApp().setSelectedCamera(cameraPort);

		DebugActivity.loadView().showFragment(NavigationActivity.CAMERAS_PAGE, CameraFragment.class);

		AnalyticsManager.getInstance().trackEvent(
				AnalyticsManager.EventCategory.CAMERA,
				AnalyticsManager.EventAction.DETAILS,
				"");
	}

	@Override
	public void onResult(IpCamera cameras) {

        BaseApplication.logCustom("CCC", "onCameraClick: " + cameras.getAddress());

        // A camera picked in the top bar is opened the same way as a tapped grid cell.
        openCamera(cameras.getPort());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the handoff to -1 on every return to this list.
		clearSelectedCamera();
		// Images are only loaded when selectedPage is below pagedCameras.size().
		int selectedPage = getApp().getSelectedPage();
		if (!setupDone) {
			setupViewPager();
			setupDone = true;
		}

        BaseApplication.logCustom("onResume", "");
		// The saved page is applied on every return. On the first return, this comes after
		// setupViewPager has moved the indicator to page 0.
		pager.setCurrentItem(selectedPage);

		if (selectedPage >= pagedCameras.size())
			return;
        ViewGroup pagerContainer = (ViewGroup) pager.findViewWithTag("pager_"+ selectedPage);
		loadImages(pagerContainer, pagedCameras.get(selectedPage), selectedPage);
	}

	private void clearSelectedCamera() {
		getApp().setSelectedCamera(-1);
	}

	/**
	 * Runs once, from the first onResume. The image size is read before paging, so the page
	 * listener and the updater get a real value.
	 */
	void setupViewPager() {
        imageSize = (int)getResources().getDimension(R.dimen.camera_image_size);
		pagedCameras = CameraPagerController.paginate(loadCameras(), camerasPerPage);
		pager = (ViewPager) rootView.findViewById(R.id.mainCamerasViewPager);
		pager.setOnPageChangeListener(pageChangeListener);

		CameraPagerAdapter adapter = new CameraPagerAdapter(
				(DebugActivity) getActivity(), pagedCameras);
		pager.setAdapter(adapter);
		pager.setCurrentItem(getApp().getSelectedPage());

		CirclePageIndicator circleIndicator = (CirclePageIndicator) rootView
                .findViewById(R.id.pageIndicator);
		circleIndicator.setViewPager(pager, 0);
		// setViewPager makes the indicator the pager's page listener, so page changes reach
		// pageChangeListener through this line.
		circleIndicator.setOnPageChangeListener(pageChangeListener);
		circleIndicator.setCurrentItem(0);
    }

	// The first call only marks images as started; the updater thread starts on a later call
	private void loadImages(ViewGroup v, List<IpCamera> cameras, int page) {

		BaseApplication.logCustom("images runnable", "begin");

		// After onPause clears the updater, imagesStarted stays true, so the next call, for
		// example from onResume, starts a fresh updater at once.
		if (imageLoader == null && imagesStarted) {
			BaseApplication.logCustom("images runnable", "first start");
			imageLoader = new CameraImageHelper.CameraImageUpdater(v, cameras, false, imageSize);
			new Thread(imageLoader).start();
		} else {
			imagesStarted = true;
		}

	}

	@Override
	public void onPause() {
		stopImageLoading();
        // Runs after the updater is stopped, before the superclass pause.
        CameraImageHelper.clearAllTimers();

		BaseApplication.logCustom("images runnable", "on Pause");
		super.onPause();
	}

	private void stopImageLoading() {
		if (imageLoader != null) {
			imageLoader.stop();
		}
		imageLoader = null;
	}

	@Override
	protected boolean isReady() {
		return false;
	}

	/**
	 * Builds one camera_grid view per page and numbers its cells across pages. It keeps its own
	 * copy of the page lists in pages, but the count, titles and clicks read the fragment's
	 * pagedCameras.
	 */
	private class CameraPagerAdapter extends PagerAdapter {
		DebugActivity activity = null;
		LayoutInflater inflater;
		final List<List<IpCamera>> pages = new ArrayList<List<IpCamera>>();

		public CameraPagerAdapter(DebugActivity act,
				List<List<IpCamera>> cameras) {
			activity = act;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pages.addAll(cameras);
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			ViewGroup linearLayout = (ViewGroup) inflater.inflate(
					R.layout.camera_grid, (ViewGroup) collection, false);
			((ViewGroup) collection).addView(linearLayout);
			// This tag is how onResume and the page listener find the page's view.
			linearLayout.setTag("pager_" + position);
			ArrayList<View> cameraLayouts = UiUtils.findViewsByTag(
					linearLayout, "cameraItemLayout");
			// Cells are numbered from 1 across all pages. On page 1, i starts at 5, so the first
			// cell shows index 0 titled "05 <address>" and the second shows index 1 titled "06
			// <address>".
			int i = (position * camerasPerPage) + 1;
			for (View cameraLayout : cameraLayouts) {
				final int index = (i - 1) % 4;
				// Cells past the number of cameras on this page get no title or click listener;
				// updateItemVisibility hides them afterwards.
				if (index < pagedCameras.get(position).size()) {
					((TextView) cameraLayout.findViewById(R.id.cameraTitle))
							.setText(String.format("%02d", i)+ " "
									+ pagedCameras.get(position).get(index)
											.getAddress());
					cameraLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The port is looked up from pagedCameras when the cell is clicked.
							int id = pagedCameras.get(position).get(index)
									.getPort();

                            openCamera(id);
						}
					});
				}
				i++;
			}
			updateItemVisibility(position, cameraLayouts);
			loadPageImages(position, linearLayout);
			return linearLayout;
		}

		/**
		 * Hides every cell after the page's camera count; for example, a page of 2 cameras hides
		 * cells 3 and 4. INVISIBLE keeps their space in the grid.
		 */
		private void updateItemVisibility(final int position,
				ArrayList<View> cameraLayouts) {
			int i = 0;
			for (View cameraLayout : cameraLayouts) {
				i++;
				if (i > pagedCameras.get(position).size())
					cameraLayout.setVisibility(View.INVISIBLE);
			}
		}

		private void loadPageImages(final int position, ViewGroup linearLayout) {

			// Fills the page's views through updateCameraViews, then hands the page to loadImages.
			// Building a page therefore also counts toward starting the updater.
			CameraImageHelper.updateCameraViews(linearLayout, pagedCameras.get(position),
                    false, position);

			loadImages(linearLayout, pages.get(position), position);
		}

		@Override
		public int getCount() {
			// The page count follows the fragment's pagedCameras, not the adapter's copy.
			return pagedCameras.size();
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected int getTitleResId() {
		return R.string.SECURITY_VIEW_CAMERAS;
	}

	@Override
	public String getScreenName() {
		return "Cameras";
	}

    @Override
    public boolean isAnimationDisabled() {
        return true;
    }
}
