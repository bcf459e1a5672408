/*
 * Drives a dialog panel that lives inside the activity's own layout. On Ice Cream Sandwich and
 * later, show fills the title and message and leaves only the center OK button. It then shrinks
 * and hides the views beside the dialog window, slides and scales the container into place, and
 * fades in a backdrop. The center button calls hide and then the caller's callback. hide animates
 * everything back and restores the sibling views once the exit ends, while hideNow does the same
 * with no animation. On older devices the constructor detaches the panel and backdrop, and show
 * opens a plain AlertDialog instead.
 */
package com.ralmefen.alarm.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.logging.Logger;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.customViews.BaseDialog;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.app2.ServiceLocator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class DialogContainer {
    private final View dialogContainer;
    private final ViewGroup errorReportContainer;
    private final ControlBinarySlide acceptSlide;
    private final View dialogBackground;
    private final TextView messageView;
    private final TextView titleView;
    private final Button leftButton;
    private final Button rightButton;
    private final Button centerButton;
    private final View dialogWindow;
    /**
     * Set true by fillAndShow and false by hide or hideNow. It only changes on Ice Cream Sandwich
     * and later, so it stays false while an AlertDialog is showing.
     */
    public boolean visible = false;
    public boolean autoDismiss = true;
    /**
     * Both durations are in milliseconds. showDuration times the container's slide in and out, and
     * fadeDuration times the backdrop fade.
     */
    int showDuration = 250;
    int fadeDuration = 400;
    /**
     * The entry animation starts at this scale and the exit animation returns to it, so each show
     * begins from the same 75% size.
     */
    float startScale = .75f;
    DebugActivity activity;
    private Prefs prefs = ServiceLocator.getInstance().getPrefs();

    public DialogContainer(DebugActivity activity, View dialogContainer, View dialogWindow, View dialogBackground) {
        this.activity = activity;
        this.dialogContainer = dialogContainer;
        this.dialogWindow = dialogWindow;
        this.dialogBackground = dialogBackground;
        titleView = (TextView) dialogContainer
                .findViewById(R.id.dialogContainerTitleTextView);
        messageView = (TextView) dialogContainer
                .findViewById(R.id.dialogContainerMessageTextView);
        errorReportContainer = (ViewGroup) this.dialogContainer
                .findViewById(R.id.dialogContainerAcraContainer);
        acceptSlide = (ControlBinarySlide) this.dialogContainer
                .findViewById(R.id.errorReportingAcceptBinarySlide);
        centerButton = ((Button) dialogContainer.findViewById(R.id.dialogContainerCenterButton));
        leftButton = ((Button) dialogContainer.findViewById(R.id.dialogContainerLeftButton));
        rightButton = ((Button) dialogContainer.findViewById(R.id.dialogContainerRightButton));
        // Before Ice Cream Sandwich the panel and backdrop are removed from their parents. show
        // and hide then fall back to AlertDialog and a no-op, so these views are never animated
        // there.
        if (!UiUtils.hasIceCreamSandwich()) {
            ViewGroup parent = (ViewGroup) this.dialogContainer
                    .getParent();
            parent.removeView(this.dialogContainer);
            parent = (ViewGroup) dialogBackground.getParent();
            parent.removeView(dialogBackground);
        }
    }

    /**
     * Inflates the layout with the dialog itself as root, then wires the dialog's container,
     * backdrop, click target, content and background fields by id. Any id missing from the layout
     * leaves that field null.
     */
    public static void inflateDialog(final BaseDialog dialog, int layoutId) {
        ViewGroup v = (ViewGroup) dialog.inflater.inflate(layoutId, dialog);
        dialog.parentContainer = (ViewGroup) v.findViewById(R.id.dialogContainer);
        dialog.backdropView = (ViewGroup) v.findViewById(R.id.dialogInnerWindow);
        dialog.clickTarget = v.findViewById(R.id.dialogX);
        dialog.contentView = (ViewGroup) v.findViewById(R.id.dialogOuterWindow);
        dialog.backgroundView = (ViewGroup) v.findViewById(R.id.dialogBackground);
    }

    public void showResources(int titleRes, int messageRes) {

        // Always auto-dismissing and with no callback. showResourcesWithCallback is the variant
        // that passes one.
        show(activity.getString(titleRes), activity.getString(messageRes), true, null);
    }

    public void show(String title, String message, final boolean dismiss, final DialogCallback callback) {
        if (UiUtils.hasIceCreamSandwich()) {
            fillAndShow(title, message, dismiss);
            // The center button's listener is replaced on every show, so only the most recent
            // callback runs when the button is pressed.
            dialogContainer.findViewById(R.id.dialogContainerCenterButton)
                    .setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // The dialog hides first and only then is the callback run, so
                                    // the callback sees visible already false.
                                    hide();
                                    if (callback != null) {
                                        callback.onDismiss();
                                    }
                                }
                            });

        } else {
            // Older devices get a plain alert with the given title and message
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(true)
                    .setTitle(title)
                    .setMessage(message)
                    .setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    UiUtils.dismissDialog(dialog);
                                    if (callback != null) {
                                        callback.onDismiss();
                                    }
                                }
                            }).show();
        }
    }

    /**
     * Resets the panel to the single-button message layout on each call, because an earlier use
     * may have shown the error-report section or the side buttons.
     */
    private void fillAndShow(String title, String message, boolean dismiss) {
        titleView.setText(title);
        messageView.setText(message);
        errorReportContainer.setVisibility(View.GONE);
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        centerButton.setText(android.R.string.ok);
        hideSiblings();
        animateContainerIn();
        fadeInBackground();
        visible = true;
        autoDismiss = dismiss;
    }

    /**
     * Before Ice Cream Sandwich nothing happens here, because the AlertDialog path dismisses
     * itself in its own button handler.
     */
    public void hide() {
        Logger.debug("hide");
        if (UiUtils.hasIceCreamSandwich()) {
            animateContainerOut();
            fadeOutBackground();
            visible = false;
        }
    }

    /**
     * Each sibling fades to alpha 0 and a quarter of its size over 200 ms. Every sibling's end
     * listener then sets all siblings GONE, so they stop taking space and touches.
     */
    private void hideSiblings() {
        ArrayList<View> siblings = getSiblings();
        for (int i = 0; i < siblings.size(); i++) {
            ViewPropertyAnimator
                    .animate(siblings.get(i))
                    .setDuration(200)
                    .alpha(0)
                    .scaleX(.25f)
                    .scaleY(.25f)
                    .setListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            for (int j = 0; j < siblings.size(); j++) {
                                siblings.get(j).setVisibility(View.GONE);
                            }
                        }

                    });
        }
    }

    private void animateContainerIn() {
        // The container is made visible but fully transparent and parked low before animating, so
        // it never flashes at its final position.
        dialogContainer.setVisibility(View.VISIBLE);
        ViewHelper.setAlpha(dialogContainer, 0);

        // Starts 250 dp from the top at 75% size and rises to 90 dp at full size and opacity. Both
        // positions are converted from dp so the path is the same on every density.
        ViewHelper.setY(dialogContainer, UiUtils.dpToPx(activity, 250));
        ViewHelper.setScaleX(dialogContainer, startScale);
        ViewHelper.setScaleY(dialogContainer, startScale);

        float finalY = UiUtils.dpToPx(activity, 90);

        ViewPropertyAnimator
                .animate(dialogContainer)
                .setDuration(showDuration)
                .alpha(1)
                .y(finalY)
                .scaleY(1)
                .scaleX(1)
                .setListener(new AnimationEndListener() {
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    private void fadeInBackground() {
        // The backdrop is made visible at alpha 0 so the fade always starts from transparent, even
        // after a hideNow.
        dialogBackground.setVisibility(View.VISIBLE);

        ViewHelper.setAlpha(dialogBackground, 0);

        ViewPropertyAnimator.animate(dialogBackground).setDuration(fadeDuration)
                .alpha(1).setListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    private void animateContainerOut() {

        Logger.debug("hideDialog");
        // The exit continues downward to 340 dp, past the 250 dp entry start, while fading and
        // shrinking back to startScale.
        float finalY = UiUtils.dpToPx(activity, 340);

        ViewPropertyAnimator
                .animate(dialogContainer)
                .setDuration(showDuration)
                .alpha(0)
                .y(finalY)
                .scaleY(startScale)
                .scaleX(startScale)
                .setListener(new AnimationEndListener() {
                    public void onAnimationEnd(Animator animation) {
                        // The siblings come back only after the container is GONE, so the two
                        // never overlap during the exit.
                        dialogContainer.setVisibility(View.GONE);
                        showSiblings();
                    }
                });
    }

    private void fadeOutBackground() {
        ViewPropertyAnimator.animate(dialogBackground).setDuration(fadeDuration)
                .alpha(0).setListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The backdrop is set GONE only after its fade ends, so it stays visible while it
                // fades out.
                dialogBackground.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Siblings are the other children of the dialog window's parent, matched by view id rather
     * than by reference. A child that shares the window's id, for example when both have no id, is
     * skipped as well. A window with no parent yields an empty list.
     */
    private ArrayList<View> getSiblings() {
        ArrayList<View> siblings = new ArrayList<>();
        ViewGroup parent = (ViewGroup) dialogWindow.getParent();
        if (parent != null) {

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child.getId() != dialogWindow.getId()) {
                    siblings.add(child);
                }
            }
        }

        return siblings;
    }

    private void showSiblings() {
        final ArrayList<View> siblings = getSiblings();
        for (int i = 0; i < siblings.size(); i++) {
            // Each sibling is made VISIBLE before its animation, because hideSiblings left it GONE
            // and a GONE view would not show the fade and grow back to full size.
            siblings.get(i).setVisibility(View.VISIBLE);
            ViewPropertyAnimator
                    .animate(siblings.get(i))
                    .setDuration(200)
                    .alpha(1)
                    .scaleX(1).scaleY(1)
                    .setListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            for (int j = 0; j < siblings.size(); j++) {
                            }
                        }
                    });
        }
    }

    public void showResourcesWithCallback(int titleRes, int messageRes,
                                          DialogCallback callback) {

        show(activity.getString(titleRes), activity.getString(messageRes), true, callback);
    }

    /**
     * Hides at once with no animation, restoring siblings to full size and opacity.
     */
    public void hideNow() {
        Logger.debug("hideNow");
        if (UiUtils.hasIceCreamSandwich()) {
            // The siblings are restored first, with their properties set directly, so no pending
            // hide animation leaves them shrunk or transparent.
            restoreSiblings();
            dialogContainer.setVisibility(View.GONE);
            dialogBackground.setVisibility(View.GONE);
            visible = false;
        }
    }

    /**
     * Sets visibility, alpha and scale on each sibling immediately instead of animating them. This
     * undoes hideSiblings at once.
     */
    private void restoreSiblings() {
        ArrayList<View> siblings = getSiblings();

        for (int i = 0; i < siblings.size(); i++) {
            siblings.get(i).setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(siblings.get(i), 1);
            ViewHelper.setScaleX(siblings.get(i), 1);
            ViewHelper.setScaleY(siblings.get(i), 1);
        }

    }

    /**
     * Passed to show. onDismiss runs after the user presses the center button or the AlertDialog's
     * OK button.
     */
    public static abstract class DialogCallback {
        public abstract void onDismiss();
    }
}
