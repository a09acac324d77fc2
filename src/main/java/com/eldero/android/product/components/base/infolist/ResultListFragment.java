package com.eldero.android.product.components.base.infolist;

/** The list of a list type 2 resource (问政): the same list as ResultDetailFragment. */
public class ResultListFragment extends ResultDetailFragment {
}
