// Stand-in for the Sina video SDK's VDVideoViewController (stubs/): passes the host's lifecycle and back key to the player.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.view.KeyEvent;

import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

public class VDVideoViewController {

    // The controller of the latest player that has not been released.
    private static VDVideoViewController current;

    private final VDVideoView player;

    private VDVideoViewController(VDVideoView player) {
        this.player = player;
    }

    /** The controller of the player living in this context, or null when there is none. */
    public static VDVideoViewController getInstance(Context context) {
        return current != null && current.player.getContext() == context ? current : null;
    }

    static void attach(VDVideoView player) {
        current = new VDVideoViewController(player);
    }

    static void detach(VDVideoView player) {
        if (current != null && current.player == player) {
            current = null;
        }
    }

    /** Back leaves full screen and is consumed; any other key, or back outside full screen, is not. */
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && !VDVideoFullModeController.getInstance().getIsPortrait()) {
            player.setIsFullScreen(false);
            return true;
        }
        return false;
    }

    public void onPause() {
        player.onPause();
    }

    public void onStop() {
        player.stop();
    }

    public void setIsFullScreen(boolean fullScreen) {
        player.setIsFullScreen(fullScreen);
    }
}
