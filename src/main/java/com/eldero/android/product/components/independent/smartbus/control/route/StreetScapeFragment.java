package com.eldero.android.product.components.independent.smartbus.control.route;

import android.support.v4.app.Fragment;

public class StreetScapeFragment extends Fragment {
}
