/*
 * Builds its view in code: a vertical layout holding an optional centred title, taken from the
 * "title" argument, above a MyWebView that loads the "hudongurl" argument. onPause pauses the page
 * before the fragment itself pauses.
 */
package com.eldero.android.product.components.base.article.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.platform.widget.MyWebView;

/**
 * A web page (interaction pages and links) shown in link mode: the page's own "backtoapp" link
 * closes the host activity.
 */
public class LevelListFragment extends Fragment {

    private MyWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        String title = args.getString("title");
        // The title row is added only when a title is given, so an empty or missing title lets the
        // web view fill the whole layout.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getActivity());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(18);
            titleView.setPadding(0, 16, 0, 16);
            titleView.setText(title);
            root.addView(titleView);
        }

        webView = new MyWebView(getActivity());
        webView.setMyWebviewListener(new MyWebView.Listener() {
            @Override
            public void onBack(String message) {
                // The callback can arrive after the fragment has left its activity, when
                // getActivity is null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Height 0 with weight 1 gives the web view all the height left below the title.
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        webView.loadUrl(args.getString("hudongurl"), false);
        return root;
    }

    @Override
    public void onPause() {
        webView.pauseWebView();
        super.onPause();
    }
}
