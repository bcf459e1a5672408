/*
 * Shows a message dialog built through HudDialogBuilder from an activity, a theme, a message, an
 * optional title and at most two actions. The builder collects these values and build() rejects
 * more than two actions before the private constructor copies them. onCreate inflates the layout,
 * looks up the views and then populates them. The action count picks the button layout: none gives
 * a single OK button that only dismisses, one fills the single button, and two hide the
 * single-button row and fill the two-button row. Every bound button runs its callback and then
 * dismisses.
 */
package com.ralmefen.commons.views.hud;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.R;

import java.util.ArrayList;
import java.util.List;

public class HudDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout hudBackground;
    private LinearLayout oneAction, twoActions;
    private TextView firstAction, secondAction, singleAction;

    private String title, message;
    private List<HudAction> actions;

    /**
     * Reachable only through build(), so the two-action limit has already been checked; the dialog
     * holds the builder's own list object rather than a copy.
     */
    private HudDialog(HudDialogBuilder builder) {
        super(builder.activity, builder.theme);

        this.title = builder.title;
        this.message = builder.message;
        this.actions = builder.actions;

        // A transparent window background leaves only the layout's own drawables visible around
        // the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_wizard_hud);

        // Must follow setContentView, because findViewById searches the inflated layout; populate
        // then depends on every view field being set.
        initViews();
        populate();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        hudBackground = (LinearLayout) findViewById(R.id.hudBackground);
        oneAction = (LinearLayout) findViewById(R.id.oneAction);
        twoActions = (LinearLayout) findViewById(R.id.twoActions);

        singleAction = (TextView) findViewById(R.id.singleAction);
        firstAction = (TextView) findViewById(R.id.firstAction);
        secondAction = (TextView) findViewById(R.id.secondAction);
    }

    private void populate() {
        bindTitle();
        contentView.setText(message);

        // Example: with no actions the two-button row is hidden and the single button reads OK;
        // with one action that button takes the action's label instead.
        if (actions.size() == 0) {
            twoActions.setVisibility(View.GONE);
            bindOkButton();
        } else if (actions.size() == 1) {
            twoActions.setVisibility(View.GONE);
            bindAction(singleAction, actions.get(0));
        } else {
            oneAction.setVisibility(View.GONE);

            // The two-button variant gets a different background drawable, while the one-button
            // paths keep the layout's default.
            hudBackground.setBackgroundResource(R.drawable.wizard_hud_2);

            bindAction(firstAction, actions.get(0));
            bindAction(secondAction, actions.get(1));
        }
    }

    private void bindTitle() {
        // TextUtils.isEmpty treats both null and "" as empty, so a builder that never called
        // setTitle hides the title view.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    private void bindOkButton() {
        singleAction.setText(R.string.ok);
        singleAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindAction(TextView view, final HudAction action) {
        view.setText(action.buttonName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first; if it throws, dismiss is never reached and the dialog
                // stays open.
                action.actionCallback.onClicked();
                dismiss();
            }
        });
    }

    public static class HudDialogBuilder {

        public int theme;
        private final String message;
        private final Activity activity;
        private String title;
        private List<HudAction> actions = new ArrayList<>();

        public HudDialogBuilder(Activity activity, int theme, String message) {
            this.message = message;
            this.activity = activity;
            this.theme = theme;
        }

        /**
         * The string is resolved right away from the activity's resources, so the id must exist at
         * construction time.
         */
        public HudDialogBuilder(Activity activity, int theme, int messageResId) {
            this.message = activity.getResources().getString(messageResId);
            this.activity = activity;
            this.theme = theme;
        }

        public HudDialog build() throws HudException {
            // The limit is checked only here; addAction accepts any number, so a third action
            // surfaces as a checked HudException at build time.
            if (actions.size() > 2) {
                throw new HudException("Too many actions, limit is 2");
            }

            return new HudDialog(this);
        }


        public HudDialogBuilder setTitle(int titleResId) {
            this.title = activity.getResources().getString(titleResId);
            return this;
        }

        public HudDialogBuilder addAction(HudAction action) {
            actions.add(action);
            return this;
        }
    }

}
