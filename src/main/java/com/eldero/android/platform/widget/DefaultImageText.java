package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "no data" placeholder: an image above two lines of text.
 */
public class DefaultImageText extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private TextView textView2;

    public DefaultImageText(Context context) {
        super(context);
        init(context);
    }

    public DefaultImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultImageText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView2 = new TextView(context);
        textView2.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the view with the image and text; showText2 decides whether the second line shows. */
    public void showNoData(int drawableRes, String text, String text2, boolean showText2) {
        imageView.setImageResource(drawableRes);
        textView.setText(text);
        textView2.setText(text2);
        textView2.setVisibility(showText2 ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
