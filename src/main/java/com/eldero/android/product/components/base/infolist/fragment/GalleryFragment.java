package com.eldero.android.product.components.base.infolist.fragment;

import com.eldero.android.product.components.base.infolist.InfoListFragment;

/** The video list of a list type 6 resource (视频看点): InfoListFragment's rows and player. */
public class GalleryFragment extends InfoListFragment {
}
