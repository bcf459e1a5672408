/*
 * Configures the shared section screen for scenes: it reports section type 14 and takes its top
 * bar sections and grid rooms straight from the API's non-empty lists instead of the base class's
 * filtering by section type, then supplies its screen name and title.
 */
package com.ralmefen.fragments;

import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

import java.util.List;

public class ScenesFragment extends SectionFragment
{
    public static int sectionType = 14;

    @Override
    public int getSectionType()
    {
        return sectionType;
    }

    @Override
    protected List<Section> getRooms()
    {
        return HomeCenterState.getInstance().getApi().nonEmptySections();
    }

    @Override
    protected List<Room> getVisibleItems(Section section)
    {
        return HomeCenterState.getInstance().getApi().nonEmptyRooms(section);
    }

    @Override
    public String getScreenName()
    {
        return "Scenes (Rooms)";
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.MAIN_VIEW_SCENES;
    }
}
