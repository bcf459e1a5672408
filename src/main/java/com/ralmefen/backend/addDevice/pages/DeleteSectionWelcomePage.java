/*
 * Lets the user pick a section to delete. createView lists the sections from getFilteredDevices in
 * a DeviceListView and preselects the first one. If the list is empty, it disables the next button
 * instead. Tapping an item replaces selectedSection. On advance, canAdvance stores the chosen
 * section in the ProfileSequence flow through setScene, and RemoveSectionNoticePage later reads it
 * back with getScene.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.devices.ProfileSequence;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Section;

import java.util.List;

public class DeleteSectionWelcomePage extends AddDevicePage {

    private DeviceListView sectionList;
    /**
     * Stays null until createView preselects a section or an item is tapped. canAdvance refuses to
     * advance while it is null.
     */
    private Section selectedSection;

    private DeviceListView.ItemClickListener sectionClickListener = new DeviceListView.ItemClickListener() {
        @Override
        public void onClick(DeviceListView.AddDeviceItem addDeviceItem) {
            // This cast relies on the list holding only Section objects, which is how createView
            // builds it.
            selectedSection = (Section) addDeviceItem;
        }
    };

    @Override
    public int getTitleRes() {
        return R.string.page_delete_section_intro_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_delete_section_intro_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();
        nextButton.setText(R.string.page_button_delete);
    }

    @Override
    protected boolean canAdvance() {
        // Returning false keeps the user on this page when nothing is selected, which is what
        // happens with an empty list.
        if (selectedSection == null) {
            return false;
        }
        // This page only works inside a ProfileSequence flow; any other flow type makes this cast
        // throw ClassCastException.
        ProfileSequence sequence = (ProfileSequence) controller.getFlow();
        sequence.setScene(selectedSection);
        return true;
    }

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        List<Section> sections = getFilteredDevices();

        sectionList = new DeviceListView(BaseActivity.getBaseInstance2(), sections, sectionClickListener);
        int sectionListWidth = ListWidthHelper.getListWidth(layout.getResources());
        // The value -1 is passed to updateItems unchanged when there are no sections.
        int selectedId = -1;
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(sectionListWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The margins are given in dp (140 top, 90 bottom, 30 on each side) and converted with
        // dpToPx before use.
        int topMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 140);
        int bottomMargin = UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 90);
        int sideMargin= UiUtils.dpToPx(BaseActivity.getBaseInstance2(), 30);
        listParams.setMargins(sideMargin,topMargin,sideMargin,bottomMargin);
        sectionList.setLayoutParams(listParams);
        layout.addView(sectionList);

        // Because the first section is preselected, canAdvance can succeed without any tap. With
        // no sections, the next button is disabled instead.
        if (sections.size() > 0) {
            selectedSection= sections.get(0);
            selectedId = selectedSection.getId();
        } else {
            setNextEnabled(false);
        }
        sectionList.updateItems(sections, selectedId);
    }

    @Override
    public String getPageName() {
        return "Delete Section Welcome";
    }
}
