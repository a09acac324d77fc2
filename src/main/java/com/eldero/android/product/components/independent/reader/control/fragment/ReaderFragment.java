/*
 * Empty fragment with no view or behaviour beyond the support Fragment base.
 */
package com.eldero.android.product.components.independent.reader.control.fragment;

import android.support.v4.app.Fragment;

public class ReaderFragment extends Fragment {
}
