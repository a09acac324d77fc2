/*
 * An empty support-library fragment with no views or behaviour of its own.
 */
package com.eldero.android.product.application.control.backhandle;

import android.support.v4.app.Fragment;

public class HomeFragmentTwo extends Fragment {
}
