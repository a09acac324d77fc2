// Stand-in for the Sina video SDK's VDVideoView (stubs/): a frame around Android's VideoView playing a play list.
package com.sina.sinavideo.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

public class VDVideoView extends FrameLayout {

    private final VideoView videoView;
    private VDVideoListInfo playList;
    private ViewGroup container;
    private ViewGroup.LayoutParams containerParams;

    public VDVideoView(Context context) {
        this(context, null);
    }

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        VDVideoViewController.attach(this);
    }

    /** The view group the player sits in when not full screen. */
    public void setVDVideoViewContainer(ViewGroup container) {
        this.container = container;
    }

    public void open(Context context, VDVideoListInfo list) {
        playList = list;
    }

    public void play(int index) {
        videoView.setVideoURI(Uri.parse(playList.getVideoInfo(index).mPlayUrl));
        videoView.start();
    }

    public void onPause() {
        videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /** Stops playback and lets go of the controller; the flag of the SDK's form is not needed here. */
    public void release(boolean isOnlySoftRelease) {
        videoView.stopPlayback();
        VDVideoViewController.detach(this);
    }

    /**
     * Full screen moves the player from its container over the whole activity content; leaving it
     * puts the player back where it was.
     */
    public void setIsFullScreen(boolean fullScreen) {
        VDVideoFullModeController.getInstance().setIsPortrait(!fullScreen);
        Activity activity = (Activity) getContext();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup target = fullScreen ? content : container;
        if (getParent() == target) {
            return;
        }
        if (fullScreen) {
            containerParams = getLayoutParams();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        target.addView(this, fullScreen || containerParams == null
                ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : containerParams);
    }
}
