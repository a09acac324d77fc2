package com.eldero.android.product.components.base.infolist;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class ResultListFragment extends Fragment {

    /** Receives a "readok" result forwarded by ColumnScrollFragment; nothing here to update. */
    public void onReadResult(Intent data) {
    }
}
