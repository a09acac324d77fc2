/*
 * Empty fragment with no view or behaviour beyond the support Fragment base.
 */
package com.eldero.android.product.components.independent.numList.fragment;

import android.support.v4.app.Fragment;

public class NumListFragment extends Fragment {
}
