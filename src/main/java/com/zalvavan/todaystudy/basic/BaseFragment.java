/*
 * Base class for the app's fragments. onCreate grabs the application and preference helper, and
 * views are injected from annotations either in onCreateView or, when a subclass builds its own
 * view, in onViewCreated. setUserVisibleHint and onViewCreated turn visibility changes into
 * onFragmentVisibleChange calls. page, totalPage and searchValue are paging and search state for
 * subclasses, starting at page 1 with 0 total pages.
 */
package com.zalvavan.todaystudy.basic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvavan.todaystudy.TodayStudyApplication;
import com.zalvavan.todaystudy.utils.SharePreUtils;

import java.util.HashMap;

import org.xutils.x;

public class BaseFragment extends Fragment {
    public TodayStudyApplication app;
    protected View rootView;
    public View root;
    public SharePreUtils mSharePreUtils;
    /**
     * True only between a base onCreateView and onDestroyView, so a later view is injected again.
     */
    private boolean injected = false;
    public String searchValue = "";
    public int page = 1;
    public int totalPage=0;

    private HashMap<String, String> parameter;

    private String pageName;

    public void setPageName(String ss) {
        pageName = ss;
    }

    public void setParameter(HashMap<String, String> parameter) {
        this.parameter = parameter;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = TodayStudyApplication.getApp();
        mSharePreUtils = SharePreUtils.getInstance(getActivity());

        initVariable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        root = x.view().inject(this, inflater, container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A subclass that replaces onCreateView without calling super leaves injected false, so
        // injection happens here against getView().
        if (!injected) {
            x.view().inject(this, this.getView());
        }

        // Covers a fragment already visible before any hint change was handled: it gets its first
        // visible callback here.
        if (!hasCreateView && getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        injected = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        String s = this.getClass().getSimpleName();
    }

    @Override
    public void onPause() {
        super.onPause();
        String s = this.getClass().getSimpleName();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A view can have only one parent, so a kept rootView is detached to let it be added again
        // later.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
    }

    private boolean isFragmentVisible;
    private boolean hasCreateView;

    /**
     * 当fragment的可见状态发生变化的回调,相当于fragment开放给开发者的onResume和onPause
     *
     * @param isVisible true  不可见 -> 可见
     *                  false 可见  -> 不可见
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //视图尚未创建时不处理可见状态变化
        if (rootView == null) {
            return;
        }
        hasCreateView = true;
        // Becoming visible always fires the callback, but hiding fires only after a visible state:
        // hints true, false, false give calls true then false once.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }

    }

    /**
     * 初始化一些变量
     */
    private void initVariable() {
        isFragmentVisible = false;
        hasCreateView = false;
    }

}
