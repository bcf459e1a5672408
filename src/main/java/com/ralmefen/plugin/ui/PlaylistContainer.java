/*
 * Builds a vertical playlist panel: a bold, centred, white "PLAYLIST" header of fixed height sits
 * above a PlaylistView for the given device. Plugin events reach the list only through onEvent.
 */
package com.ralmefen.plugin.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.NestPlugin;

public class PlaylistContainer extends LinearLayout {

    NestPlugin device;

    BaseActivity app;
    PlaylistView playlist;
    Integer selectedId = -1;

    public PlaylistContainer(BaseActivity activity, NestPlugin device, int maxWidth, int maxHeight) {
        super(activity);
        this.device = device;
        this.app = activity;

        // Header height in pixels from UiUtils.dpToPx. The list height below subtracts this value,
        // so header and list together fit in maxHeight.
        int headerhHeight = UiUtils.dpToPx(app, 40);

        setOrientation(LinearLayout.VERTICAL);

        TextView titleTV = new TextView(app);
        titleTV.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerhHeight));
        titleTV.setText("PLAYLIST");
        titleTV.setTextColor(Color.WHITE);
        titleTV.setGravity(Gravity.CENTER);
        titleTV.setTypeface(null, Typeface.BOLD);
        titleTV.setTextSize(18);

        playlist = new PlaylistView(app, device);

        // The list takes the full maxWidth but only the height left under the header. For example,
        // maxHeight 600 with a 120px header leaves 480px for the list.
        LayoutParams playlistParameters = new LayoutParams(maxWidth, maxHeight - headerhHeight);
        playlist.setLayoutParams(playlistParameters);

        addView(titleTV);
        addView(playlist);
    }

    /**
     * Forwards the event unchanged. PlaylistView.onPluginEvent reacts only to the playlist event
     * names and ignores any other name.
     */
    public void onEvent(String name, Object value) {
        playlist.onPluginEvent(name, value);
    }

}
