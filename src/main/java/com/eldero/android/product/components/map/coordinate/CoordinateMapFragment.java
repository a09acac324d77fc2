package com.eldero.android.product.components.map.coordinate;

import android.os.Bundle;

import com.eldero.android.product.components.map.address.AddressMapFragment;

/**
 * Stand-in for the Baidu map page that marks a place by coordinates: the map renderer is not
 * rebuilt. This plain page shows the place handed in (name, address) and its coordinates.
 */
public class CoordinateMapFragment extends AddressMapFragment {

    /** The "latitude" and "longitude" arguments come in millionths of a degree. */
    @Override
    protected String coordinates(Bundle args) {
        return "纬度 " + args.getInt("latitude") / 1E6 + "，经度 " + args.getInt("longitude") / 1E6;
    }
}
