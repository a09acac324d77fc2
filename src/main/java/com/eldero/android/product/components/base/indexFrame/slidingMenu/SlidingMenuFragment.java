/*
 * A support-library fragment that adds nothing to Fragment's own behaviour.
 */
package com.eldero.android.product.components.base.indexFrame.slidingMenu;

import android.support.v4.app.Fragment;

public class SlidingMenuFragment extends Fragment {
}
