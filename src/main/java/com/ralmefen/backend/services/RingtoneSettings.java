/*
 * Stores and reads the user's custom push notification sound in Prefs. The picker intent's result
 * goes to onRingtonePicked, which either saves the chosen URI or turns the custom sound off.
 * Readers then validate the saved URI through RingtoneResolver before using it.
 */
package com.ralmefen.backend.services;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.RingtoneResolver;

import java.io.File;

public class RingtoneSettings {
    private Prefs preferences;
    private RingtoneResolver ringtoneResolver;

    public RingtoneSettings(Prefs preferences){
        this.preferences = preferences;
        ringtoneResolver = new RingtoneResolver();
    }

    public Intent createPickerIntent(){
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        // A null existing URI opens the picker with no current selection marked.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        return intent;
    }

    public void onRingtonePicked(Intent intent) {
        Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // A missing URI, such as from choosing silence, turns the feature off. A picked URI is
        // saved, but the enabled flag is left as it was.
        if(uri == null){
            setCustomSoundEnabled(false);
        } else {
            saveSoundUri(uri);
        }
    }

    public void setCustomSoundEnabled(boolean value) {
        preferences.putBoolean("CUSTOM_PUSH_SOUND", value);
    }

    private void saveSoundUri(Uri uri) {
        preferences.putString("PUSH_SOUND_URI", uri.toString());
    }

    public String getPushSoundUri(Context context) {
        // Returns null when nothing is saved or the resolver rejects the saved string, so callers
        // get null rather than an unusable URI.
        if(hasValidSound(context)){
            return preferences.getString2("PUSH_SOUND_URI", null);
        }
        return null;
    }

    private boolean hasValidSound(Context context) {
        String soundUri = preferences.getString2("PUSH_SOUND_URI", null);
        return soundUri != null && ringtoneResolver.resolve(context, soundUri);
    }

    public String getSoundTitle(Context context) {
        String soundUri = preferences.getString2("PUSH_SOUND_URI", null);
        if(soundUri == null) return null;

        Uri uri = Uri.parse(soundUri);
        // The ringtone's own title is used when the system can load it; otherwise the name comes
        // from the path the resolver returns, for example a path ending in sounds/beep.mp3 gives
        // beep.mp3.
        Ringtone sound = RingtoneManager.getRingtone(context, uri);

        if (sound != null) {
            return  sound.getTitle(context);
        }

        String path = ringtoneResolver.resolve(context, uri);
        return new File(path).getName();
    }

    public boolean isCustomSoundEnabled(){
        return preferences.getBoolean2("CUSTOM_PUSH_SOUND", false);
    }
}
