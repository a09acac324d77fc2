/*
 * Schedules a hand-off from a splash label to another screen. onCreateView builds the label, and
 * onActivityCreated posts the shared openTarget runnable on the fragment's own Handler. onDestroy
 * removes that same runnable from that Handler, so the hand-off only fires while the fragment is
 * alive.
 */
package com.eldero.android.product.components.base.welcome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.config.AppConfig;

/**
 * Welcome view: shows the app's name, then after AppConfig.splashDelay ms opens the activity named
 * by the "targetActivity" argument and finishes the host.
 */
public class DefaultFragment extends Fragment {

    /**
     * Bound to the looper of the thread that constructs the fragment; postDelayed and
     * removeCallbacks must use this same instance to find the runnable.
     */
    private final Handler handler = new Handler();

    private final Runnable openTarget = new Runnable() {
        @Override
        public void run() {
            // The delay can end after the host is gone; returning here avoids calling
            // startActivity and finish without an activity.
            if (getActivity() == null) {
                return;
            }
            try {
                // The argument must be a fully qualified class name; an unknown name is only
                // logged, and no screen opens.
                Class<?> target = Class.forName(getArguments().getString("targetActivity"));
                startActivity(new Intent(getActivity(), target));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Runs whether or not the target started, so the splash does not stay on screen after
            // the delay.
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView welcome = new TextView(getActivity());
        welcome.setGravity(Gravity.CENTER);
        welcome.setTextSize(24);
        // The text is the application's label, resolved through the package manager.
        welcome.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
        return welcome;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting here rather than in onCreateView starts the delay only once the host activity
        // exists.
        handler.postDelayed(openTarget, AppConfig.splashDelay);
    }

    @Override
    public void onDestroy() {
        // Leaving the splash early must not open the home screen afterwards.
        handler.removeCallbacks(openTarget);
        super.onDestroy();
    }
}
