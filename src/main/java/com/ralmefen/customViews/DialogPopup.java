/*
 * Shows a notification popup whose icon and background colour follow the popup's type string, and
 * which offers one to three buttons. refreshAlarmDevices inflates the dialog layout and fills the
 * inherited view fields and the two spacers; the other methods dereference those fields, so it has
 * to run first. setButtonCount shows the matching buttons and spacers, then sizes all three
 * buttons from the container width. When the container has no width yet, the sizing waits for a
 * global layout pass. The two scale animations shrink and restore contentView, and the top icon
 * closes the popup and asks the hosting DebugActivity to build its permission list.
 */
package com.ralmefen.customViews;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.PopupView;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.homeNotifications.Popup;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class DialogPopup extends PopupView {

    /**
     * Background drawables stay null until callEmergency loads them on the first setPopupType
     * call; later calls reuse the same instances.
     */
    Drawable blueBackground;
    Drawable yellowBackground;
    Drawable greenBackground;
    Drawable redBackground;

    /**
     * Last width of parentContainer in pixels. It is -1 until setupButtons first runs and is 0 or
     * less while the container is still unmeasured.
     */
    int width = -1;

    /**
     * Spacers between the buttons, assigned only in refreshAlarmDevices and shown or hidden
     * together with button2 and button3.
     */
    private View spacer2;
    private View spacer3;

    public DialogPopup(BaseActivity activity, Popup popup) {
        super(activity, popup);
    }

    @Override
    protected void initImage() {
        int imageId;

        // Uses equals, so popup.type must be non-null. Any type other than Info, Success or
        // Warning, Critical included, falls through to notification_icon_2.
        if (popup.type.equals("Info"))
            imageId = R.drawable.notification_icon_4;
        else if (popup.type.equals("Success"))
            imageId = R.drawable.notification_icon_3;
        else if (popup.type.equals("Warning"))
            imageId = R.drawable.notification_icon_1;
        else
            imageId = R.drawable.notification_icon_2;

        popupImageView.setImageResource(imageId);
    }

    @Override
    protected void setAnimationListener(AnimationEndListener animationEndListener) {
        // Cancelling first stops any scale animation still running on contentView. This 75 ms
        // shrink to 70 % then starts from the current scale and carries the given listener.
        ViewPropertyAnimator.animate(contentView).cancel();
        ViewPropertyAnimator.animate(contentView).scaleX(0.7F).scaleY(0.7F).setDuration(75).setInterpolator(new AccelerateInterpolator()).setListener(animationEndListener);
    }

    @Override
    protected void runAfterAnimation(AnimationEndListener animationEndListener) {
        ViewPropertyAnimator.animate(contentView).cancel();
        // Restores full scale in 75 ms; the overshoot interpolator briefly passes 1 before it
        // settles.
        ViewPropertyAnimator.animate(contentView).scaleX(1F).scaleY(1F).setDuration(75).setInterpolator(new OvershootInterpolator()).setListener(animationEndListener);
    }

    @Override
    protected void setButtonCount(int buttons) {
        // Hiding everything first makes the result depend only on the count. A count of 3 or more
        // shows all buttons and both spacers, and 2 shows button2 and spacer2. A count of 1, 0 or
        // less leaves only button1, which this method never hides.
        spacer2.setVisibility(View.GONE);
        spacer3.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);

        if (buttons >= 3) {
            spacer2.setVisibility(View.VISIBLE);
            spacer3.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);
        } else if (buttons == 2) {
            spacer2.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
        }

        // Sizing runs after the visibility change and covers hidden buttons as well.
        setupButtons();
    }

    private void setupButtons() {
        // Re-reads the measured width on every call, so the field always holds the latest value.
        width = parentContainer.getWidth();
        if (width <= 0) {
            // not laid out yet, retry after the next layout pass
            loadPopupImage();
            return;
        }

        BaseApplication.logCustom("popup", "update buttons size");

        // Each button gets a third of the container minus 20 dp, capped at 160 dp. Example: a 1080
        // px container at density 3 gives 360 px, minus 60 px is 300 px, and the cap is 480 px, so
        // each button is 300 px wide.
        int widthInPx = width / 3;

        int buttonSize = Math.min(widthInPx - UiUtils.dpToPx(activity, 20), UiUtils.dpToPx(activity, 160));

        BaseApplication.logCustom("popup", "button width: " + buttonSize);

        // All three buttons get the same width whatever their visibility, so a later count change
        // keeps them the same size.
        ViewGroup.LayoutParams b1params = button1.getLayoutParams();
        b1params.width = buttonSize;
        button1.setLayoutParams(b1params);

        ViewGroup.LayoutParams b2params = button2.getLayoutParams();
        b2params.width = buttonSize;
        button2.setLayoutParams(b2params);

        ViewGroup.LayoutParams b3params = button3.getLayoutParams();
        b3params.width = buttonSize;
        button3.setLayoutParams(b3params);
    }

    private void loadPopupImage() {
        BaseApplication.logCustom("popup", "update buttons size NOT");
        // The listener removes itself on the first global layout and calls setupButtons again; if
        // that pass still reports no width, a new listener is registered. When the observer is no
        // longer alive, nothing retries and the buttons keep their layout widths.
        ViewTreeObserver vto = parentContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Removing the listener before calling setupButtons stops it from firing on
                    // every later layout pass.
                    parentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setupButtons();
                }
            });
        }
    }

    @Override
    protected void setPopupType(String type) {
        // Loads any missing backgrounds before choosing one. A type other than the four known ones
        // leaves the current background unchanged, and a null type throws.
        callEmergency();
        if (type.equals("Info"))
            contentView.setBackgroundDrawable(blueBackground);
        else if (type.equals("Success"))
            contentView.setBackgroundDrawable(greenBackground);
        else if (type.equals("Warning"))
            contentView.setBackgroundDrawable(yellowBackground);
        else if (type.equals("Critical"))
            contentView.setBackgroundDrawable(redBackground);
    }

    private void callEmergency() {
        // A drawable is fetched from resources only while its field is still null.
        if (blueBackground == null)
            blueBackground = getResources().getDrawable(R.drawable.blue_bg);
        if (yellowBackground == null)
            yellowBackground = getResources().getDrawable(R.drawable.yellow_bg);
        if (greenBackground == null)
            greenBackground = getResources().getDrawable(R.drawable.green_bg);
        if (redBackground == null)
            redBackground = getResources().getDrawable(R.drawable.red_bg);
    }

    @Override
    protected void refreshAlarmDevices() {
        // Inflates dialog_popup and then assigns the inherited title, body, image, button and
        // checkbox fields, plus the spacers used by setButtonCount.
        DialogContainer.inflateDialog(this, R.layout.dialog_popup);

        titleView = (TextView) parentContainer.findViewById(R.id.dialogTitle);
        subtitleView = (TextView) parentContainer.findViewById(R.id.dialogSubtitle);

        contentTitleView = (TextView) parentContainer.findViewById(R.id.dialogMiddleTitle);
        contentBodyView = (TextView) parentContainer.findViewById(R.id.dialogMiddleSubtitle);
        popupImageView = (ImageView) parentContainer.findViewById(R.id.dialogAlarmIcon);

        button1 = (Button) parentContainer.findViewById(R.id.dialogButton1);
        button2 = (Button) parentContainer.findViewById(R.id.dialogButton2);
        button3 = (Button) parentContainer.findViewById(R.id.dialogButton3);

        spacer2 = parentContainer.findViewById(R.id.spacer2);
        spacer3 = parentContainer.findViewById(R.id.spacer3);

        additionalCheckBox = (CheckBox) parentContainer.findViewById(R.id.checkBox);

        // The top icon first closes the popup and then requests the permission list from the
        // activity.
        ImageView buildJsonButton = (ImageView) parentContainer.findViewById(R.id.hcNotificationDialogTopIcon);
        buildJsonButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close2();
                buildAdditionalControlsJson();
            }
        });
    }

    @Override
    public void close2() {
        // The envelope fade is started but not awaited; super.close2() runs right away.
        ViewPropertyAnimator.animate(parentContainer.findViewById(R.id.hcNotificationTopEnvelopeContainer)).alpha(0).setDuration(150).setInterpolator(new AccelerateInterpolator());
        super.close2();
    }

    private void buildAdditionalControlsJson() {
        // Throws ClassCastException when the popup was built with an activity that is not a
        // DebugActivity.
        DebugActivity ma = (DebugActivity) activity;
        ma.buildPermissionList();
    }

    @Override
    protected String getReadableName() {
        // Constant name reported for this popup class.
        return "DialogPopup";
    }
}
