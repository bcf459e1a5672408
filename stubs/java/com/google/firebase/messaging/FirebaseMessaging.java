// Stand-in for firebase-messaging's FirebaseMessaging: topic subscriptions are kept on the device
// (no Google server to tell), so the app's subscribe call works without Play services.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String PREFS = "stub_firebase_messaging";
    private static final String TOPICS = "topics";

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<Void> subscribeToTopic(String topic) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<>(prefs.getStringSet(TOPICS, new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet(TOPICS, topics).apply();
        return Tasks.forResult(null);
    }
}
