/*
 * Lays out rooms as a top bar of pages with five items each. refresh takes a section and a filter
 * type from the owning fragment, keeps the rooms that have matching devices or scenes, and derives
 * the page count. instantiateItem builds one page of TopBarItemHolder items. A click either opens
 * room fragments or writes the room into the shared TopBarState and updates the owning view.
 * notifyDataSetChanged reruns refresh before the pager recounts, and POSITION_NONE makes every
 * page rebuild.
 */
package com.ralmefen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.alarm.dialogs.AlarmDialogHelper;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Numbered;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.customViews.TopBarItemHolder;
import com.ralmefen.fragments.SectionFragment;
import com.ralmefen.fragments.DevicesPagerFragment;
import com.ralmefen.fragments.RoomDevicesFragment;
import com.ralmefen.alarm.RoomsListFragment;
import com.ralmefen.roomviews.RoomsRoomsFragment;

import java.util.ArrayList;

public class TopBarPagerAdapter extends PagerAdapter {

	/**
	 * Holds the holders of the pages that are currently instantiated, keyed by page position and
	 * ordered by slot. destroyItem drops a page's entry, so a rebuilt page starts with an empty
	 * list.
	 */
	public SparseArray<ArrayList<TopBarItemHolder>> viewsByPage = new SparseArray<ArrayList<TopBarItemHolder>>();
	DebugActivity activity = null;
	int pageCount = 0;
	ArrayList<Room> items = new ArrayList<Room>(); 
	/**
	 * Set to 0 when built with a RoomDevicesFragment and to 1 with a DevicesPagerFragment. It
	 * decides where refresh reads its state and what a click does.
	 */
	int mode = 0;
	RoomDevicesFragment fragment;
	int sourceType = 0;
	boolean showIcons = false;
	TopBarState selection;
	DevicesPagerFragment devicesFragment;

	public TopBarPagerAdapter(DebugActivity act, RoomDevicesFragment fragment, boolean withIcons) 
	{
		showIcons = withIcons;
		activity = act;
		this.fragment = fragment;
		mode=0;
		refresh();
	}
	
	/**
	 * showIcons keeps its default false here, so this bar never shows alarm status images.
	 */
	public TopBarPagerAdapter(DebugActivity act, DevicesPagerFragment fragment) 
	{
		activity = act;
		devicesFragment = fragment;
		mode=1;
		refresh();
	}
	
	public void refresh()
	{
		items.clear();
		switch (mode)
		{
			case 1:
			{
				sourceType = devicesFragment.getDeviceIndex();
				selection = devicesFragment.currentDevice;
				break;
			}
			case 2:
			{
				break;
			}
			default:
				selection = fragment.roomSettings;
				sourceType = fragment.getRoomId();
		}

		Section section = null;
		// Uses the section keyed Integer.MAX_VALUE when icons are shown or the source type is 11;
		// otherwise it uses the selection's own section.
		if (showIcons)
			section = (Section)HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
		else if (sourceType == 11)
			section = (Section)HomeCenterState.getInstance().getDeviceMap().get(Integer.MAX_VALUE);
		else
			section = (Section)HomeCenterState.getInstance().getDeviceMap().get(selection.sectionId);
				
		ArrayList<? extends Numbered> allRooms = (ArrayList) DeviceQuery.sortByOrder(section.rooms);
		for (int i=0; i<allRooms.size(); i++)
		{
			Room room = (Room) allRooms.get(i);
			// Source type 14 keeps rooms that have scenes. A room without scenes still falls
			// through to the device filter with type 14, and type 11 filters as type 3.
			if (sourceType == 14 && room.scenes.size() > 0)
			{
				items.add(room);
			}
			else
			{
				int type = sourceType == 11 ?  3 : sourceType;					
				ArrayList<? extends Numbered> devices = HomeCenterState.getInstance().getApi().filterRoom(room, type); 
				
				if (devices.size() > 0)
					items.add(room);
			}
		}
		// Rounds up: 7 rooms give 2 pages and 0 rooms give 0 pages.
		pageCount =  (int)Math.ceil(((float)items.size()) / 5);
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		refresh();
		super.notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(View collection, int position) 
	{
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup layout = (ViewGroup) collection;

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.top_bar_icon_list, layout, false);
		
		view.setTag("top_bar_list" + position);
		layout.addView(view);		
		ArrayList<View> buttons = UiUtils.findViewsByTag(view, "top_bar_list_item");
		
		// Each of the five items gets 90 percent of the screen width divided by five; for example,
		// 1080 px gives 194 px.
		int width = (int)(UiUtils.getScreenSize().x * 0.9f / 5);
		
		for (int i = 0; i < buttons.size(); i++) 
		{
			ViewGroup item = (ViewGroup)buttons.get(i);			
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.width = width;			
			item.setLayoutParams(params);
		}

		// Needs at least five tagged items in the layout. Each tag holds the item's index across
		// all pages, position * 5 + i, which the click listener parses back. Slots past the last
		// room are hidden and are neither bound nor stored in viewsByPage.
		for (int i = 0; i < 5; i++) 
		{
			View itemView = buttons.get(i);
			TopBarItemHolder holder = new TopBarItemHolder(activity, itemView);
			holder.getView().setTag("top_bar_list_item" + (position * 5 + i));
			holder.getView().setSelected(selection.index == (position * 5 + i));
			if ((position * 5 + i) >= items.size())
			{
				holder.getView().setVisibility(View.INVISIBLE);
			}
			else
			{
				Room room = items.get(position * 5 + i);
				holder.getView().setVisibility(View.VISIBLE);
				addView(position, i, holder);
				bindItem(holder.getView(), room, holder);
			}
			
		} 
		return view;
	}

