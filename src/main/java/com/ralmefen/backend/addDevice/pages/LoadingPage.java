/*
 * Base class for the last wizard page, which sends the flow's add-device request and shows its
 * outcome. createView shows a centred "please wait" text with a spinning loader, then sends the
 * request through the controller's API. On either reply the callback inflates the step provider's
 * result layout via ContentHolder, which clears the loader and shows the next button. It then sets
 * a success or failure icon, and on success passes the JSON reply to HomeDataParser. The next
 * button runs the flow again and the first button, relabelled here, starts adding another device.
 */
package com.ralmefen.backend.addDevice.pages;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public abstract class LoadingPage extends AddDevicePage {

    protected Animation animation;
    protected TextView loadingText;
    protected LayoutInflater inflater;

    /**
     * Wraps the result layout inflated into the shared container; title and subtitle getters
     * return the page's own views.
     */
    public class ContentHolder {
        private View view;

        public View getView() {
            return view;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        /**
         * Clears the loading text, spinner animation and image before inflating, and re-shows the
         * next button that showWaiting hid.
         */
        public ContentHolder inflate() {
            loadingText.setVisibility(View.GONE);
            if (animation != null) {
                animation.cancel();
            }
            image.setImageDrawable(null);
            nextButton.setVisibility(View.VISIBLE);
            view = inflater.inflate(getLoaderLayoutRes(), container, true);
            return this;
        }
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    public int getTitleRes() {
        return R.string.empty;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.empty;
    }

    private int loaderImageRes = R.drawable.img3_loadcircle;
    private int loaderGlowRes = R.drawable.img3_loadcircle_glow;

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        this.inflater = inflater;
        loadingText = new TextView(controller.getHost());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loadingText.setLayoutParams(layoutParams);
        loadingText.setPadding(0, 0, 0, 0);
        loadingText.setTextSize(22);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextColor(Color.WHITE);
        container.addView(loadingText);
        showWaiting();
        // setTitle sends the request here, so it is sent from attach before the button setup steps
        // that follow createView.
        setTitle();
    }

    @Override
    protected void setupNextButton() {
        nextButton.setText(R.string.page_success_button_second);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.logCustom("AD", "finish");
                controller.runFlow();
            }
        });
    }

    @Override
    protected void hideFirstButton() {
        // Instead of hiding the first button, this relabels it to start another device;
        // showWaiting keeps it gone until a reply arrives.
        firstButton.setText(R.string.page_success_device_button_first);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.logCustom("AD", "finish and start again");
                controller.addAnother();
            }
        });
    }

    /**
     * Unlike the base's private setTitle, this one sets no text and only calls setSubtitle, which
     * sends the add-device request.
     */
    protected void setTitle() {
        setSubtitle();
    }

    protected void showSuccess(ContentHolder holder) {
        // Only the success path marks the controller finished; showFailure leaves it as it was.
        controller.setFinished(true);
        separator.setVisibility(View.VISIBLE);
        setIcon(holder.getView(), getSuccessRes());
    }

    private int getSuccessRes() {
        return controller.getStepProvider().getLayouts().getSuccessRes();
    }

    private void setIcon(View view, int res) {
        // A null view or a resource of -1 leaves the inflated icon unchanged, as does a layout
        // with no R.id.image view.
        if (view == null || res == -1) {
            return;
        }
        ImageView imageView = findIcon(view);
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    private ImageView findIcon(View view) {
        final int imageId = R.id.image;
        return (ImageView) view.findViewById(imageId);
    }

    protected void showFailure(ContentHolder holder) {
        separator.setVisibility(View.VISIBLE);
        setIcon(holder.getView(), getFailureRes());
    }

    private int getFailureRes() {
        return controller.getStepProvider().getLayouts().getFailureRes();
    }

    protected void showWaiting() {
        loadingText.setText(R.string.please_wait);
        setBackgroundRes(loaderGlowRes);
        setImageRes(loaderImageRes);
        animation = AnimationUtils.loadAnimation(BaseActivity.getBaseInstance2(), R.anim.rotate);
        image.startAnimation(animation);
        separator.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        firstButton.setVisibility(View.GONE);
    }

    protected void setSubtitle() {
        // The callback casts a failure to ApiException and a success to String, so the request
        // must deliver those types.
        controller.getAddDeviceRequest().sendRequests(controller.getApi(), new ResponseCallback() {

            @Override
            public void onFailure(Object error) {
                handleFailure((ApiException) error);
            }

            @Override
            public void onSuccess(Object json) {
                handleSuccess((String) json);
            }

            // The result UI is shown before the reply is parsed into the home data.
            public void handleSuccess(String json) {
                firstButton.setVisibility(View.VISIBLE);
                ContentHolder holder = new ContentHolder().inflate();
                showSuccess(holder);
                HomeDataParser.addDevice(json);
            }

            public void handleFailure(ApiException ex) {
                firstButton.setVisibility(View.VISIBLE);
                ContentHolder holder = new ContentHolder().inflate();
                showFailure(holder);
            }
        });
    }

    private int getLoaderLayoutRes() {
        return controller.getStepProvider().getLayouts().getLoaderLayoutRes();
    }
}
