// Stand-in for ShareSDK's OnekeyShare (stubs/): no platform grid; the share goes to Android's ACTION_SEND, where the user picks the app.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    private String title;
    private String text;
    private String imagePath;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    /** The share carries the url (setUrl) instead. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The stand-in has no edit page, so silent and non-silent shares are the same. */
    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
        try {
            Platform.send(context, title, text, url, imagePath);
        } catch (ActivityNotFoundException e) {
            Log.w("OnekeyShare", "share not sent: " + e.getMessage());
        }
    }
}
