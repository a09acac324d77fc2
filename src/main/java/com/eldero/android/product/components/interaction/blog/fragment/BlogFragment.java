/*
 * Empty fragment with no view or behaviour beyond the support Fragment base.
 */
package com.eldero.android.product.components.interaction.blog.fragment;

import android.support.v4.app.Fragment;

public class BlogFragment extends Fragment {
}
