/*
 * A support-library fragment with no members beyond what Fragment provides.
 */
package com.eldero.android.product.components.base.infolist.fragment;

import android.support.v4.app.Fragment;

public class SpecialListFragment extends Fragment {
}
