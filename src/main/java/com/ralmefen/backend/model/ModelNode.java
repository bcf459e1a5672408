package com.ralmefen.backend.model;

import android.app.Activity;
import android.widget.ImageView;

/**
 * A ModelItem that shows a name, a description and an icon (an alarm scene).
 */
public interface ModelNode extends ModelItem {
    String getName();

    String getDescription();

    void showIcon(ImageView imageView, Activity activity, Boolean isEnabled);
}
