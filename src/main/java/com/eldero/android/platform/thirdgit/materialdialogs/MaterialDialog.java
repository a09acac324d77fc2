/*
 * Shows a small dialog with no title, an indeterminate spinner and one line of text from a string
 * resource. Builder collects the context, the text resource and the cancelable flag; theme() and
 * progress() accept their arguments but store nothing. build() creates the dialog and show()
 * builds and shows it; the layout itself is made in onCreate.
 */
package com.eldero.android.platform.thirdgit.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small light progress dialog: a spinner beside the content text. Every caller asks for the
 * light theme and an indeterminate progress, so those are what it always shows.
 */
public class MaterialDialog extends Dialog {

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        // The light material dialog theme is fixed here whatever was passed to Builder.theme.
        super(builder.context, android.R.style.Theme_Material_Light_Dialog);
        this.builder = builder;
        // Cancelable is true unless the builder turned it off.
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate before setContentView, because a window feature must be requested
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // 24 dp turned into pixels, e.g. density 2.0 gives 48 px, used around the row and between
        // spinner and text.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        layout.addView(bar);
        TextView text = new TextView(context);
        // contentRes stays 0 unless content() was called, and a 0 resource id cannot be resolved,
        // so content() must be called before the dialog is shown.
        text.setText(builder.contentRes);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    public static class Builder {

        private final Context context;
        private int contentRes;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** Only LIGHT exists. */
        public Builder theme(Theme theme) {
            return this;
        }

        public Builder content(int stringRes) {
            this.contentRes = stringRes;
            return this;
        }

        /** The spinner is always shown. */
        public Builder progress(boolean indeterminate, int max) {
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /** Builds, shows and returns the dialog. */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
