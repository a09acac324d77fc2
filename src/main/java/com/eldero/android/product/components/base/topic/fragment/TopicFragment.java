package com.eldero.android.product.components.base.topic.fragment;

import android.support.v4.app.Fragment;

public class TopicFragment extends Fragment {
}
