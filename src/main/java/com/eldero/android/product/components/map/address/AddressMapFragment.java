package com.eldero.android.product.components.map.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.components.base.info.cache.InfoEntity;

/**
 * Stand-in for the Baidu map page that marks a place by address: the map renderer is not rebuilt.
 * This plain page shows the place handed in ("listEntity": name, address) and its coordinates.
 */
public class AddressMapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InfoEntity place = (InfoEntity) getArguments().getSerializable("listEntity");
        TextView view = new TextView(getActivity());
        view.setPadding(32, 32, 32, 32);
        view.setTextSize(16);
        view.setText(place.getInfoTitle() + "\n" + place.getAddress() + "\n" + coordinates(getArguments()));
        return view;
    }

    /** The "latitude" and "longitude" arguments, in degrees as handed in. */
    protected String coordinates(Bundle args) {
        return "纬度 " + args.getString("latitude") + "，经度 " + args.getString("longitude");
    }
}
