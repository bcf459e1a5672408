/*
 * Parcelable saved state that stores one string after the parent view's state. The parcel
 * constructor reads the parent state and then the string, the same order writeToParcel writes
 * them, and CREATOR lets the framework rebuild the state from a parcel.
 */
package com.ralmefen.commons.views.save_state;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

public class RalmefenInputFieldState extends View.BaseSavedState {

    public static final Parcelable.Creator<RalmefenInputFieldState> CREATOR =
            new Parcelable.Creator<RalmefenInputFieldState>() {
                public RalmefenInputFieldState createFromParcel(Parcel in) {
                    return new RalmefenInputFieldState(in);
                }

                public RalmefenInputFieldState[] newArray(int size) {
                    return new RalmefenInputFieldState[size];
                }
            };

    private String text;

    public RalmefenInputFieldState(Parcel source) {
        super(source);
        // Must read in the same order writeToParcel writes: the parent state first, then the text.
        text = source.readString();
    }

    public RalmefenInputFieldState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(text);
    }

    public String getText() {
        // Both null and "" come back as "", so a state whose text was never set still yields a
        // non-null string.
        return (TextUtils.isEmpty(text) ? "" : text);
    }

    public void setText(String text) {
        this.text = text;
    }
}
