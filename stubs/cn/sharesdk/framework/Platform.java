// Stand-in for ShareSDK's Platform (stubs/): the share services are not rebuilt; a share goes to Android's ACTION_SEND.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    private static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;

    Platform(Context context) {
        this.context = context;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** onComplete once an app takes the share, onError when none can. */
    public void share(ShareParams params) {
        try {
            send(context, params.title, params.text, params.titleUrl, params.imagePath);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /**
     * Starts ACTION_SEND (text/plain; subject = title, text = text and url, stream = the image file)
     * in a new task, or throws ActivityNotFoundException when no activity takes it.
     */
    public static void send(Context context, String title, String text, String url, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = text == null ? "" : text;
        if (url != null && !url.isEmpty()) {
            body = body.isEmpty() ? url : body + " " + url;
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (imagePath != null && !imagePath.isEmpty()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("No app takes the share");
        }
        context.startActivity(intent);
    }

    /** ACTION_SEND has no place for the image url, site, site url or share type: those setters keep nothing. */
    public static class ShareParams {

        private String title;
        private String titleUrl;
        private String text;
        private String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setSite(String site) {
        }

        public void setSiteUrl(String siteUrl) {
        }

        public void setShareType(int shareType) {
        }
    }
}
