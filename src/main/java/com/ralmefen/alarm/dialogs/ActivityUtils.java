/*
 * Static UI helpers built on UiUtils. One shows a warning through the activity's navigation-state
 * dialog when the home center's soft version is older than 3.570 and an update is available. One
 * plays the shake-left animation on a view. One restarts the screen as a fresh DebugActivity with
 * every transition animation suppressed.
 */
package com.ralmefen.alarm.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.logging.Logger;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.UiUtils;

public class ActivityUtils extends UiUtils {
    public static void showVersionWarning(DebugActivity context,
                                          boolean updateAvailable) {
        HcVersion.VersionComparison comparison = HcVersion.compareVersions(HomeCenterState.getInstance().getProfile().getSoftVersion(), "3.570");
        // The warning needs both conditions: an older version with no update available shows
        // nothing, and so does any version that is not LESS.
        if (comparison.equals(HcVersion.VersionComparison.LESS) && updateAvailable) {
            context.navigationState.showResources(R.string.warning,
                    R.string.hc_version_not_sufficient);
        }
    }

    public static void shakeView(Context context, View view) {
        // A null context means the animation resource cannot be loaded, so the method logs and
        // returns without touching the view.
        if (context == null) {
            Logger.debug("context == null");
            return;
        }
        Animation extractCodeMsg = AnimationUtils.loadAnimation(context,
                R.anim.shake_left);
        view.startAnimation(extractCodeMsg);
    }

    public static void restartActivity(Activity activity) {
        // The new intent always targets DebugActivity, whatever the class of the activity passed
        // in.
        Intent intent = new Intent(activity, DebugActivity.class);
        // Zero transitions are requested around both finish and startActivity, together with
        // FLAG_ACTIVITY_NO_ANIMATION, so neither the exit nor the enter shows an animation.
        activity.overridePendingTransition(0, 0);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

    }

}
