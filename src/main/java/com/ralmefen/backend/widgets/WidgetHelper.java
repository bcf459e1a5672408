/*
 * Shared helper for app widgets. It picks the layout for each widget type, wires the click intent
 * to a service, and runs services in the foreground on Android O and later. It stores widgets
 * under Widget plus id and fallback maps under WIDGET_FALLBACK_DATA plus id, as JSON in encrypted
 * preferences. loadWidget also converts records in the older AppWidgetProperties format into
 * SceneWidget and saves them back in the new format. The singleton is created lazily without
 * locking.
 */
package com.ralmefen.backend.widgets;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.scene.SceneWidget;
import com.ralmefen.commons.json.GsonProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetHelper {
    private static WidgetHelper instance;
    /**
     * One shared Gson instance, used for every read and write here.
     */
    static Gson gson = GsonProvider.getGson();

    private Prefs widgetPrefs = ServiceLocator.getInstance().getPrefs();

    public static WidgetHelper getInstance() {
        if (instance == null) {
            instance = new WidgetHelper();
        }
        return instance;
    }

    /**
     * Every WidgetType has its own layout; the default branch falls back to the scene layout.
     */
    public RemoteViews createRemoteViews(String packageName, WidgetType type) {
        switch (type) {
            case SCENE:
                return new RemoteViews(packageName, R.layout.app_widget_scene);
            case SWITCH:
                return new RemoteViews(packageName, R.layout.app_widget_switch);
            case SENSOR:
                return new RemoteViews(packageName, R.layout.app_widget_sensor);
            case DIMMABLE:
                return new RemoteViews(packageName, R.layout.app_widget_dimmable);
            case ROLLER:
                return new RemoteViews(packageName, R.layout.app_widget_roller);
            case THERMOSTAT:
                return new RemoteViews(packageName, R.layout.app_widget_thermostat);
            case HEATING_ZONE:
                return new RemoteViews(packageName, R.layout.app_widget_heating_zone);
            case ROOM:
                return new RemoteViews(packageName, R.layout.app_widget_room);
            default:
                return new RemoteViews(packageName, R.layout.app_widget_scene);
        }
    }

    /**
     * The intent targets widget_root, so a tap anywhere on the widget starts the service with the
     * widget id. The widget id is also the request code, so each widget gets its own PendingIntent
     * instead of sharing one whose extras would be overwritten.
     */
    public <W extends IntentService> void setWidgetClickIntent(Context context, int appWidgetId, RemoteViews views, Class<W>
            widgetServiceClass) {
        Intent pendingIntent = new Intent(context, widgetServiceClass);
        pendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        PendingIntent pending = createPendingIntent(context, appWidgetId, pendingIntent, 0);

        views.setOnClickPendingIntent(R.id.widget_root, pending);
    }

    public PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        // From Android O on, getForegroundService is used, and that service must then call
        // startForeground; earlier versions use a plain service intent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            return PendingIntent.getService(context, requestCode, intent, flags);
        }
    }

    /**
     * Call this from services started through createPendingIntent; from O on they must promote
     * themselves soon after starting. Below O it does nothing.
     */
    public void startForegroundNotification(Service service) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Every widget service uses notification id 1.
            service.startForeground(1, buildNotification(service.getApplicationContext()));
        }
    }

    public static Notification buildNotification(Context applicationContext) {
        String NOTIFICATION_CHANNEL_ID = createNotificationChannel2(applicationContext);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID);
        return notificationBuilder.setContentTitle(applicationContext.getString(R.string.APP_NAME))
                .setContentText(applicationContext.getString(R.string.widget_notification_title))
                .setSmallIcon(R.drawable.notification_icon)
                .build();
    }

    /**
     * Needs Android O or later. Creating the channel again with the same id makes no duplicate.
     * IMPORTANCE_NONE keeps the notification silent.
     */
    private static String createNotificationChannel2(Context applicationContext) {
        String channelName = applicationContext.getString(R.string.widget_notification_title);
        String NOTIFICATION_CHANNEL_ID = "channel_widget";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);

        chan.setLightColor(Color.BLUE);
        chan.setDescription(applicationContext.getString(R.string.widget_notification_content));
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager service = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);

        return NOTIFICATION_CHANNEL_ID;
    }

    /**
     * A record that parses to null, or lacks an hcSystemKey, is treated as the old format and
     * converted. Any exception during conversion is logged, and the result of the first parse is
     * returned, possibly null.
     */
    public <W extends BaseWidget> W loadWidget(int widgetId, Class<W> widgetClass) {
        String json = widgetPrefs.getEncryptedString("Widget" + widgetId, "");
        W widget = (W) gson.fromJson(json, widgetClass);
        try {
            if (widget == null || widget.getHcSystemKey() == null) {
                widget = parseLegacyWidget(json);
            }
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        BaseApplication.logCustom("WIDGETS_UPDATE", "WidgetHelper getWidgetData " + widget);
        return widget;
    }

    private <W extends BaseWidget> W parseLegacyWidget(String json) throws JSONException {
        // to support old widgets data model objects
        AppWidgetProperties properties = gson.fromJson(json, AppWidgetProperties.class);

        JSONObject jo = new JSONObject(json);
        // The old JSON keeps the scene id under sceneId; it is copied into the WidgetObject id
        // before the new widget is built.
        properties.getWidgetObject().setId(jo.getJSONObject("widgetObject").getInt("sceneId"));

        // Builds the ConnectionManager key as serial, underscore, login; serial ABC with login
        // admin gives ABC_admin.
        String hcSystemKey = jo.getJSONObject("hcSystem").getString("hcSerial")
                + "_" + jo.getJSONObject("hcSystem").getString("localLogin");
        HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(hcSystemKey);
        W widget = (W) new SceneWidget(properties.getWidgetObject().getSceneId(), properties.getTitle(), properties.getWidgetObject().getIconName(),
                hcSystem.getSerializedName(), properties.getWidgetId());
        // Stores the system under its serial in the legacy slot. It then saves the widget in the
        // new format, so later loads skip this conversion.
        widgetPrefs.putLegacyHcSystem(hcSystem.getHcSerial(), gson.toJson(hcSystem));
        saveWidget(widget);
        return widget;
    }

    /**
     * Overwrites any earlier record with the same widget id.
     */
    public <W extends BaseWidget> void saveWidget(W widget) {
        String data = gson.toJson(widget);
        BaseApplication.logCustom("WIDGETS_UPDATE", "WidgetHelper saveWidgetData " + data);
        widgetPrefs.putEncryptedString("Widget" + widget.getWidgetId(), data);
    }

    /**
     * A null date gives an empty string. Otherwise the text is the day, the short month name in
     * the default locale and the year, then a bar and the 24-hour time.
     */
    public String formatDate(Date lastWidgetUpdate) {
        if (lastWidgetUpdate != null) {
            SimpleDateFormat format
                    = new SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.getDefault());
            return format.format(lastWidgetUpdate);
        } else {
            return "";
        }
    }

    public void saveFallbackData(int widgetId, Map<String, String> fallbackData) {
        String data = gson.toJson(fallbackData);
        // Replaces the whole stored map for this widget id.
        widgetPrefs.putEncryptedString("WIDGET_FALLBACK_DATA" + widgetId, data);
    }

    public Map<String, String> loadFallbackData(int widgetId) {
        // With nothing saved, the JSON is null and Gson returns null rather than an empty map.
        String json = widgetPrefs.getEncryptedString("WIDGET_FALLBACK_DATA" + widgetId, (String) null);
        // The TypeToken keeps the generic String-to-String map type, which a plain class literal
        // would lose.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
