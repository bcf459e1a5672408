/*
 * Shows a plugin device's playlist in a list. The list is refilled from JSON that arrives through
 * onPluginEvent, and the row whose id equals selectedId is highlighted. Tapping a row or its
 * remove button sends a "playlist" command back to the device. Cover images load from a base URL
 * built from the device's IPAddress and port properties. On each touch move, the list decides
 * whether the enclosing ScrollView may take the gesture: the list keeps it while it can still
 * scroll in the drag direction and releases it at the top or bottom edge. Selection updates scroll
 * the chosen row toward the middle unless a finger is down.
 */
package com.ralmefen.plugin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.NestPlugin;
import com.ralmefen.commons.json.GsonProvider;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlaylistView extends ListView {
    /**
     * One row layout serves two roles: it is given to the ArrayAdapter and it is inflated in
     * getView.
     */
    private static final int ITEM_LAYOUT = R.layout.sonos_plugin_list_item;

    NestPlugin device;

    BaseActivity app;
    ArrayAdapter<PlaylistItem> adapter;
    /**
     * Id of the highlighted row, -1 until a tap or a currentId event sets it. Read by getView for
     * highlighting and by scrollToSelected for positioning.
     */
    Integer selectedId = -1;

    /**
     * Backing list shared with the adapter. adapter.clear and add in setItems change this same
     * list, so the click listener's items.get(position) sees the current rows.
     */
    List<PlaylistItem> items = new ArrayList<PlaylistItem>();
    /**
     * Y of the last ACTION_DOWN. Every move is compared with this start point, not with the
     * previous move.
     */
    float previousY = -1;
    float currentY = 0;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. It blocks automatic scrolling while
     * the user is touching the list.
     */
    boolean touchActive = false;

    /**
     * Stays empty when the device has no IPAddress property, so cover paths are then used
     * unprefixed.
     */
    String baseUrl = "";

    public PlaylistView(BaseActivity activity, NestPlugin device) {
        super(activity);
        this.device = device;
        this.app = activity;
        // Runs before the adapter is attached, because getView prefixes every cover path with
        // baseUrl.
        buildBaseUrl();

        adapter = new PlaylistAdapter(activity, items);
        setAdapter(adapter);

        // Removes dividers and sets a custom selector; row highlighting itself is done per row in
        // getView.
        setDivider(null);
        setDividerHeight(0);
        setSelector(app.getResources().getDrawable(R.drawable.sonos_playlist_selector));

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlaylistItem item = items.get(position);
                // Set locally before the redraw, so the tapped row highlights at once rather than
                // waiting for a currentId event from the device.
                selectedId = items.get(position).id;
                adapter.notifyDataSetChanged();

                JsonObject json = new JsonObject();
                json.addProperty("id", item.id);

                // The payload is built by concatenation; for example, id 7 gives {"id":7}.
                PlaylistView.this.device.sendCommand("playlist", "currentIdUpdate", "{\"id\":" + item.id + "}");
            }
        });
    }

    private void buildBaseUrl() {
        // Both properties are cast to String, so a non-String value throws ClassCastException
        // here, inside the constructor.
        String ip = (String) device.getOptionalProperties().get("IPAddress");
        String port = (String) device.getOptionalProperties().get("port");

        if (ip != null) {
            baseUrl = "http://" + ip + (port == null ? "" : (":" + port.replaceAll("\\s+", "")));
        }
    }

    /**
     * One playlist entry, filled by Gson from the JSON array in updatePlaylist.
     */
    public static class PlaylistItem {
        String title;
        String subtitle;
        String coverPath;
        Integer id;
    }

    /**
     * Inner class: it reads the outer view's selectedId, baseUrl, app and device on every bind.
     */
    public class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {
        private final Context context;
        private List<PlaylistItem> items;

        public PlaylistAdapter(Context context, List<PlaylistItem> items) {
            super(context, ITEM_LAYOUT, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PlaylistItem item = items.get(position);
            View rowView = convertView;

            // Reuses a recycled row when one is offered and inflates a new one only otherwise.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(ITEM_LAYOUT, parent, false);
            }

            TextView title = (TextView) rowView.findViewById(R.id.sonosTitle);
            TextView subtitle = (TextView) rowView.findViewById(R.id.sonosSubtitle);
            ViewGroup removeContainer = (ViewGroup) rowView.findViewById(R.id.sonosRemoveContainer);
            final ImageView removeIcon = (ImageView) rowView.findViewById(R.id.sonosRemove);
            ImageView coverImage = (ImageView) rowView.findViewById(R.id.sonosAlbumCover);

            // Clears the previous cover and resets the remove icon, so a reused row does not show
            // the old item's image while the new one loads.
            coverImage.setImageDrawable(null);
            removeIcon.setImageResource(R.drawable.remove_playlist1);

            title.setText(item.title);
            subtitle.setText(item.subtitle);

            // Highlight is grey at alpha 76 of 255, about 30% opacity. Other rows drop their
            // background, so a recycled row does not keep a stale highlight.
            if (selectedId != null && selectedId.equals(item.id)) {
                rowView.setBackgroundColor(Color.argb(76, 178, 178, 178));
            } else {
                rowView.setBackgroundDrawable(null);
            }

            app.lifecycleHelper.display(baseUrl + item.coverPath, coverImage, null);
            // A fresh listener is set on each bind and captures this row's item, so a recycled
            // view always acts on the item it currently shows.
            removeContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Nothing is removed locally; the row stays until a new playlist arrives as a
                    // "ui.playlist.value" event.
                    device.sendCommand("playlist", "removeSong", "{\"id\":" + item.id + "}");
                    removeIcon.setImageResource(R.drawable.remove_playlist1);
                }
            });

            return rowView;
        }
    }

    /**
     * Handles two event names and ignores others. Any failure is logged and swallowed, leaving the
     * current list and selection unchanged: a non-String value, a non-numeric id, bad JSON or a
     * null playlist.
     */
    public void onPluginEvent(String name, Object value) {
        try {
            if (name.equals("ui.playlist.currentId")) {
                // The value must be a decimal String such as "7". If Integer.valueOf throws,
                // selectedId keeps its old value.
                selectedId = Integer.valueOf((String) value);
                updateSelection(selectedId);
            } else if (name.equals("ui.playlist.value")) {
                String playlistStr = (String) value;
                updatePlaylist(playlistStr);
            }
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    void updateSelection(Integer id) {
        BaseApplication.logCustom("PLUGINS", "updateSelection " + id);
        selectedId = id;
        // Scrolls first, then notifies the adapter so rows repaint with the new highlight.
        scrollToSelected();
        adapter.notifyDataSetChanged();
    }

    void updatePlaylist(String jsonString) {
        BaseApplication.logCustom("PLUGINS", "updatePlaylist");

        Type listType = new TypeToken<ArrayList<PlaylistItem>>() {
        }.getType();
        // Gson returns null for the JSON text "null", and setItems then throws; onPluginEvent
        // catches and logs it.
        List<PlaylistItem> newItems = GsonProvider.getGson().fromJson(jsonString, listType);
        setItems(newItems);
    }

    @SuppressLint("NewApi")
    void scrollToSelected() {
        BaseApplication.logCustom("PLUGINS", "navigateToSelectedItem, " + selectedId + " size " + items.size());

        // While a finger is down, the list is not moved under it. The highlight still repaints
        // through notifyDataSetChanged in updateSelection.
        if (touchActive) {
            return;
        }

        // Linear search that stops at the first row whose id equals selectedId. If nothing
        // matches, the list does not scroll.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id.equals(selectedId)) {
                BaseApplication.logCustom("PLUGINS", "navigate to: " + selectedId);

                if (UiUtils.hasHoneycomb() && getChildCount() > 0) {
                    // The offset centres the row, assuming rows are as tall as the first visible
                    // child. For example, list height 600 and row height 100 give 300 - 50 = 250px
                    // from the top. The child-count check guards getChildAt(0).
                    this.smoothScrollToPositionFromTop(i, ((getHeight() / 2) - getChildAt(0).getHeight() / 2));
                } else {
                    this.smoothScrollToPosition(i);
                }

                return;
            }
        }
    }

    void setItems(List<PlaylistItem> newItems) {
        // Fails fast so the adapter is not cleared when no replacement list exists.
        if (newItems == null) {
            throw new NullPointerException("playlist is null");
        }
        // Clears then re-adds through the adapter, which also changes the shared items list.
        adapter.clear();
        for (PlaylistItem i : newItems) {
            adapter.add(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        currentY = motionEvent.getY();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recording the start point and claiming the gesture on DOWN keeps the ScrollView
                // from stealing the first moves.
                previousY = currentY;
                touchActive = true;

                BaseApplication.logCustom("PT", "________________ACTION____DOWN____: " + "prev: " + previousY + " current: " + currentY + " maxScroll: " + getMaxScroll() + " currScroll: "
                        + getCurrentScroll());

                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands control back to the parent when the gesture ends, so later touches start
                // from the default.
                touchActive = false;
                allowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                BaseApplication.logCustom("PT", "ACTION_MOVE: " + "prev: " + previousY + " current: " + currentY + " maxScroll: " + getMaxScroll() + " currScroll: " + getCurrentScroll());

                // No vertical change yet: the current intercept setting is kept.
                if (currentY == previousY) {
                    BaseApplication.logCustom("PT", "WAIT == ");
                } else if (currentY > previousY) {
                    if (getCurrentScroll() == 0) {
                        BaseApplication.logCustom("PT", "BLOCKING");
                        allowParentIntercept();
                    } else {
                        BaseApplication.logCustom("PT", "SCROLL LIST");
                        disallowParentIntercept();
                    }
                } else {
                    // The finger has moved up. When the list reaches getMaxScroll it cannot scroll
                    // further, so the parent may take over.
                    if (getCurrentScroll() == getMaxScroll()) {
                        BaseApplication.logCustom("PT", "BLOCKING");
                        allowParentIntercept();
                    } else {
                        BaseApplication.logCustom("PT", "SCROLL LIST");
                        disallowParentIntercept();
                    }
                }

                break;
        }

        // Always reports the event as handled, whatever the superclass returns, so this view keeps
        // receiving the gesture.
        super.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Failures are only logged; this includes having no ScrollView ancestor.
     */
    private void disallowParentIntercept() {
        try {
            findScrollParent(PlaylistView.this).requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    private void allowParentIntercept() {
        try {
            findScrollParent(PlaylistView.this).requestDisallowInterceptTouchEvent(false);
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
    }

    /**
     * Walks up getParent until it finds a ScrollView. With none, parent becomes null and the next
     * call throws NullPointerException, which the intercept helpers catch.
     */
    private ViewParent findScrollParent(ViewParent view) {
        ViewParent parent = view.getParent();

        if (parent != null && parent instanceof ScrollView) {
            return parent;
        }

        return findScrollParent(parent);
    }

    /**
     * Estimate that assumes every row is as tall as the first visible one. For example, 20 rows of
     * 100px in a 600px list give 2000 - 600 = 1400.
     */
    public int getMaxScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        int elementCount = adapter.getCount();
        int elementHeight = getChildAt(0).getHeight();
        int listHeight = getHeight();

        return (elementCount * elementHeight - listHeight);
    }

    /**
     * Approximate pixel offset: first visible position times row height, plus the part of the
     * first child scrolled off the top. For example, position 5, top -30 and height 100 give 530.
     */
    public int getCurrentScroll() {
        if (getChildCount() == 0) {
            return 0;
        }
        View fv = getChildAt(0);
        return -fv.getTop() + getFirstVisiblePosition() * fv.getHeight();
    }

}
