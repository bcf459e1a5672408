/*
 * Steps the user through the setup pages for the HC type chosen earlier, picking id arrays and
 * view measurements by that type. setModel reads the type from the WizardState guard and loads the
 * arrays, so it must run before setView, which reads the same type, and before render or showPage,
 * which index the arrays by page.
 */
package com.ralmefen.hc_wizard.pager;

import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class ConfigurePagerPresenter extends BasePresenter<ConfigurePagerImages, ConfigurePagerContract.ConfigurePagerBaseView>
    implements ConfigurePagerContract.ConfigurePagerView<ConfigurePagerImages>
{
    private int[] subtitleIds;
    private int[] titleIds;
    private double[] heights;
    private double titleHeight;
    private int[] imageIds;
    private int currentPage = 0;
    private HcConnectionState.HcType hcState;

    @Override
    public void setModel(ConfigurePagerImages model) {
        super.setModel(model);

        // The type comes from the shared state written by the choice step; a null type makes the
        // equals calls below throw NullPointerException.
        hcState = ((WizardState)errorHandler.getGuard()).getHcTypeCallback();

        loadIdsForHcState();
    }

    private void loadIdsForHcState () {
        // For any type other than HC2 or HCL, none of the three arrays is loaded and they stay
        // null.
        if (hcState.equals(HcConnectionState.HcType.HC2)) {
            loadHc2Ids();
        } else if (hcState.equals(HcConnectionState.HcType.HCL)) {
            loadHclIds();
        }
    }

    private void loadHc2Ids() {
        titleIds = model.getHc2TitleIds();
        subtitleIds = model.getHc2SubtitleIds();
        imageIds = model.getHc2ImageIds();
    }

    private void loadHclIds() {
        titleIds = model.getHclTitleIds();
        subtitleIds = model.getHclSubtitleIds();
        imageIds = model.getHclImageIds();
    }

    public void setView(ConfigurePagerContract.ConfigurePagerBaseView view) {
        super.setView(view);
        // HC2 takes the view's title measurements and HCL its subtitle ones.
        if (hcState.equals(HcConnectionState.HcType.HC2)) {
            heights = getView().getTitles();
            titleHeight = getView().getTitleHeight();
        } else if (hcState.equals(HcConnectionState.HcType.HCL)) {
            heights  = getView().getSubtitles();
            titleHeight = getView().getSubtitleHeight();
        }
    }

    @Override
    protected void render () {
        // Shows page 0 unless showPage has already moved currentPage.
        getView().setTitleRes(titleIds[currentPage]);
        getView().setSubtitleRes(subtitleIds[currentPage]);
    }

    @Override
    public void onNextPressed() {
        // Finishing does not depend on currentPage; the next step is chosen from this named item.
        errorHandler.setNamedItem(new SimpleNamedItem("CONFIGURE_PAGER_FINISHED"));
    }

    @Override
    public void showPage(int position) {
        getView().setTitleRes(titleIds[position]);
        getView().setSubtitleRes(subtitleIds[position]);
        currentPage = position;

        // Index 4 is the last of five pages, so showPage(3) shows the next button and showPage(4)
        // the last-page button.
        if (currentPage == 4) {
            getView().showLastPageButton();
        } else {
            getView().showNextButton();
        }
    }

    @Override
    public void onPageChanged (int page) {
        // Moving off page 0 shows the back button; the other buttons are hidden on every page
        // change.
        if (page != 0) {
            getView().showBackButton();
            getView().hideButtons();
        }

        getView().hideButtons();
    }

    @Override
    public int[] getPageImages() {
        return imageIds;
    }
}
