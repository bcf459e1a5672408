/*
 * Runs a climate screen with two tab buttons that swap the child shown in a container between a
 * rooms list and a heating-zones list. selectedTab records the active tab. showDevices and
 * showZones set which button is activated, update selectedTab and replace the container's
 * fragment. A Back press while a manual-mode or vacation-mode screen fills the container returns
 * to the zones list instead of leaving the screen.
 */
package com.ralmefen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.roomviews.ClimateRoomsFragment;
import com.ralmefen.climate.ui.HeatingZonesFragment;
import com.ralmefen.climate.ui.ManualModeFragment;
import com.ralmefen.climate.ui.VacationModeFragment;

public class ClimateFragment extends BaseFragment {

    public static int tabCount = 2;

    private Button devicesButton;
    private Button zonesButton;

    private View rootView;

    private ClimateTab selectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the existing view keeps the current tab and child when the view is re-created,
        // instead of resetting to the devices tab.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_climate, container, false);

        setupTabs();
        // On first creation selectedTab is null, so this passes its guard and devices is the
        // default tab.
        showDevices();
        return rootView;
    }

    protected void setupTabs() {
        devicesButton = (Button) rootView.findViewById(R.id.devicesButton);
        zonesButton = (Button) rootView.findViewById(R.id.zonesButton);

        devicesButton.setOnClickListener(this::onDevicesClick);
        zonesButton.setOnClickListener(this::onZonesClick);
    }

    private void onDevicesClick(View view) {
        showDevices();
    }

    private void onZonesClick(View view) {
        showZones();
    }

    private void showDevices() {
        // Acts only when switching tabs, so tapping the active tab adds no transaction. Each
        // switch is pushed onto the activity's back stack, so Back can step through earlier
        // switches.
        if (selectedTab == null || selectedTab == ClimateTab.ZONES) {
            devicesButton.setActivated(true);
            zonesButton.setActivated(false);

            selectedTab = ClimateTab.DEVICES;

            getDebugActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.climateFragmentContainer, new ClimateRoomsFragment())
                    .addToBackStack("ClimateDevicesFragment")
                    .commit();
        }
    }

    private void showZones() {
        if (selectedTab == null || selectedTab == ClimateTab.DEVICES) {
            devicesButton.setActivated(false);
            zonesButton.setActivated(true);

            selectedTab = ClimateTab.ZONES;

            getDebugActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.climateFragmentContainer, new HeatingZonesFragment())
                    .addToBackStack("HeatingZonesFragment")
                    .commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getDebugActivity().hideBackButton();
    }

    @Override
    public boolean handleBackPress() {
        Fragment backEnabledFragment = getDebugActivity()
                .getSupportFragmentManager()
                .findFragmentById(R.id.climateFragmentContainer);

        if (backEnabledFragment instanceof ManualModeFragment || backEnabledFragment instanceof VacationModeFragment) {
            // Opening manual or vacation mode leaves selectedTab at ZONES, and showZones ignores
            // calls while ZONES is selected. Clearing it first forces the zones list back into the
            // container.
            selectedTab = null; // Reset selected tab
            showZones();
            return true;
        } else {
            return super.handleBackPress();
        }
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Climate (Rooms)";
    }

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_CLIMATE;
    }

    private enum ClimateTab {
        DEVICES,
        ZONES
    }
}
