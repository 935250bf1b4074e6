/*
 * Fragment base class that gives pages a field for holding an in-flight Call.
 */
package com.zentetor.lst.common.ui;

import android.support.v4.app.Fragment;

import okhttp3.Call;

public class BaseFragment extends Fragment {
    public Call httpRequest;
}
