/*
 * Turns touches on an image into directional commands for an IpCamera. setDeviceIpCamera binds the
 * camera and installs one of two touch listeners: one that tracks the finger, or one that swallows
 * touches. While a finger is down, updateDirection picks one of four directions from the touch
 * position and swaps the image. A Handler-driven runnable then resends the current direction every
 * 500 ms through dispatchDirection, which writes a command string with camera.setPassword. Lifting
 * or cancelling stops the repeat and sends the central (stop) state once.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.model.IpCamera;

public class CameraJoystick extends ImageView{
    /**
     * Created in enableTouch. startRepeat and resetDirection post to it, so touch handling depends
     * on enableTouch having run first.
     */
    protected Handler handler;

    /**
     * Drawable resource id of the direction currently shown. It is also the direction key that
     * dispatchDirection compares against.
     */
    protected int currentDrawableId;
    protected int centralDrawableId;
    protected int downDrawableId;
    protected int rightDrawableId;
    protected int upDrawableId;
    protected int leftDrawableId;

    IpCamera camera;

    /**
     * Installed by disableTouch. Returning true marks each event handled, so touches stop here
     * without moving the camera.
     */
    protected OnTouchListener ignoreTouchListener = new OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true; //consume all (do not process)
        }
    };

    public CameraJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A missing attribute gives resource id 0. The view starts out showing the central
        // drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraJoystick, 0, 0);
        centralDrawableId = a.getResourceId(R.styleable.CameraJoystick_joystickCentral, 0);
        downDrawableId = a.getResourceId(R.styleable.CameraJoystick_joystickDown,0);
        rightDrawableId = a.getResourceId(R.styleable.CameraJoystick_joystickRight,0);
        upDrawableId = a.getResourceId(R.styleable.CameraJoystick_joystickUp,0);
        leftDrawableId = a.getResourceId(R.styleable.CameraJoystick_joystickLeft,0);
        currentDrawableId = centralDrawableId;
        a.recycle();
    }

    /**
     * The image is refreshed before the camera is stored. A null camera keeps touch enabled, but
     * dispatchDirection then sends nothing.
     */
    public void setDeviceIpCamera(IpCamera camera){
        refreshImage();
        this.camera = camera;

        if(camera != null && !camera.isRecordingSupported())
            disableTouch();
        else
            enableTouch();
    }

    protected void enableTouch(){
        // A fresh Handler is made on each enable, bound to the looper of the calling thread.
        handler = new Handler();
        // setAlpha exists on views only from API 11, so older devices keep their opacity.
        if(Build.VERSION.SDK_INT >= 11)
            setAlpha(1f);
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    updateDirection(event, CameraJoystick.this);
                    refreshImage();
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    updateDirection(event, CameraJoystick.this);
                    refreshImage();
                }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                    resetDirection();
                    refreshImage();
                }
                return true;
            }
        });
    }

    protected void disableTouch(){
        if(Build.VERSION.SDK_INT >= 11)
            setAlpha(0f);
        this.setOnTouchListener(ignoreTouchListener);
    }

    /**
     * The axis with the larger offset from the center wins, and ties go vertical. Example: in a
     * 200x200 view, a touch at (180, 110) has horizontal offset 80 against vertical offset 10, and
     * 180 > 100 gives right.
     */
    protected void updateDirection(MotionEvent event, ImageView view){
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        float x = event.getX();
        float y = event.getY();
        int previous = currentDrawableId;
        if(Math.abs(viewWidth/2f - x) > Math.abs(viewHeight/2f - y)){
            if(x > viewWidth/2){
                currentDrawableId = rightDrawableId;
            }else{
                currentDrawableId = leftDrawableId;
            }
        }else{
            if(y < viewHeight/2){
                currentDrawableId = upDrawableId;
            }else{
                currentDrawableId = downDrawableId;
            }

        }
        // The repeat timer restarts only when the direction changes. The first command goes out
        // 500 ms after a change, and moving within one direction does not push it back.
        if(previous != currentDrawableId){
            startRepeat();
        }
    }

    Runnable repeatRunnable = null;
    /**
     * Cancels any pending runnable before posting a new one, so only one repeat chain is alive.
     * Each run sends the direction and then schedules the next run.
     */
    protected void startRepeat(){
        if(repeatRunnable != null){
            handler.removeCallbacks(repeatRunnable);
        }

        repeatRunnable = new Runnable() {

            @Override
            public void run() {
                dispatchDirection(currentDrawableId);
                startRepeat();
            }
        };
        handler.postDelayed(repeatRunnable, 500); //call twice a second
    }

    /**
     * Cancels the pending repeat and sends the central state at once rather than after a delay.
     */
    protected void resetDirection(){
        if(repeatRunnable != null){
            handler.removeCallbacks(repeatRunnable);
        }
        currentDrawableId = centralDrawableId;
        dispatchDirection(currentDrawableId);
    }

    protected void refreshImage(){
        setImageResource(currentDrawableId);
    }

    /**
     * The first matching branch wins, and each direction is sent only while its camera flag is
     * true. With no match, nothing is written. Identical ids resolve to the earliest branch, for
     * example when missing attributes all read 0.
     */
    protected void dispatchDirection(int drawableId){
        if(camera == null)
            return;
        String password = "";
        if(drawableId == downDrawableId && camera.isConnected()) {
            password = "moveDown";
        }else if(drawableId == upDrawableId && camera.isRecording()){
            password = "moveUp";
        }else if(drawableId == leftDrawableId && camera.isSnapshotEnabled()){
            password = "moveLeft";
        }else if(drawableId == rightDrawableId && camera.isStreamEnabled()){
            password = "moveRight";
        }else if(drawableId == centralDrawableId && camera.isRecordingEnabled()){
            password = "moveStop";
        }
        if(!password.equals("")) {
            camera.setPassword(password);
        }
    }
}
