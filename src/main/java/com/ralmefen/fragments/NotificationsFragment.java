/*
 * Shows the user's popup notifications in one list that switches between current popups and
 * history, with a top bar of Current and History tabs and a Clear History panel taken from the
 * hosting activity. initViews runs once per view, builds a NotificationRowAdapter over both lists
 * and shows the current tab first. onResume subscribes to history count changes, event bus popup
 * events and the activity's timer dispatcher, and onPause undoes all three. Tab clicks, popup
 * events, timer ticks and the clear-history dialog each refresh or retype the adapter, and
 * updateEmptyState then swaps the list for the empty-state text.
 */
package com.ralmefen.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ClearHistoryEvent;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.homeNotifications.PopupList;
import com.ralmefen.backend.homeNotifications.PopupListAdapter;
import com.ralmefen.backend.homeNotifications.PopupManager;
import com.ralmefen.notifications.NotificationRowAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends BaseFragment implements TimeUtils.Listener, PopupList.OnCountChangedListener {
	private View rootView;
	private ListView listView;
	private TextView emptyText;
	private NotificationRowAdapter listAdapter;
	private PopupManager popupManager;
	private View topBar;
	// Clear History Containter
	private View historyContainer;
	private Button clearButton;

	// topBar
	private Button currentButton;
	private Button historyButton;

	@Override
	public String getScreenName() {
		return "Notifications";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once per fragment instance, so a later call returns the same tree
		// and initViews does not run again.
		if (rootView != null) {
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_hc_notifications, container, false);
		initViews();

		return rootView;
	}

	void initViews() {
		// clearButton and historyContainer are looked up in the activity's view tree, not in
		// rootView, so they belong to the activity layout and are shared with it.
		popupManager = getDebugActivity().homeNotifications;
		emptyText = (TextView) rootView.findViewById(R.id.noNotifications);
		listView = (ListView) rootView.findViewById(R.id.notificationsList);
		topBar = rootView.findViewById(R.id.hcNotificationsTopBar);
		clearButton = (Button) getDebugActivity().findViewById(R.id.clearHistory);
		clearButton.setOnClickListener(clearHistoryListener);
		historyContainer = getDebugActivity().findViewById(R.id.clearHistoryContainer);
		List<Popup> currentPopups = popupManager.getCurrentPopups();
		List<Popup> history = popupManager.getHistoryPopups();
		// The adapter holds both the current and the history list, plus an empty third list, and
		// starts in CURRENT mode; a remove click deletes that popup from the manager's history,
		// and a row click opens the popup dialog through the session helper.
		listAdapter = new NotificationRowAdapter(getDebugActivity(), currentPopups, history, new ArrayList<Popup>(), PopupListAdapter.ListType.CURRENT, new PopupListAdapter.OnHistoryRemoveListener() {
			@Override
			public void onRemoveClick(Popup popup) {
				popupManager.deleteFromHistory(popup);
			}
		}) {
			@Override
			public void onPopupClicked(Popup popup) {
				getDebugActivity().getSessionHelper().showPopupDialog(popup);
			}
		};
		listView.setAdapter(listAdapter);
		initTabs();
		// Hiding the Clear History panel here matches the adapter's CURRENT start mode.
		hideClearContainer();
		refreshList();
	}

	private void initTabs() {
		currentButton = (Button) rootView.findViewById(R.id.currentButton);
		historyButton = (Button) rootView.findViewById(R.id.historyButton);
		currentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_selected));
		historyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_normal));
		currentButton.setOnClickListener(currentListener);
		historyButton.setOnClickListener(historyListener);
	}

	private void hideClearContainer() {
		historyContainer.setVisibility(View.GONE);
	}

	/**
	 * Re-reads the adapter data, then shows the list or the empty text to match.
	 */
	void refreshList() {
		BaseApplication.logCustom("popup", "update list");
		listAdapter.notifyDataSetChanged();
		updateEmptyState();
	}

	private void updateEmptyState() {
		// Only the list or only the empty text is visible at any time, chosen by whether the
		// adapter's active list has items.
		if (listAdapter.hasItems()) {
			listView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// From here until onPause, history count changes are sent to onCountChanged, which
		// relabels the History tab.
		popupManager.getHistoryList().setListener(this);
		updateTopBar();
		updateClearButton();
		BaseApplication.getEventBus().register(this);
		// Registering with the dispatcher is what makes tick() run while the fragment is resumed.
		getDebugActivity().dispatcher.addListener(this);
	}

	private void updateTopBar() {

		// The tabs are shown only when history is enabled; the top bar is made INVISIBLE rather
		// than GONE, so it still takes up its space.
		if (popupManager.isHistoryEnabled()) {
			topBar.setVisibility(View.VISIBLE);
			getDebugActivity().updateViews(false);
		} else {
			getDebugActivity().updateViews(true);
			topBar.setVisibility(View.INVISIBLE);
		}
	}

	private void updateClearButton() {
		// Restores the panel to match the tab that was active before the pause: hidden for
		// CURRENT, shown for HISTORY.
		if (listAdapter.getListType().equals(PopupListAdapter.ListType.CURRENT)) {
			hideClearContainer();
		} else {
			showClearContainer();
		}
	}

	private void showClearContainer() {
		historyContainer.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPause() {
		BaseApplication.getEventBus().unregister(this);
		getDebugActivity().dispatcher.removeListener(this);
		// Clearing the listener stops count updates from reaching this fragment's buttons while it
		// is paused.
		popupManager.getHistoryList().setListener((PopupList.OnCountChangedListener) null);
		super.onPause();
	}

	View.OnClickListener clearHistoryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only logs the request; history is cleared only when the dialog's OK button is
			// pressed.
			AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.POPUPS, ClearHistoryEvent.INIT_CLEAR_HISTORY, "");
			confirmClearHistory();

		}
	};

	// Top Bar Buttons-----------------------------------------

	@Override
	protected boolean isReady() {
		return true;
	}

	View.OnClickListener currentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tapping the tab that is already active does nothing and logs no analytics event.
			if (listAdapter.getListType().equals(PopupListAdapter.ListType.CURRENT)) {
				return;
			}
			hideClearContainer();
			AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.POPUPS, ClearHistoryEvent.CLICK_POPUP_CURRENT, "");
			currentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_selected));
			historyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_normal));
			showCurrent();
		}
	};

	/**
	 * Called by the event bus registered in onResume, on the main thread as the method name
	 * requests; a hidden, shown or tapped popup changes the lists, so the adapter is refreshed.
	 */
	public void onEventMainThread(Events.PopupHideEvent event) {
		refreshList();
	}

	public void onEventMainThread(Events.PopupShowEvent event) {
		refreshList();

	}

	public void onEventMainThread(Events.PopupTapEvent event) {
		refreshList();

	}

	View.OnClickListener historyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same early return as the Current tab; otherwise the panel is shown and the selected
			// drawable moves to History.
			if (listAdapter.getListType().equals(PopupListAdapter.ListType.HISTORY)) {
				return;
			}
			showClearContainer();
			AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.POPUPS, ClearHistoryEvent.CLICK_POPUP_HISTORY, "");
			currentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_normal));
			historyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_button_selected));
			showHistory();

		}
	};

	@Override
	public void onCountChanged(int count) {

		// For a count of 3 the label becomes the history button string followed by " (3)".
		historyButton.setText(getResources().getString(R.string.popups_panel_history_button) + " (" + count + ")");

	}

	@Override
	public void tick() {
		BaseApplication.logCustom("TIMER", "onTick, notify");
		// Only the rows the ListView currently holds as children get the tick, and only those
		// whose tag implements TimeUtils.Listener.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			if (child.getTag() instanceof TimeUtils.Listener) {
				((TimeUtils.Listener) child.getTag()).tick();
			}
		}
	}

	@Override
	protected int getTitleResId() {
		return R.string.main_notifications;
	}

	private void confirmClearHistory() {
		AlertDialog.Builder builder;
		// API level 11 and up get the dark Holo dialog theme; older devices use the default theme.
		if (Build.VERSION.SDK_INT >= 11) {
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
		} else {
			builder = new AlertDialog.Builder(getActivity());
		}
		builder.setMessage(R.string.popups_hud_body).setTitle(R.string.warning);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.POPUPS, ClearHistoryEvent.CLEAR_HISTORY_CANCELLED, "");
			}
		});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.POPUPS, ClearHistoryEvent.HISTORY_CLEARED, "");
				// Clears the history and then switches to the history tab, so the empty-state text
				// shows right after clearing.
				popupManager.clearHistory();
				showHistory();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showHistory() {
		// Changing the list type alone is enough for the tab switch; the empty state is then
		// recomputed for the new list.
		listAdapter.setListType(PopupListAdapter.ListType.HISTORY);
		updateEmptyState();
	}

	private void showCurrent() {
		listAdapter.setListType(PopupListAdapter.ListType.CURRENT);
		updateEmptyState();
	}
}
