/*
 * Base fragment for picking a device while a widget is being configured. onCreateView inflates the
 * layout and shows the progress bar. It then either blocks the list when the widget rodo check
 * fails or asks the subclass's fetchDevices for devices. Loaded devices are wrapped in a
 * DeviceListAdapter whose clicks go to the subclass's listener, an empty list shows a no-devices
 * message, and onEmpty shows a download-problem message. The host activity must be a
 * WidgetConfigActivity, which supplies the HcSystem and a widget ID.
 */
package com.ralmefen.backend.widgets.device_widgets;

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
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.WidgetConfigActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceSelectionFragment extends Fragment {
    /**
     * Replaced by showDevices with the loaded list, so it matches the adapter's rows once loaded.
     */
    protected List<Device> devices = new ArrayList<>();

    private AdapterView<ListAdapter> listView;
    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * Set from the host activity's widget ID in readSelectedType; stays 0 until then.
     */
    private int selectedType = 0;

    public DeviceSelectionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.widget_item_select_fragment, container, false);
        bindViews(view);

        // readSelectedType runs after loadDevices, so a callback fired synchronously inside
        // fetchDevices still sees selectedType 0.
        loadDevices();
        readSelectedType();

        return view;
    }

    protected abstract void fetchDevices(final DeviceListCallback callback);

    private void bindViews(View view) {
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) view.findViewById(R.id.listProgress);
        // Start in the loading state, with the message hidden and the spinner shown, until
        // loadDevices or its callback changes them.
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.widgetObjectSelectionList);
    }

    private void loadDevices() {
        // Without rodo acceptance no fetch is made; the spinner is hidden and a refusal text is
        // shown instead.
        if (!ServiceLocator.getInstance().getRodoManager().isWidgetRodoAccepted()) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setText(getResources().getString(R.string.rodo_widget_fail_text));
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        fetchDevices(new DeviceListCallback() {
            @Override
            public void onLoaded(List<Device> devices) {
                BaseApplication.logCustom("WIDGETS", "devices: " + devices.size());


                // Unlike onEmpty, this path updates views without checking isVisible.
                progressBar.setVisibility(View.INVISIBLE);
                if (devices.size() > 0) {
                    showDevices(devices);
                } else {
                    showNoDevices();
                }
            }

            @Override
            public void onEmpty() {
                // Skipped when the fragment is not visible, which leaves the spinner as it was.
                if (isVisible()) {
                    BaseApplication.logCustom("WIDGETS", "getDimmables on error");
                    emptyText.setText(getResources().getString(R.string.app_widget_devices_download_problem));
                    emptyText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void readSelectedType() {
        // Casts the host activity, so this fragment only works inside WidgetConfigActivity.
        selectedType = ((WidgetConfigActivity) getActivity()).getWidgetId();
    }

    private void showDevices(List<Device> devices) {
        this.devices = devices;

        // A new adapter is built on every load around the list just stored.
        ListAdapter adapter = new DeviceListAdapter(R.layout.widget_list_item, this.devices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(createItemClickListener());
    }

    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    protected void showNoDevices() {
        emptyText.setText(R.string.app_widget_no_devices);
        emptyText.setVisibility(View.VISIBLE);
    }

    protected HcSystem getHcSystem() {
        return ((WidgetConfigActivity) getActivity()).getHcSystem();
    }

    protected HcCommunicationManager getApi() {
        return HcCommunicationManager.getInstance();
    }
}
