package com.ralmefen.adddevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;

/**
 * Hosts one add-device page: inflates the page frame, lets the page fill it and passes the
 * fragment's resume and pause on to it. The page is handed over by the flow through onResult
 * before the fragment is shown.
 */
public class AddDevicePageFragment extends Fragment implements AddDeviceCallbacks.Callback {
    private AddDevicePage page;

    @Override
    public void onResult(AddDevicePage page) {
        this.page = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.add_device_page, container, false);
        if (page != null) {
            page.attach(root, getFlow());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (page != null) {
            // The page on screen is the one the flow asks first on back.
            getFlow().setCurrentPage(page);
            page.onResumed();
        }
    }

    @Override
    public void onPause() {
        if (page != null) {
            page.onPaused();
        }
        super.onPause();
    }

    private AddDeviceFlow getFlow() {
        return ((BaseActivity) getActivity()).addDeviceSession;
    }
}
