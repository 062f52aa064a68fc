package com.weldevia.android.fragment;
// PLACEHOLDER (lead, uncommitted)
public class UserFragment extends android.support.v4.app.Fragment {}
