/*
 * Opens the vendor's help page in the system browser and then returns the app to the main grid.
 * onCreateView inflates a generic layout once and caches it. Only that first call launches the
 * browser and resets the activity's help page root to MainFragment. Later calls return the cached
 * view at once. onResume asks the activity to show MainFragment at index 0, so coming back from
 * the browser lands on the home grid.
 */
package com.ralmefen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.DebugActivity;
import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;

public class HelpFragment extends BaseFragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The browser is launched only when the view is first built; a cached view returns before
        // the launch.
        if (view != null) {
            return view;
        }
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_generic, container, false);

        openUrl(getActivity(), getHelpUrl());

        ((DebugActivity) getActivity()).openPageRoot(NavigationActivity.HELP_PAGE, MainFragment.class);

        return view;
    }

    /**
     * Wraps the parsed string in an ACTION_VIEW intent and starts it from the given activity, so
     * whichever app handles that URI opens it.
     */
    public static void openUrl(Activity context, String urls) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
        context.startActivity(intent);
    }

    /**
     * Chooses the Polish page when BaseApplication.isPolish() is true and the English page
     * otherwise; both ask for the android platform variant.
     */
    private String getHelpUrl() {
        if (BaseApplication.isPolish()) {
            return "http://www.vendor.example/pl/system/interfejs?platform=android";
        } else {
            return "http://www.vendor.example/en/system/interface?platform=android";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DebugActivity) getActivity()).showFragment(0, MainFragment.class);
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Vendor Help";
    }

    @Override
    protected int getTitleResId() {
        return R.string.MAIN_VIEW_HELP;
    }
}
