package com.eldero.android.product.components.interaction.report.fragment;

import android.support.v4.app.Fragment;

public class ReportFragment extends Fragment {
}