	/**
	 * Inserts at index, which needs slots 0 to index - 1 to be present already. That holds because
	 * instantiateItem adds slots from 0 upward, and empty slots only follow the last room.
	 */
	public void addView(int position, int index, TopBarItemHolder holder)
	{
		ArrayList<TopBarItemHolder> list = viewsByPage.get(position);
		if (list == null)
			list = new ArrayList<TopBarItemHolder>();
		
		list.add(index, holder);
		viewsByPage.put(position, list);					
	}
	
	protected void bindItem(final View itemView, final Room room, final TopBarItemHolder holder) 
	{
		holder.getTitleText().setText(room.getName());
		holder.setDevice(room);
		updateIcons(holder, true);
		
		itemView.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				int index = Integer.valueOf(((String)itemView.getTag()).replace("top_bar_list_item", ""));
				
				// Source type 11 opens the rooms page for this room through entry 3 of
				// bottomIconsMap instead of changing the bar selection.
				if (sourceType == 11)
				{
					activity.showFragment(NavigationActivity.ROOMS_PAGE, RoomsRoomsFragment.class);
					activity.bottomIconsMap.get(3).groupId = room.getId();
					activity.bottomIconsMap.get(3).sectionId = room.getSectionId();
	        		activity.showFragment(NavigationActivity.ROOMS_PAGE, RoomsListFragment.class);
				}
				else
				{
					// Writes into the TopBarState that refresh took from the fragment, so the
					// fragment sees the new room when it reloads.
					selection.index = index;
					selection.groupId = room.getId();
					selection.selectedRoomId = room.getId();
					
					
					if (mode == 0)
					{
						fragment.updateTitle();
						fragment.updateHeaderButton();
						fragment.reloadDevices(true);
					}
					else
					{
						// Other modes show this source type's fragment class in the current stack;
						// nothing happens when there is no such class.
						Class clazz = RoomDevicesFragment.getFragmentClass(sourceType);
						if (clazz != null)
						{
							activity.showFragmentInCurrentStack(clazz, true);
						}
					}
				}
			}
		});
	}
	
	/**
	 * With force, the status image is set at once and its resource id is stored as the alarm
	 * view's tag. Without force, the tag is compared and the change is animated only when it
	 * differs, so a forced call must come first, as bindItem does.
	 */
	public void updateIcons(TopBarItemHolder holder, boolean force)
	{
		Room room = (Room)holder.getDevice();
		ImageView image = holder.getIconImage();
		ImageView alarm = holder.getLedImage();
		
		RoomIcon.setRoomImage(room.getIconId(), image, activity);
		
		int statusImage = -1;

		// Only bars with showIcons show the room's arm status; a -1 from armIcon hides the alarm
		// view.
		if (showIcons)
		{
			statusImage = AlarmDialogHelper.armIcon(HomeCenterState.getInstance().getApi().selectionOfRoom(room));
		}
		else
		{
			alarm.setVisibility(View.INVISIBLE);
		}
		
		if (statusImage != -1)
		{
			alarm.setVisibility(View.VISIBLE);
			if (force)
			{
				alarm.setBackgroundResource(statusImage);
				alarm.setTag(statusImage);
			}
			else if (!((Integer)alarm.getTag()).equals(statusImage))
			{
				SectionFragment.animateBackground(alarm, statusImage);				
			}						
		}
		else
		{
			alarm.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		removeViews(position);
	}
	
	public void removeViews(int position)
	{
		viewsByPage.delete(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}		
}
