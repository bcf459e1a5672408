/*
 * Wizard screen that lists discovered home centers. The presenter is taken from PresenterCache,
 * given an HcFinderPresenterImpl model, and pushes results into onListFound. onListFound refills
 * hcItems, which the list adapter shares, and toggles the not-found view. A tap on an item without
 * an IP goes to manual adding; any other tap goes to the presenter's onListItemClicked. The search
 * starts when the presenter is bound, stops in onPause and resumes in onResume. The hint opens a
 * dialog that also offers manual adding.
 */
package com.ralmefen.hc_wizard.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.customViews.HintView;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import android.text.TextUtils;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.hc_wizard.discovery.HcFinderContract;
import com.ralmefen.hc_wizard.discovery.HcFinderModule;
import com.ralmefen.hc_wizard.discovery.HcFinderPresenterImpl;
import com.ralmefen.hc_wizard.discovery.HcListItem;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

public class HcFinderFragment extends BaseWizardFragment implements HcFinderContract.HcListListener, HcFinderContract.HcFinderView {
    /**
     * List adapter, despite the name. It wraps the same hcItems instance, so that list is only
     * changed in place.
     */
    private HcListAdapter presenter2;
    private List<HcListItem> hcItems = new ArrayList<>();

    protected CloudNodeProvider ralmefenIdComm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills ralmefenIdComm, which bindPresenter hands to the interactor.
        App.getInstance2().getComponent().inject(this);
    }

    private HintView hintView;
    private LinearLayout notFoundView;

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup body) {
        inflater.inflate(R.layout.body_select_home_center, body);
        rootView.setBackgroundResource(R.drawable.wizard_bg_3);

        hintView = (HintView) rootView.findViewById(R.id.hint);
        notFoundView = (LinearLayout) rootView.findViewById(R.id.hcNotFound);

        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectHcDialog();
            }
        });
    }

    private void showSelectHcDialog() {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.HINT, getAnalyticsName());

        try {
            // The builder can throw a HudException. It is logged and no dialog is shown.
            new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog,
                    getActivity().getResources().getString(R.string.select_home_center_hud_text))
                    .addAction(new HudAction(getActivity().getResources().getString(R.string.select_home_center_hud_select), new HudAction.ActionCallback() {
                        @Override
                        public void onClicked() {

                        }
                    }))
                    .addAction(new HudAction(getActivity().getResources().getString(R.string.select_home_center_hud_add_manual), new HudAction.ActionCallback() {
                        @Override
                        public void onClicked() {
                            onAddManualClicked();
                        }
                    }))
                    .build().show();
        } catch (HudException e) {
            Logger.logWizard("select hc dialog error: " + e);
        }

    }


    private void onAddManualClicked() {
        getPresenter().onManualAddingSelected();
    }

    private HcFinderContract.HcFinderPresenter getPresenter() {
        // The base class presenter field is usable as the finder presenter only after
        // bindPresenter has assigned it from the cache.
        return (HcFinderContract.HcFinderPresenter) presenter;
    }

    @Override
    protected void setupViews() {
        ListView lvMain = (ListView) rootView.findViewById(R.id.finderListView);

        // The adapter keeps this list reference, so clear, addAll and notifyDataSetChanged in
        // onListFound are enough to redraw the rows.
        presenter2 = new HcListAdapter(getActivity(), hcItems);
        lvMain.setAdapter(presenter2);

        Logger.logHcFinder("start clicked");
        lvMain.setOnItemClickListener((parent, view, position, id) -> HcFinderFragment.this.onHcItemClicked(parent, view, position, id));
    }

    private void onHcItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes hcItems directly, which matches the adapter order because both
        // share the list.
        HcListItem hcItem = hcItems.get(position);
        // A null or empty IP marks an entry without an address, which is sent to manual adding.
        if (TextUtils.isEmpty(hcItem.getHcIp())) {
            getPresenter().onManualAddingSelected();
        } else {
            getPresenter().onListItemClicked(hcItem);
        }
    }

    @Override
    public void onListFound(List<HcListItem> foundHcs) {
        // Clears before adding, so the rows mirror only the latest result. An empty result shows
        // the not-found view.
        hcItems.clear();
        hcItems.addAll(foundHcs);
        presenter2.notifyDataSetChanged();

        if (hcItems.size() == 0) {
            notFoundView.setVisibility(View.VISIBLE);
        } else {
            notFoundView.setVisibility(View.GONE);
        }

        Logger.logHcFinder("onListUpdated >>>>>");
        for (HcListItem item : foundHcs) {
            Logger.logHcFinder(item.toString());
        }
        Logger.logHcFinder("<<<<< onListUpdated");
    }

    @Override
    public void showTitle() {
        title.setText(R.string.select_home_center_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.select_home_center_subtitle);
    }

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        // Each bind sets a new HcFinderPresenterImpl model on the cached presenter, then attaches
        // the subflow state, then sets the view and starts the search.
        presenter = PresenterCache.getInstance().getPresenter(HcFinderModule.class);
        getPresenter().setModel(new HcFinderPresenterImpl(getWizardPresenter(subflow), ralmefenIdComm));

        getPresenter().attachState(subflow);

        registerPresenterListener();
    }

    private void registerPresenterListener() {
        presenter.setView(this);
        // Starts the search with this screen as the list listener, so resumeFinder can restart it.
        getPresenter().startFinder(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops discovery while the screen is not visible. onResume restarts it through
        // resumeFinder.
        getPresenter().stopFinder();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().resumeFinder();
    }

    @Override
    public String getHelpText() {
        return RalmefenIdLoginFragment.class.getName();
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - HC finder";
    }

    public void onSearchFinished() {
    }

    @Override
    public void showAdminLoginError() {
        // Shown through the finder view interface with fixed error title and text resources.
        showErrorDialog(R.string.hud_title_error, R.string.home_center_login_error_text);
    }
}
