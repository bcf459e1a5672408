/*
 * Shows the user's saved HC systems in a list so one can be chosen for a widget. When the view is
 * created, it loads every saved key from ConnectionManager, resolves each key to an HcSystem and
 * binds the systems through HcSystemAdapter. A tap hands the chosen system to the hosting
 * WidgetConfigActivity and then calls its onSystemSelected.
 */
package com.ralmefen.backend.widgets;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.hc_system.HcSystem;

import java.util.ArrayList;

public class HcSelectFragment extends Fragment {


    private ListView listView;
    private TextView emptyView;

    private HcSystemAdapter adapter;

    /**
     * The adapter shares this list, so a row position is also an index here.
     */
    private ArrayList<HcSystem> hcSystems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.widget_hc_select_fragment, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        listView = (ListView) rootView.findViewById(R.id.chooseServerListView);
        listView.setOnItemClickListener(itemClickListener);

        // Runs after both views are found, because loadHcSystems uses emptyView and listView.
        loadHcSystems();
        return rootView;
    }

    /**
     * With no keys, the empty view is shown and no adapter is set. The list is cleared before
     * refilling so repeat loads don't duplicate entries. The adapter is created once and shares
     * hcSystems, so later loads reuse it; each new list view is given it.
     */
    private void loadHcSystems() {
        ArrayList<String> hcSystemKeys = ConnectionManager.getInstance().getSavedServers();
        if (hcSystemKeys.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            hcSystems.clear();
            // Keys are resolved in order, so list position i matches saved key i.
            for (String key : hcSystemKeys) {
                HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(key);
                hcSystems.add(hcSystem);
            }
            if (adapter == null) {
                adapter = new HcSystemAdapter(R.layout.widget_server_list_item, hcSystems);
            }
            listView.setAdapter(adapter);
        }
    }

    /**
     * The host must be a WidgetConfigActivity, or the cast fails. The system is set before
     * onSystemSelected, so that callback already sees the choice.
     */
    private AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> {
        ((WidgetConfigActivity) getActivity()).setHcSystem(hcSystems.get(position));

        ((WidgetConfigActivity) getActivity()).onSystemSelected();
    };
}
