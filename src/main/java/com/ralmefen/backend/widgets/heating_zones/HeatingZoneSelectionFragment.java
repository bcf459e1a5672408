/*
 * Lists the heating zones of the current system so the user can pick one for a widget being
 * configured, then passes the tapped zone to the hosting activity. onCreateView inflates the
 * layout, shows the progress bar through bindViews, starts loadZones and reads the widget id.
 * loadZones stops with a message when the widget consent check fails; otherwise it fetches zones
 * asynchronously, and the callback fills the list, shows a no-zones text or shows a
 * download-problem text. The host activity must be both a WidgetConfigActivity and a
 * WidgetHeatingZoneConfigurationActivity, because the fragment casts it to each.
 */
package com.ralmefen.backend.widgets.heating_zones;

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
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.widgets.WidgetConfigActivity;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.FetchZonesRequest;

import java.util.ArrayList;
import java.util.List;

public class HeatingZoneSelectionFragment extends Fragment {

    /**
     * Typed as an AdapterView so it can hold the ListView found in bindViews and take the
     * ListAdapter built in showZones.
     */
    private AdapterView<ListAdapter> listView;

    private TextView emptyText;
    private ProgressBar progressBar;
    private int widgetId = 0;
    /**
     * Starts empty and is replaced in showZones; click positions index into it, so it must stay
     * the same list the adapter shows.
     */
    private List<HeatingZone> zones = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentXml = inflater.inflate(R.layout.widget_item_select_fragment, container, false);
        bindViews(fragmentXml);
        loadZones();
        readWidgetId();
        return fragmentXml;
    }

    private void bindViews(View fragmentXml) {
        // The empty-text view is hidden and the progress bar shown until loading ends in one of
        // the paths of loadZones.
        emptyText = (TextView) fragmentXml.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) fragmentXml.findViewById(R.id.listProgress);
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        listView = (ListView) fragmentXml.findViewById(R.id.widgetObjectSelectionList);
    }

    private void loadZones() {
        // Without accepted widget consent no request is sent: the spinner is hidden and the
        // consent message takes the place of the list.
        if (!ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setText(getResources().getString(R.string.rodo_widget_fail_text));
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        // The request runs against the HcSystem of the host activity, and the answer comes back
        // through the callback below.
        api().execute(new FetchZonesRequest(false), hcSystem(), new ResponseCallback() {

            @Override
            public void onSuccess(Object callbackObject) {
                // The success object is cast unchecked to a zone list; the failure object below is
                // cast to ApiException.
                onZonesLoaded((List<HeatingZone>) callbackObject);
            }

            @Override
            public void onFailure(Object callbackObject) {
                onZoneLoadFailed((ApiException) callbackObject);
            }

            public void onZonesLoaded(List<HeatingZone> zones) {
                BaseApplication.logCustom("WIDGETS", "heating zones: " + zones.size());
                progressBar.setVisibility(View.INVISIBLE);
                // An empty result leaves the list without an adapter and shows the no-zones text
                // instead.
                if (zones.size() > 0) {
                    showZones(zones);
                } else {
                    showNoZones();
                }
            }

            public void onZoneLoadFailed(ApiException apiException) {
                // The failure message is applied only while the fragment is visible.
                if (isVisible()) {
                    BaseApplication.logCustom("WIDGETS", "getHeatingZones on failure");
                    emptyText.setText(getResources().getString(R.string.app_widget_devices_download_problem));
                    emptyText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void readWidgetId() {
        // Throws ClassCastException if the host is any other activity type.
        widgetId = ((WidgetHeatingZoneConfigurationActivity) getActivity()).getWidgetId();
    }

    private HcCommunicationManager api() {
        return HcCommunicationManager.getInstance();
    }

    private HcSystem hcSystem() {
        return ((WidgetConfigActivity) getActivity()).getHcSystem();
    }

    private void showZones(List<HeatingZone> zones) {
        // Kept so that onZoneClicked maps a tapped position to the same list the adapter was built
        // on.
        this.zones = zones;

        HeatingZoneListAdapter adapter = new HeatingZoneListAdapter(R.layout.widget_list_item, this.zones);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
    }

    private void showNoZones() {
        emptyText.setText(R.string.app_widget_no_heating_zones);
        emptyText.setVisibility(View.VISIBLE);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        // The lambda only forwards the click, so the listener holds no state of its own.
        return (parent, view, position, id) -> onZoneClicked(parent, view, position, id);
    }

    private void onZoneClicked(AdapterView<?> parent, View view, int position, long id) {
        // The position from the ListView equals the index in zones because the adapter shows
        // exactly this list.
        HeatingZone zone = zones.get(position);
        ((WidgetHeatingZoneConfigurationActivity) getActivity()).onZoneSelected(zone);
    }
}
