/*
 * Scene model built from JSON and shown through the ModelNode methods; when linkedDevice is set,
 * its name and icon replace the scene's own. Each alarm-scene method sends an ItemsRequest through
 * the dispatcher taken from ServiceLocator. The request carries a command name and the scene id as
 * a string.
 */
package com.ralmefen.backend.model;

import android.app.Activity;
import android.widget.ImageView;

import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Scene implements ModelNode {
    public Integer sceneId;
    public String name;
    public String description;
    public Long time;
    public Boolean isPredefined;
    /**
     * Read from properties.sceneID; stays 0 when that key is absent.
     */
    public Integer sceneRef = 0;
    public Boolean isActive = false;
    public Boolean running = false;
    public Boolean pending = false;
    public Scene2 linkedDevice = null;
    /**
     * Taken from ServiceLocator whenever a Scene is constructed, fromJson included, so the locator
     * must be set up first.
     */
    private HcRemoteTokenExecutor dispatcher = ServiceLocator.getInstance().getHcApiService();


    /**
     * Returns null if any of id, name, description, time, isPredefined, isActive or properties is
     * missing or of the wrong type; only sceneID is optional.
     */
    public static Scene fromJson(JSONObject jsonObject) {
        Scene scene = new Scene();
        JSONObject properties;
        try {
            scene.sceneId = jsonObject.getInt( "id" );
            scene.name = jsonObject.getString( "name" );
            scene.description = jsonObject.getString( "description" );
            scene.time = jsonObject.getLong( "time" );
            scene.isPredefined = jsonObject.getBoolean( "isPredefined" );
            scene.isActive = jsonObject.getBoolean( "isActive" );
            properties = jsonObject.getJSONObject( "properties" );
        } catch( JSONException e ) {
            e.printStackTrace();
            return null;
        }
        try {
            scene.sceneRef = properties.getInt( "sceneID" );
        } catch( JSONException e ) {
            //no sceneID property
        }
        return scene;
    }

    @Override
    public String getName() {
        if (linkedDevice != null) {
            return linkedDevice.getName();
        }
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void showIcon(ImageView imageView, Activity activity, Boolean isEnabled) {
        if (linkedDevice != null) {
            SceneIcon.setSceneImage(SceneIcon.getSceneName(linkedDevice.getIconId()), imageView, activity);
        } else {
            // Without a linked device, the alarm icon is chosen from sceneId and the isEnabled
            // flag.
            BaseAlarmHelper.setAlarmIcon(activity.getResources(), imageView, isEnabled, sceneId);
        }
    }

    public void runAlarmScene() {
        dispatcher.send(new ItemsRequest(1, "runRalmefenAlarmScene", String.valueOf(getSceneId())));
    }

    /**
     * Unboxes sceneId, so the scene needs an id, which fromJson always sets.
     */
    public int getSceneId() {
        return sceneId;
    }

    public void stopAlarmScene() {
        dispatcher.send(new ItemsRequest(1, "stopRalmefenAlarmScene", String.valueOf(getSceneId())));
    }

    public void undoAlarmScene() {
        dispatcher.send(new ItemsRequest(Integer.valueOf(1), "undoRalmefenAlarmScene", String.valueOf(getSceneId())));
    }
}
