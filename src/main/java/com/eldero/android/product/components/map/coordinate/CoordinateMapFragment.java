package com.eldero.android.product.components.map.coordinate;

import android.support.v4.app.Fragment;

public class CoordinateMapFragment extends Fragment {
}
