/*
 * Keeps the popups of one list type sorted by descending id after every add or remove, and tells a
 * single OnCountChangedListener the new size after each change. Removing a popup also posts a bus
 * event with the new size and the count of entries not flagged as removed. The event class depends
 * on the list type. PopupManager holds one instance for current popups and one for history.
 */
package com.ralmefen.backend.homeNotifications;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events.PopupShowEvent;
import com.ralmefen.backend.d.a.Events.PopupTapEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PopupList {

    private List<Popup> popups = new ArrayList<Popup>();
    private PopupListAdapter.ListType listType = PopupListAdapter.ListType.CURRENT;
    private OnCountChangedListener listener;


    public PopupList(PopupListAdapter.ListType listType) {
        this.listType = listType;
    }

    public void setListener(OnCountChangedListener listener) {
        this.listener = listener;
        // The listener receives the current size at once rather than waiting for the next change.
        notifyListener();
    }

    private void notifyListener() {
        if(listener != null) {
            listener.onCountChanged(popups.size());
        }
    }

    public void clear() {
        popups.clear();
        notifyListener();
    }

    public List<Popup> getPopups() {
        // Returns the backing list itself, so edits made through it skip sorting and listener
        // calls.
        return popups;
    }

    /**
     * Linear scan that returns the first popup with the id, or null; duplicates can exist because
     * adding does not check ids.
     */
    public Popup findById(int id) {
        Popup result = null;
        for(Popup popup : popups) {
            if(id == popup.id) {
                result = popup;
                break;
            }
        }
        return result;
    }

    public Popup getFirst(){
        dumpPopups();

        if(hasPopups()) {
            return popups.get(0);
        }
        return null;

    }

    private void dumpPopups() {
        BaseApplication.logCustom("popup","@@@@@@@@@@@@");
        for(Popup p: popups) {
            BaseApplication.logCustom("popup","@"+p.id+" "+p.title);
        }
        BaseApplication.logCustom("popup", "@@@@@@@@@@@@");
    }

    public boolean hasPopups() {
        return popups != null && popups.size() > 0;
    }

    public void addPopup(Popup alert) {
        popups.add(alert);
        sortById(popups);
        notifyListener();
    }

    private void sortById(List<Popup> list) {
        Collections.sort(list, new Comparator<Popup>() {
            @Override
            public int compare(Popup lhs, Popup rhs) {
                // The reversed comparison gives descending order, so ids 3, 7, 5 become 7, 5, 3
                // and getFirst returns the highest id.
                return Integer.signum(rhs.id - lhs.id);
            }
        });
    }

    public void addPopups(List<Popup> newAlerts) {
        popups.addAll(newAlerts);
        sortById(popups);
        notifyListener();
    }

    public void removePopup(Popup popup) {
        // Matches by equals, which Popup does not override, so only that same instance is removed;
        // a popup that is absent still triggers the notify and the post.
        popups.remove(popup);
        sortById(popups);
        notifyListener();

        BaseApplication.logCustom("popup", "REMOVING SIZE: "+ popups.size());

        if(listType.equals(PopupListAdapter.ListType.CURRENT)) {
            BaseApplication.getEventBus().post(new PopupShowEvent(popup, popups.size(), countNotRemoved()));
        } else  {
            BaseApplication.getEventBus().post(new PopupTapEvent(popup, popups.size(), countNotRemoved()));
        }
    }

    public int countNotRemoved() {
        int x = 0;
        for(Popup p: popups) {
            if(!p.isRemoved) {
                x++;
            }
        }
        return x;
    }

    public int size() {
        return popups.size();
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
