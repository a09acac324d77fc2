package com.eldero.android.product.components.map.address;

import android.support.v4.app.Fragment;

public class AddressMapFragment extends Fragment {
}
