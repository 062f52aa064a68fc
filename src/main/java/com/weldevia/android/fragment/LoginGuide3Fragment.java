/*
 * Inflates the loginguide3 layout with no parent and runs ButterKnife.bind on it; the fragment
 * holds no state and adds no listeners.
 */
package com.weldevia.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.weldevia.android.R;

public class LoginGuide3Fragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null root means the layout's root params are not fitted to container.
        View view = inflater.inflate(R.layout.loginguide3, null);
        ButterKnife.bind(this, view);
        return view;
    }
}
