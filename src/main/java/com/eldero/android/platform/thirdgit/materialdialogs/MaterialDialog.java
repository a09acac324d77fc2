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
 * A small progress dialog: an optional progress bar beside the content text.
 */
public class MaterialDialog extends Dialog {

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_Material_Dialog
                : android.R.style.Theme_Material_Light_Dialog);
        this.builder = builder;
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        if (builder.showProgress) {
            ProgressBar bar;
            if (builder.indeterminate) {
                bar = new ProgressBar(context);
            } else {
                bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(builder.max);
            }
            bar.setIndeterminate(builder.indeterminate);
            layout.addView(bar);
        }
        if (builder.contentRes != 0) {
            TextView text = new TextView(context);
            text.setText(builder.contentRes);
            text.setPadding(pad, 0, 0, 0);
            layout.addView(text);
        }
        setContentView(layout);
    }

    public static class Builder {

        private final Context context;
        private Theme theme = Theme.LIGHT;
        private int contentRes;
        private boolean showProgress;
        private boolean indeterminate;
        private int max;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** theme */
        public Builder a(Theme theme) {
            this.theme = theme;
            return this;
        }

        /** content */
        public Builder b(int stringRes) {
            this.contentRes = stringRes;
            return this;
        }

        /** progress(indeterminate, max) */
        public Builder a(boolean indeterminate, int max) {
            this.showProgress = true;
            this.indeterminate = indeterminate;
            this.max = max;
            return this;
        }

        /** cancelable */
        public Builder a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** build */
        public MaterialDialog e() {
            return new MaterialDialog(this);
        }

        /** show: builds, shows and returns the dialog */
        public MaterialDialog f() {
            MaterialDialog dialog = e();
            dialog.show();
            return dialog;
        }
    }
}
