/*
 * A scene list row that reacts to WearableListView centring: the centred row is drawn at full
 * opacity with its image scaled to 1.2, and other rows are dimmed to 0.4 opacity at normal scale,
 * each change animated over 32 ms.
 */
package com.ralmefen.wear.scenes;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.R;

public class SceneListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {
   private ImageView imageView;
   private TextView nameText;

   public SceneListItemLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SceneListItemLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public void onCenterPosition(boolean animate) {
      nameText.setAlpha(1f);
      imageView.setAlpha(1f);
      imageView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(32);
   }

   @Override
   public void onNonCenterPosition(boolean animate) {
      nameText.setAlpha(0.4f);
      imageView.setAlpha(0.4f);
      imageView.animate().scaleX(1f).scaleY(1f).setDuration(32);
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();
      // The children exist only after inflation, so they are looked up here; both proximity
      // callbacks depend on these fields being set.
      imageView = (ImageView) findViewById(R.id.image);
      nameText = (TextView) findViewById(R.id.name);
   }
}
