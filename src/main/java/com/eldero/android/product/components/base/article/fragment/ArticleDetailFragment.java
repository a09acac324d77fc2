package com.eldero.android.product.components.base.article.fragment;

import android.support.v4.app.Fragment;

public class ArticleDetailFragment extends Fragment {
}
