/*
 * Fetches the article instead of reading it from the arguments: the "titleid" and "resourceid"
 * arguments go to InfoLoader, and the parent's show runs only when the detail reply arrives.
 */
package com.eldero.android.product.components.base.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.components.base.article.fragment.ArticleDetailFragment;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;

/** The article page of a list type 4 item ("infoListEntity"), shown once the portal answers its detail. */
public class InfoDetailFragment extends ArticleDetailFragment {

    @SuppressLint("HandlerLeak")
    @Override
    protected void loadArticle() {
        Bundle args = getArguments();
        new InfoLoader(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored, and isAdded drops a reply that comes after the
                // fragment has left its activity, when show's getActivity calls would get null.
                if (msg.what == InfoLoader.DETAIL_TYPE && isAdded()) {
                    show((InfoEntity) msg.obj);
                }
            }
        }).requestInfoDetail(args.getString("titleid"), args.getString("resourceid"));
    }
}
