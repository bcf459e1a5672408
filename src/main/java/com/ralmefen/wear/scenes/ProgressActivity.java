/*
 * Shows a short cancellable countdown on the watch and then asks the handheld to run one scene.
 * onCreate reads RunSceneData from the intent's JSON extra, builds the views in the cancel state,
 * starts the DelayedConfirmationView timer and connects a WearConnection in the background. If the
 * timer runs out without a tap, the screen switches to the running state and sends
 * "/SCENE_CLICKED" with the serialized data; tapping the timer cancels instead. A
 * SceneClickResponse event is shown through ConfirmationPresenter. Every exit goes through
 * finishAfterDelay, which closes the activity one second later.
 */
package com.ralmefen.wear.scenes;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.DelayedConfirmationView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.wear.ConfirmationPresenter;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.RunSceneData;
import com.ralmefen.wear.SceneSelectionAdapter;
import com.ralmefen.wear.WearApp;
import com.ralmefen.wear.WearConnection;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.WearMessage;
import com.ralmefen.wear.FailureCallback;
import com.ralmefen.wear.BaseWearActivity;
import com.ralmefen.wear.ConnectionCallback;
import com.ralmefen.wear.eventBus.responses.SceneClickResponse;

/**
 * There are few states of this dialog:
 * 1. Waiting when user cancel scene:
 * 2. Start scene running.
 * 3. User cancelled scene.
 */
public class ProgressActivity extends BaseWearActivity {
   //region Private Fields

   private TextView titleText;
   private ProgressBar progressBar;
   private DelayedConfirmationView confirmView;
   private WearConnection messageClient;
   private RunSceneData runSceneData;
   /**
    * Set when the user taps the timer, and checked in onTimerFinished so that a cancelled run
    * never sends the scene message.
    */
   private boolean cancelled = false;
   /**
    * Created during construction on the main thread, so the runnables posted by finishAfterDelay
    * run on the UI thread.
    */
   private android.os.Handler handler = new Handler();

   //endregion

   //region Private Methods

   private void loadRunSceneData() {
      // A missing extras bundle or bad JSON lands in the catch and only schedules closing, so
      // runSceneData stays null in that case.
      try {
         String runSceneDataJson = getIntent().getExtras().getString("RUN_SCENE_DATA");
         runSceneData = GsonProvider.getGson().fromJson(runSceneDataJson, RunSceneData.class);
      } catch (Exception ex) {
         finishAfterDelay();
      }
   }


   private void initViews() {
      titleText = (TextView) findViewById(R.id.title);
      progressBar = (ProgressBar) findViewById(R.id.progressBar);
      confirmView = ((DelayedConfirmationView) findViewById(R.id.delayed_confirm));
      // The screen starts in the cancel state: the title reads cancel, the timer is visible and
      // the progress bar is hidden.
      showCancelState();

      // This listener applies only before the scene starts; showRunningState replaces it with
      // cancelClickListener.
      titleText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finishAfterDelay();
         }
      });
      confirmView.setListener(new DelayedConfirmationView.DelayedConfirmationListener() {
         @Override
         public void onTimerFinished(View view) {
            if (cancelled)
               return;
            showRunningState();
            // The callback handles only a failed send, and it does so by posting a
            // SceneClickResponse, so a failure is presented the same way as any other response.
            messageClient.sendMessage("/SCENE_CLICKED", new WearMessage(true, GsonProvider.getGson().
                    toJson(runSceneData), ""), new FailureCallback() {
               @Override
               public void onFailure() {
                  // Posted to the default EventBus, so any SceneClickResponse subscriber, such as
                  // onEventMainThread, shows the no-nodes message.
                  EventBus.getDefault().post(new SceneClickResponse(false, getResources().getString(R.string.no_nodes)));
                  finishAfterDelay();
               }
            });
         }

         @Override
         public void onTimerSelected(View view) {
            // The flag is set before anything else, so a timer finish that arrives later returns
            // early.
            cancelled = true;
            finishAfterDelay();
            new ConfirmationPresenter(ProgressActivity.this).show();
         }
      });
   }

   /**
    * Used by both the title and the progress bar once running; it only closes the screen and does
    * not withdraw a message that was already sent.
    */
   View.OnClickListener cancelClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         WearApp.getInstance().log("on click cancel dialog");
         finishAfterDelay();
      }
   };

   /**
    * messageClient is assigned only when the connection callback fires; a connection error closes
    * the screen.
    */
   private void connectMessageClient() {
      WearConnection.connect(getApplicationContext(), new ConnectionCallback() {
         @Override
         public void onConnected(WearConnection messageClient) {
            ProgressActivity.this.messageClient = messageClient;
         }

         @Override
         public void onConnectionError(int errorCode) {
            finishAfterDelay();
         }
      });
   }

   private void showCancelState() {
      progressBar.setVisibility(View.GONE);
      titleText.setText(R.string.cancel);
      titleText.setVisibility(View.VISIBLE);
      confirmView.setVisibility(View.VISIBLE);
   }

   private void showRunningState() {
      progressBar.setVisibility(View.VISIBLE);
      // The string is shared with the phone, whose text takes the scene name; the watch has none.
      titleText.setText(getString(R.string.running_scene, ""));
      titleText.setOnClickListener(cancelClickListener);
      confirmView.setVisibility(View.GONE);
      progressBar.setOnClickListener(cancelClickListener);
   }

   //endregion

   //region Public Methods

   public void startConfirmation() {
      confirmView.setTotalTimeMs(1665L);
      confirmView.start();
   }

   /**
    * Each call posts its own runnable one second ahead, so several exit paths may each queue a
    * finish.
    */
   public void finishAfterDelay() {
      handler.postDelayed(
              new Runnable() {
                 public void run() {
                    WearApp.getInstance().log("closing");
                    finish();
                 }
              },
              1000
      );
   }

   //endregion

   //region Activity Methods

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initViews looks up its views, and initViews must run before
      // startConfirmation uses confirmView.
      setContentView(R.layout.scene_action_dialog);
      loadRunSceneData();
      initViews();
      startConfirmation();
      connectMessageClient();
   }

   //endregion

   //region EventBus fire events

   /**
    * Eventbus notification called with the scene click response.
    */
   public void onEventMainThread(SceneClickResponse response) {
      // The result is shown first, and the screen then closes one second later.
      new ConfirmationPresenter(this).show(response);
      finishAfterDelay();
   }

   //endregion
}
