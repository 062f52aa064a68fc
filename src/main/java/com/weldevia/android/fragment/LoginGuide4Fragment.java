/*
 * Last login-guide page: it shows the app version and offers register and login actions.
 * ButterKnife binds the version field and routes both clicks. Each handler marks the login guide
 * as shown in preferences before starting RegisterActivity or LoginActivity.
 */
package com.weldevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevia.android.R;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.activity.passport.RegisterActivity;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.preference.PreferenceManager;

public class LoginGuide4Fragment extends Fragment {
    @Bind(R.id.textview_version)
    TextView textView_version;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginguide4, null);
        // Binding must come before setText, since textView_version stays null until bound.
        ButterKnife.bind(this, view);
        String versionName = AppUtils.getVersionName();
        // A version name of 2.1, for example, displays as V2.1.
        textView_version.setText("V" + versionName);
        return view;
    }

    @OnClick(R.id.textview_register)
    public void registerOnclick() {
        // The flag is set before the activity starts, the same in both handlers.
        PreferenceManager.setShowLoginGuide(true);
        startActivity(new Intent(getActivity(), RegisterActivity.class));
    }

    @OnClick(R.id.textview_login)
    public void loginOnclick() {
        PreferenceManager.setShowLoginGuide(true);
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Only the login path adds the isFromLoginGuide extra.
        intent.putExtra("isFromLoginGuide", true);
        startActivity(intent);
    }
}
