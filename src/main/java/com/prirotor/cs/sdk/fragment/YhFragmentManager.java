package com.prirotor.cs.sdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.prirotor.cs.sdk.utils.YhSdkLog;

public class YhFragmentManager {
    private FragmentManager mFragmentManager;
    private Fragment currentFragment;//当前显示的Fragment
    private int mContainerViewId;

    public YhFragmentManager(FragmentManager manager, int containerViewId) {
        mFragmentManager = manager;
        mContainerViewId = containerViewId;
    }

    /**
     * 添加fragment
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(mContainerViewId, fragment, fragment.getClass().getName());
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    public void switchFragment(String fragmentFrom, String fragmentTo) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        Fragment mFrom = mFragmentManager.findFragmentByTag(fragmentFrom);
        Fragment mTo = mFragmentManager.findFragmentByTag(fragmentTo);
        YhSdkLog.getInstance().e("----fromTag=" + fragmentFrom + "----toTag=" + fragmentTo + "----fromFragment=" + mFrom + "-----toFragment=" + mTo);
        // Only a fragment the manager knows (added, or kept by the back stack) can be switched to.
        if (mTo != null && currentFragment != mTo) {
            YhSdkLog.getInstance().e("----00000----");
            currentFragment = mTo;//切换到当前
            if (!mTo.isAdded()) {// 先判断是否被add过
                YhSdkLog.getInstance().e("----11111----");
                //「隐藏当前fragment」「添加下一个到Activity」
                fragmentTransaction.hide(mFrom).add(mContainerViewId, mTo, mTo.getClass().getName()).commit();
            } else {
                YhSdkLog.getInstance().e("----22222----");
                //「隐藏当前fragment」「显示下一个fragment」
                fragmentTransaction.hide(mFrom).show(mTo).commit();
            }
        }
    }
}
