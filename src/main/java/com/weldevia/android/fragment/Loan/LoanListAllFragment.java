/*
 * Shows a tabbed pager with one LoanListFragment per title in the loanlist_all string array. Each
 * page is created with list type 2 and an allloanlist_type flag. Views are injected in
 * onCreateView, and the pager and tab strip are wired in onActivityCreated. Page selections are
 * reported as analytics click events, and onResume and onPause forward to the analytics session.
 */
package com.weldevia.android.fragment.Loan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldevia.android.R;
import com.weldevia.android.adapter.OrderedFragmentPagerAdapter;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.annotation.ID;
import com.weldevia.android.utils.annotation.util.ViewHelper;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

/**
 * 全部借出借入订单
 *
 */
public class LoanListAllFragment extends Fragment implements ViewPager.OnPageChangeListener
{
    @ID(id = R.id.pagerslidingtab_loanlistall)
    private PagerSlidingTabStrip slidingTab;
    @ID(id = R.id.viewpager_loanlistall)
    private ViewPager viewPager;
    private void initView()
    {
        String[] titles = getResources().getStringArray(R.array.loanlist_all);
        Fragment[] fragments = new Fragment[titles.length];
        Bundle bundle;
        for (int i = 0; i < titles.length; i++)
        {
            bundle = new Bundle();
            bundle.putInt("listtype", 2);
            // The first tab gets allloanlist_type 1 and every later tab gets 0. LoanListFragment
            // sends this value as the request "type" and uses it to pick its empty-list text.
            bundle.putInt("allloanlist_type", i == 0 ? 1 : 0);
            fragments[i] = LoanListFragment.instance(bundle);
        }
        // The child fragment manager is used so the nested page fragments are owned by this
        // fragment, not by the activity.
        final OrderedFragmentPagerAdapter pagerAdapter = new OrderedFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // Each tab is half the screen width, so two tabs fill the strip exactly.
        slidingTab.setTabWith(AppUtils.getScreenWidth((Context) getActivity()) / 2);
        slidingTab.setViewPager(viewPager);
        slidingTab.setOnPageChangeListener(this);
        // Logs the same event onPageSelected logs for index 0, because page 0 is the one visible
        // first.
        CommonsUtil.umengClickEvent(getActivity(), "E074", "E074 示例应用-全部订单-借出");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops the injected view references once the fragment is destroyed.
        slidingTab = null;
        viewPager = null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null root returns the layout unattached. ViewHelper then fills the @ID
        // fields from it.
        View view = inflater.inflate(R.layout.loanlist_all_fragment, null);
        ViewHelper.injectWithView(this, view);
        return view;
    }
    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }
    @Override
    public void onPageSelected(int arg0)
    {
        FragmentActivity activity =this.getActivity();
        // Only pages 0 and 1 are logged; any other index sends no event.
        switch (arg0)
        {
        case 0:
            CommonsUtil.umengClickEvent(activity, "E074", "E074 示例应用-全部订单-借出");
            break;
        case 1:
            CommonsUtil.umengClickEvent(activity, "E085", "E085 示例应用-全部订单-借入");
            break;
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }
}
