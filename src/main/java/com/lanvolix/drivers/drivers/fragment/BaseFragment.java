/*
 * Base for the app's fragments. onCreateView first builds the subclass's view, then asks the
 * subclass to load its data, then registers the fragment with the default EventBus. onDestroyView
 * unregisters it again. The other hooks are defaults that subclasses may override.
 */
package com.lanvolix.drivers.drivers.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 需要在子类中实现相应的View
     *
     * @return 根布局需要显示的view
     */
    protected abstract View onSuccessView(LayoutInflater inflater);

    /**
     * 请求网络需要用到的数据，子类按需要复写该方法
     */
    protected abstract void onRequestData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        System.out.println("===base frag onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("===base frag onCreateView");
        System.out.println("---onCreateView");
        /*创建一个成功页面*/
        View successView = onSuccessView(inflater);
        /*请求网络数据*/
        onRequestData();
        //监听事件
        try {
            // The isRegistered check stops a second registration when the view is recreated.
            // EventBus throws if a subscriber is registered twice, or if it has no @Subscribe
            // method. The catch keeps view creation from failing in either case.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successView;
    }

    @Override
    public void onResume() {
        System.out.println("===base frag onResume");
        super.onResume();
    }

    /**
     * @param refreshData 是否需要刷新数据
     */
    public void onShow(boolean refreshData) {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * This only queues the show on the caller's transaction. Nothing changes on screen until the
     * caller commits it. HideFrag works the same way.
     */
    public void ShowFrag(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.show(this);
    }

    public void HideFrag(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.hide(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消监听事件，与onCreateView中的注册对应
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEvent(Object object) {

    }

    public void showToast(String msg) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }
}
