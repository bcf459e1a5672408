/*
 * Lets the user pick a room for a new room widget. When the view is created it shows a progress
 * bar, requests the room list for the host activity's selected system, and then fills the list or
 * shows a message in the empty view. If the widget rodo check fails, nothing is requested and a
 * message is shown instead. Tapping a row passes the matching Room to the hosting
 * WidgetRoomConfigurationActivity, so the fragment must be hosted by that activity. The HcSystem
 * it uses is also read from that host through WidgetConfigActivity.
 */
package com.ralmefen.backend.widgets.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.WidgetConfigActivity;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.SystemResultAction;
import com.ralmefen.dispatch.results.RoomListResult;

import java.util.ArrayList;
import java.util.List;

public class RoomSelectionFragment extends Fragment {
    private AdapterView<ListAdapter> listView;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Backing list for the adapter. showRooms replaces it wholesale, so click positions index the
     * same list the adapter displays.
     */
    private List<Room> rooms = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        // initViews must run before loadRooms, because every branch of loadRooms writes to
        // progressBar and emptyView.
        final View view = layoutInflater.inflate(R.layout.widget_item_select_fragment, container, false);
        initViews(view);
        loadRooms();
        return view;
    }

    private void initViews(View view) {
        emptyView = view.findViewById(android.R.id.empty);
        progressBar = view.findViewById(R.id.listProgress);
        // The empty view starts hidden. Only the rodo, failure and no-rooms paths make it visible.
        emptyView.setVisibility(View.GONE);
        showProgress();
        listView = view.findViewById(R.id.widgetObjectSelectionList);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void loadRooms() {

        // When isWidgetRodoAccepted is false, no request is sent and the rodo_widget_fail_text
        // message takes the list's place.
        if (!ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
            hideProgress();
            emptyView.setText(getResources().getString(R.string.rodo_widget_fail_text));
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        HcCommunicationManager.getInstance().execute(new SystemResultAction(), getHcSystem(), new ResponseCallback<RoomListResult, ApiException>() {
            @Override
            public void onSuccess(RoomListResult bgListResult) {
                // The response can arrive after the fragment is detached. getActivity would then
                // be null for the casts in showRooms, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                List<Room> rooms = bgListResult.getItems();
                hideProgress();
                if (!rooms.isEmpty()) {
                    // The first returned entry is removed before display. A result with a single
                    // room therefore still reaches showRooms, but with an empty list.
                    rooms.remove(0);
                    showRooms(rooms);
                } else {
                    showNoRooms();
                }
                // The logged count is taken after the first entry was removed.
                BaseApplication.logCustom("WIDGETS", "rooms: " + rooms.size());
            }

            @Override
            public void onFailure(ApiException e) {
                // The UI is touched only while the fragment is visible. Otherwise the failure is
                // only logged and the progress bar is left as it is.
                if (isVisible()) {
                    BaseApplication.logCustom("WIDGETS", "getRooms on failure");
                    emptyView.setText(getResources().getString(R.string.app_widget_devices_download_problem));
                    emptyView.setVisibility(View.VISIBLE);
                    hideProgress();
                }
            }
        });
    }


    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private HcSystem getHcSystem() {
        // Requires the host to extend WidgetConfigActivity. The same system supplies both the
        // request target and the serial passed to the adapter.
        return ((WidgetConfigActivity) getActivity()).getHcSystem();
    }

    private void showRooms(List<Room> rooms) {
        this.rooms = rooms;
        RoomAdapter adapter = new RoomAdapter(R.layout.widget_list_item, this.rooms, getHcSystem().getHcSerial());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
    }

    private void showNoRooms() {
        emptyView.setText(R.string.app_widget_no_rooms);
        emptyView.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return (parent, view, position, id) -> onItemClick(parent, view, position, id);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list given to the adapter in showRooms. The cast requires the host
        // to be WidgetRoomConfigurationActivity.
        Room room = rooms.get(position);
        ((WidgetRoomConfigurationActivity) getActivity()).onRoomSelected(room);
    }
}
