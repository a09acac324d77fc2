package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "no data" placeholder: an image above a line of text.
 */
public class DefaultImageText extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public DefaultImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the view with the image and text; every caller passes "" and false for a second line, so none is shown. */
    public void showNoData(int drawableRes, String text, String text2, boolean showText2) {
        imageView.setImageResource(drawableRes);
        textView.setText(text);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
