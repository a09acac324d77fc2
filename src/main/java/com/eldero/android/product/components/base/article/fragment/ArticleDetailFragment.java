package com.eldero.android.product.components.base.article.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.base.favorite.database.FavoriteDao;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The article page for the "listEntity" argument: its title, source and time over its url. Showing
 * it marks the item read; the toggle adds or removes the favourite (the entity's selected state).
 * The host's result 33 ("readok" with the entity as it now is) lets the list it came from update.
 */
@ContentView(R.layout.article_detail)
public class ArticleDetailFragment extends BaseFragment {

    @ViewInject(R.id.top_title_txt)
    private TextView topTitleText;
    @ViewInject(R.id.article_favorite_txt)
    private TextView favoriteText;
    @ViewInject(R.id.article_title_txt)
    private TextView titleText;
    @ViewInject(R.id.article_source_txt)
    private TextView sourceText;
    @ViewInject(R.id.article_webview)
    private WebView webView;

    protected InfoEntity entity;
    private FavoriteDao favoriteDao;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        favoriteDao = new FavoriteDao(getActivity(), null);
        webView.setWebViewClient(new WebViewClient());
        loadArticle();
    }

    protected void loadArticle() {
        show((InfoEntity) getArguments().getSerializable("listEntity"));
    }

    protected void show(InfoEntity item) {
        entity = item;
        topTitleText.setText(item.getResourceName());
        titleText.setText(item.getInfoTitle());
        sourceText.setText(item.getSource() + "  " + item.getTime());
        webView.loadUrl(item.getUrl());
        new InfoLoader(getActivity(), null).markRead(item.getInfoId());
        item.setMarked(true);
        item.setSelected(favoriteDao.isFavorite(item.getInfoId()));
        answer();
    }

    /** Shows the favourite state and hands the entity back to the list it came from. */
    private void answer() {
        favoriteText.setText(entity.isSelected() ? R.string.favorite_remove : R.string.favorite_add);
        getActivity().setResult(33, new Intent().putExtra("result", "readok").putExtra("listEntity", entity));
    }

    @Event(R.id.article_favorite_txt)
    private void favoriteClick(View view) {
        // InfoDetailFragment has nothing to keep until its detail is in.
        if (entity == null) {
            return;
        }
        if (entity.isSelected()) {
            favoriteDao.removeFavorite(entity.getInfoId());
        } else {
            favoriteDao.addFavorite(entity);
        }
        entity.setSelected(!entity.isSelected());
        answer();
    }

    @Event(R.id.top_back_rl)
    private void backClick(View view) {
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).toggle();
        } else {
            getActivity().finish();
        }
    }
}
