/*
 * Loads the scenes list from the handheld and lets the user pick a scene to run. Each resume
 * connects a WearConnection and sends "/GET_SCENES". The reply arrives as a ScenesDownloaded
 * event, is converted to a ScenesList, and leads to either the error text or the list, then to a
 * new or updated adapter and a fresh SceneRunController. Picking a scene by tap or by the
 * navigate-in key opens ProgressActivity with RunSceneData as a JSON extra. selectedIndex, kept by
 * the scroll listener, drives key navigation, and ImagesDownloaded events refresh the rows.
 */
package com.ralmefen.wear.scenes;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.R;
import com.ralmefen.wear.ConfirmationPresenter;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.RunSceneData;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wear.SceneItem;
import com.ralmefen.wear.SceneSelectionAdapter;
import com.ralmefen.wear.WearApp;
import com.ralmefen.wear.WearConnection;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.WearMessage;
import com.ralmefen.wear.FailureCallback;
import com.ralmefen.wear.BaseWearActivity;
import com.ralmefen.wear.ConnectionCallback;
import com.ralmefen.wear.images.BitmapCache;
import com.ralmefen.wear.images.ImageLoader;
import com.ralmefen.wear.images.ScenesRequest;
import com.ralmefen.wear.converters.ScenesListConverter;
import com.ralmefen.wear.eventBus.ImagesDownloaded;
import com.ralmefen.wear.eventBus.ScenesDownloaded;
import com.ralmefen.wear.eventBus.responses.SceneClickResponse;

import de.greenrobot.event.EventBus;

/**
 * Activity requesting the scenes list from the handheld via WearConnection and showing it in a WearableListView.
 */
public class ScenesListActivity extends BaseWearActivity implements WearableListView.ClickListener {
   //region Private Fields

   private ScenesAdapter adapter;
   private WearableListView listView;
   private WearConnection messageClient;
   private TextView errorText;
   private View progressContainer;
   /**
    * Holds at most one controller: startSceneRun replaces it, onPause pauses it, and onResume
    * resumes and restarts it.
    */
   private SceneRunController sceneRunController;
   /**
    * Stays null until the first successful ScenesDownloaded event.
    */
   private ScenesList scenesList;
   /**
    * Index of the centred row, updated by selectionListener and read by onKeyDown.
    */
   private int selectedIndex = 0;

   //endregion

   //region Private Methods

   /**
    * Run ProgressActivity to show Android Wear UI for running the select scene.
    */
   private void startProgressActivity(RunSceneData runSceneData) {
      Intent intent = new Intent(this, ProgressActivity.class);
      // ProgressActivity reads the same "RUN_SCENE_DATA" key in loadRunSceneData, so both strings
      // must match.
      intent.putExtra("RUN_SCENE_DATA", GsonProvider.getGson().toJson(runSceneData));
      startActivity(intent);
   }

   /**
    * Stops the previous controller, if any, and starts a new one for the given request and image loader.
    */
   private void startSceneRun(ScenesRequest request, ImageLoader imageLoader) {
      // The old controller is stopped before its reference is dropped, so it does not keep running
      // unreachable.
      if (sceneRunController != null)
         sceneRunController.stop();
      sceneRunController = new SceneRunController(request, imageLoader, scenesList);
      sceneRunController.start();
   }


   private void showError(String message) {
      WearApp.getInstance().log("show error text visibility");
      // Hiding the list as well keeps a list loaded earlier from staying on screen next to the
      // error.
      progressContainer.setVisibility(View.INVISIBLE);
      errorText.setVisibility(View.VISIBLE);
      errorText.setText(message);
      listView.setVisibility(View.GONE);
   }

   /**
    * Called from onResume, so every resume reconnects and asks for the scenes again.
    */
   private void connectAndLoad() {
      WearConnection.connect(getApplicationContext(), new ConnectionCallback() {
         @Override
         public void onConnected(WearConnection messageClient) {
            ScenesListActivity.this.messageClient = messageClient;
            // The request is sent only here, after messageClient has been assigned.
            requestScenes();
         }

         @Override
         public void onConnectionError(int errorCodeResId) {
            // The callback's error code is used directly as a string resource id.
            showError(getResources().getString(errorCodeResId));
         }
      });
   }


   private void updateList(String hcSystemSerializedName) {
      WearApp.getInstance().log("update scenes list size: " + scenesList.getScenes().size());
      logScenes();
      ScenesRequest scenesRequest = new ScenesRequest(messageClient, scenesList.getHcSystemSerializedName());
      ImageLoader imageLoader = new ImageLoader(new BitmapCache(this));
      // No adapter means this is the first load. Later loads update the existing adapter and show
      // a toast.
      if (listView.getAdapter() == null) {
         //Create new adapter for list view.
         adapter = new ScenesAdapter(LayoutInflater.from(this), scenesList.getScenes(), imageLoader, hcSystemSerializedName);
         listView.setAdapter(adapter);
         listView.setClickListener(ScenesListActivity.this);
         listView.addOnScrollListener(selectionListener);
      } else {
         adapter.update(scenesList);
         CharSequence msg = getText(R.string.list_updated);
         Toast dialog = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
         dialog.show();
      }
      // A controller is started after every load, whether or not the adapter was new.
      startSceneRun(scenesRequest, imageLoader);
   }

