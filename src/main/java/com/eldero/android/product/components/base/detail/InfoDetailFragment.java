package com.eldero.android.product.components.base.detail;

import android.support.v4.app.Fragment;

public class InfoDetailFragment extends Fragment {
}
