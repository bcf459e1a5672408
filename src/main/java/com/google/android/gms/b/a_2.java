/*
 * Defers calls to a delegate of type T that a subclass creates later. Until field a is set, each
 * request is wrapped in an a_3 callback and appended to list c, saved state is merged into bundle
 * b, and the abstract a(e<T>) is called with the single listener d. Once a is set, requests run or
 * forward at once. The static a(FrameLayout) separately builds a fallback view from the status
 * that c_2 reports.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public abstract class a_2<T extends c_2> {

    T a;
    Bundle b;
    LinkedList<a_3> c;
    private final e<T> d = new f(this);

    public T a() {
        return a;
    }

    /**
     * Pops callbacks from the tail while their a() is at least state, stopping at the first
     * smaller one; with tail values 1, 2, 5 and state 5 only the 5 goes, and with state 2 both the
     * 5 and the 2 go.
     */
    private final void a(int state) {
        while ((!this.c.isEmpty())
                && (this.c.getLast().a() >= state)) {
            this.c.removeLast();
        }
    }

    private final void a(Bundle savedInstanceState, a_3 callback) {
        T delegate = this.a;
        // With a delegate present the callback runs at once, so it is not queued and its bundle is
        // not merged.
        if (delegate != null) {
            callback.a(delegate);
            return;
        }
        if (this.c == null) {
            this.c = new LinkedList<>();
        }

        this.c.add(callback);

        // The first bundle is cloned so later edits by the caller do not reach b; later bundles
        // overwrite matching keys in b.
        if (savedInstanceState != null) {

            Bundle currentState = this.b;

            if (currentState == null) {
                this.b = ((Bundle) savedInstanceState.clone());
            } else {

                currentState.putAll(savedInstanceState);
            }
        }

        // Runs for every queued request, so the subclass may be asked to create the delegate more
        // than once.
        a(this.d);
    }

    public void a(Bundle savedInstanceState) {
        a(savedInstanceState, new g(this, savedInstanceState));
    }

    public static void a(FrameLayout layout) {
        com.google.android.gms.common.c_2 googleApiAvailability = com.google.android.gms.common.c_2.a();
        final Context context = layout.getContext();

        int statusCode = googleApiAvailability.a(context);
        String errorMessage = com.google.android.gms.common.internal.f.c(context, statusCode);
        String errorResolutionString = com.google.android.gms.common.internal.f.e(context, statusCode);

        LinearLayout mainLinearLayout = new LinearLayout(layout.getContext());
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));

        layout.addView(mainLinearLayout);

        TextView errorMessageTextView = new TextView(layout.getContext());
        errorMessageTextView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        errorMessageTextView.setText(errorMessage);
        mainLinearLayout.addView(errorMessageTextView);

        Intent errorResolutionIntent = googleApiAvailability.a(context, statusCode, null);
        // The button is added only when a resolution intent exists; otherwise the layout shows
        // just the text.
        if (errorResolutionIntent != null) {

            Button errorResolutionButton = new Button(context);
            errorResolutionButton.setId(android.R.id.button1);
            errorResolutionButton.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            errorResolutionButton.setText(errorResolutionString);
            mainLinearLayout.addView(errorResolutionButton);
            errorResolutionButton.setOnClickListener(new h(context, errorResolutionIntent));
        }
    }

    public void b() {
        a(null, new i(this));
    }


    public void c() {

        if (this.a != null) {
            this.a.b();
        } else {
            // Without a delegate nothing is forwarded; instead queued callbacks whose a() is 5 or
            // more are discarded.
            a(5);
        }
    }

    public void b(Bundle outState) {

        if (this.a != null) {
            this.a.b(outState);
        } else if (this.b != null) {
            outState.putAll(this.b);
        }
    }

    public void d() {
        // Not queued: a call made before the delegate exists is dropped.
        if (a != null) {
            a.c();
        }
    }

    protected abstract void a(e<T> listener);

    private interface a_3 {

        int a();

        void a(c_2 delegate);
    }
}