   private void requestScenes() {
      // The progress view is shown only before the first load; later refreshes keep the current
      // list visible.
      if (listView.getAdapter() == null) {
         showProgress();
      }
      // The reply does not come through this callback but later as a ScenesDownloaded event; the
      // callback only covers a failed send.
      messageClient.sendMessage("/GET_SCENES", new WearMessage(true, "", ""), new FailureCallback() {
         @Override
         public void onFailure() {
            showError(getResources().getString(R.string.cannot_download_scenes));
         }
      });
   }

   private void showProgress() {
      WearApp.getInstance().log("show progress visibility");
      progressContainer.setVisibility(View.VISIBLE);
      errorText.setVisibility(View.INVISIBLE);
   }

   private boolean hasNoScenes() {
      // A null list and an empty list are treated alike.
      return scenesList.getScenes() == null || scenesList.getScenes().size() == 0;
   }

   private void showList() {
      WearApp.getInstance().log("show list visibility");
      progressContainer.setVisibility(View.INVISIBLE);
      errorText.setVisibility(View.INVISIBLE);
      listView.setVisibility(View.VISIBLE);
   }

   private void logScenes() {
      for (SceneItem scene : scenesList.getScenes())
         WearApp.getInstance().log(scene.toString());
   }

   private WearableListView.OnScrollListener selectionListener = new WearableListView.OnScrollListener() {
      @Override
      public void onScroll(int i) {

      }

      @Override
      public void onAbsoluteScrollChange(int i) {

      }

      @Override
      public void onScrollStateChanged(int i) {

      }

      @Override
      public void onCentralPositionChanged(int i) {
         //remember which item is in the center position
         selectedIndex = i;
      }
   };

   //endregion

   //region WearableListView.ClickListener

   @Override
   public void onTopEmptyRegionClick() {

   }

   @Override
   public void onClick(WearableListView.ViewHolder viewHolder) {
      // The row's tag is cast to Integer and used as the scene id.
      startProgressActivity(new RunSceneData((Integer) viewHolder.itemView.getTag(), scenesList.getHcSystemSerializedName()));
   }

   //endregion

   //region Activity Methods


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_scenes_list);
      listView = (WearableListView) findViewById(R.id.wearableList);
      progressContainer = findViewById(R.id.progressConatiner);
      errorText = (TextView) findViewById(R.id.errorText);
   }

   //endregion

   //region EventBus fire events

   public void onEventMainThread(ImagesDownloaded event) {
      // Rebinds the rows so that newly downloaded images appear.
      adapter.refresh();
   }

   public void onEventMainThread(ScenesDownloaded event) {
      WearApp.getInstance().log("scenes downloaded");
      WearMessage message = event.getWearMessage();
      if (message.isSuccess()) {
         WearApp.getInstance().log("scenes downloaded success");
         scenesList = ScenesListConverter.convert(event);
         // An empty list shows the error but still goes through updateList, so the adapter and
         // controller see zero scenes; only a null list skips the update.
         if (hasNoScenes())
            showError(getResources().getString(R.string.no_scenes));
         else
            showList();
         if (scenesList.getScenes() != null)
            updateList(scenesList.getHcSystemSerializedName());
      } else
         showError(message.getErrorMessage());
   }

   /**
    * Eventbus notification called with the scene click response.
    */
   public void onEventMainThread(SceneClickResponse response) {
      new ConfirmationPresenter(this).show(response);
   }

   //endregion

   //region KeyListener

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
         case 260: // navigate previous
            int index = selectedIndex - 1;
            // The previous position is clamped at the top: with selectedIndex 0, index becomes -1
            // and the list scrolls to 0.
            listView.smoothScrollToPosition(index < 0 ? 0 : index);
            return true;
         case 261: // navigate next
            int nextIndex = selectedIndex + 1;
            // The next position is clamped at the bottom: with 5 items and selectedIndex 4,
            // nextIndex 5 is at least 5, so the list scrolls to 4.
            listView.smoothScrollToPosition(nextIndex >= listView.getAdapter().getItemCount() ? listView.getAdapter().getItemCount() - 1 : nextIndex);
            return true;
         case 262: // navigate in
            // scenesList is checked first because hasNoScenes dereferences it.
            if (scenesList != null && !hasNoScenes())
               startProgressActivity(new RunSceneData(scenesList.getScenes().get(selectedIndex).getId(),
                       scenesList.getHcSystemSerializedName()));
            // The key is reported as handled even when no scene was opened.
            return true;
         default:
            return super.onKeyDown(keyCode, event);
      }
   }

   //endregion

   //region Lifecycle cycle methods


   @Override
   protected void onPause() {
      // The controller is paused before the event unregistration, so no event handlers run while
      // it is paused.
      if (sceneRunController != null)
         sceneRunController.pause();
      EventBus.getDefault().unregister(this);
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      connectAndLoad();
      // The existing controller is resumed at once. The reload started by connectAndLoad replaces
      // it later through startSceneRun.
      if (sceneRunController != null) {
         sceneRunController.resume();
         sceneRunController.start();
      }
   }

   //endregion
}
