/*
 * Supplies UpdateFragmentBase with the layout, background, images and view ids for the update
 * offer screen, and sets the title shown when skipping is offered. The image padding scales with
 * screen height.
 */
package com.ralmefen.hc_wizard.update4;

import com.ralmefen.R;
import com.ralmefen.backend.helpers.UiUtils;

public class UpdateFragmentHc2 extends UpdateFragmentBase {

    @Override
    protected int getImageHeight() {
        // Integer division by 6: a 1920 pixel tall screen gives 320, and a 1000 pixel one gives
        // 166.
        return UiUtils.getScreenSize().y / 6;
    }

    @Override
    public void showTitleWithSkip() {
        // The presenter calls this instead of showTitle when the wizard state reports its status
        // as loaded.
        title.setText(R.string.hc_update_title_with_skip);
    }

    @Override
    protected int getSkipForWeekId() {
        return R.id.skipForWeek;
    }

    @Override
    protected int getTermsId() {
        return R.id.terms;
    }

    @Override
    protected int getAcceptId() {
        return R.id.accept;
    }

    @Override
    protected int getChangelogId() {
        return R.id.seeChangelog;
    }

    @Override
    protected int getHc2ImageId() {
        return R.drawable.wizard_hc2_update;
    }

    @Override
    protected int getHcLiteImageId() {
        return R.drawable.wizard_hclite_update;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.body_hc_update;
    }

    @Override
    protected int getBackgroundId() {
        return R.drawable.wizard_bg_2;
    }

    @Override
    protected int getVersionId() {
        return R.id.hcVersion;
    }

    @Override
    protected int getTermsCheckId() {
        return R.id.termsCheckbox;
    }

    @Override
    protected int getUpdateButtonId() {
        return R.id.updateButton;
    }

    @Override
    protected int getSkipButtonId() {
        return R.id.skipButton;
    }
}
