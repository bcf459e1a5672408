/*
 * Shows a swipeable pager of configuration pages with a page indicator, a next/skip button and
 * three LED images. A ConfigurePagerPresenter from PresenterCache gets the subflow state and a
 * ConfigurePagerImages model, and its page images feed the PagerAdapter. Page selections go to
 * both the presenter and the indicator, and scroll-state changes go to the presenter. Title and
 * subtitle text arrive only through setTitleRes and setSubtitleRes. createBody must run before
 * bindPresenter, which needs viewPager.
 */
package com.ralmefen.hc_wizard.setup;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralmefen.R;
import com.ralmefen.backend.customViews.PagerIndicatorView;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.pager.ConfigurePagerContract;
import com.ralmefen.hc_wizard.pager.ConfigurePagerImages;
import com.ralmefen.hc_wizard.pager.ConfigurePagerPresenter;
import com.ralmefen.hc_wizard.pager.PagerAdapter;
import com.ralmefen.hc_wizard.pager.PagerAnimator;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

public class ConfigurePagerFragment extends BaseWizardFragment implements ConfigurePagerContract.ConfigurePagerBaseView {

    private ViewPager viewPager;
    private PagerAnimator animator;
    private Button nextButton;
    private PagerIndicatorView pagerIndicator;
    private List<ImageView> leds = new ArrayList<>();

    /**
     * These fixed fractions override base-class layout values for this screen; the title and
     * subtitle arrays hold three entries each.
     */
    @Override
    public double getTitleHeight() {
        return 0.355;
    }

    @Override
    public double getSubtitleHeight() {
        return 0.667;
    }

    @Override
    public double[] getTitles() {
        return new double[]{0.6675, 0.78846, 0.90209};
    }

    @Override
    public double[] getSubtitles() {
        return new double[]{0.45, 0.545, 0.64};
    }

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        Logger.logWizard("ConfigurePagerFragment: setUpPresenter");
        presenter = PresenterCache.getInstance().getPresenter(ConfigurePagerPresenter.class);
        // Here the state is attached before the model is set, the reverse of the other wizard
        // screens.
        getPresenter().attachState(subflowFragment);
        getPresenter().setModel(new ConfigurePagerImages());
        // Uses the viewPager found in createBody, so the body must already be built; the adapter
        // is built from the presenter's page images.
        viewPager.setAdapter(new PagerAdapter(getActivity(), getPresenter().getPageImages()));

        // The base implementation runs last, after the adapter is in place.
        super.bindPresenter(subflowFragment);
    }


    private ConfigurePagerContract.ConfigurePagerView getPresenter() {
        return (ConfigurePagerContract.ConfigurePagerView) presenter;
    }

    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        Logger.logWizard("ConfigurePagerFragment: inflate body");
        layoutInflater.inflate(R.layout.body_configure_pager, parent);

        viewPager = (ViewPager) parent.findViewById(R.id.viewPager);
        pagerIndicator = (PagerIndicatorView) parent.findViewById(R.id.pagerIndicator);
        nextButton = (Button) parent.findViewById(R.id.nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onNextPressed();
            }
        });

        rootView.setBackgroundResource(R.drawable.wizard_bg_2);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                Logger.logWizard("ConfigurePagerFragment: onPageSelected: " + i);

                // The selected index goes to both the presenter and the indicator, so the two stay
                // on the same page.
                getPresenter().showPage(i);
                pagerIndicator.setCurrent(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Receives the ViewPager scroll state (idle, dragging or settling), not a page
                // index.
                getPresenter().onPageChanged(i);
            }
        });


        // The LEDs are stored in the order led3, led2, led1; hideButtons hides all of them
        // whatever the order.
        leds.add((ImageView) parent.findViewById(R.id.led3));
        leds.add((ImageView) parent.findViewById(R.id.led2));
        leds.add((ImageView) parent.findViewById(R.id.led1));
    }

    /**
     * showLastPageButton labels the button next and showNextButton labels it skip; the presenter
     * picks which to call.
     */
    @Override
    public void showLastPageButton() {
        nextButton.setText(R.string.next);
    }

    @Override
    public void showNextButton() {
        nextButton.setText(R.string.skip);
    }

    /**
     * Empty because the title text comes through setTitleRes; showSubtitle is empty for the same
     * reason.
     */
    @Override
    public void showTitle() {
    }

    @Override
    public void setTitleRes(int titleRes) {
        title.setText(titleRes);
    }

    @Override
    public void setSubtitleRes(int subtitleRes) {
        subtitle.setText(subtitleRes);
    }

    @Override
    public void showSubtitle() {
    }

    /**
     * Hides only the LED images; the next button stays visible.
     */
    @Override
    public void hideButtons() {
        for (ImageView led : leds) {
            led.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showBackButton() {
        if (animator != null)
            animator.stop();
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - configure";
    }

    @Override
    public void onKeyboardShown(int bottomMargin) {

    }

    @Override
    public void onKeyboardHidden() {

    }
}
