package com.evsatro.base;

import android.support.v4.app.Fragment;

/**
 * 跟踪Fragment是否真正对用户可见：resume/pause、setUserVisibleHint与hide/show都会换算成
 * onVisibleToUserChanged回调。父Fragment不可见时，子Fragment的可见提示先挂起，等父Fragment可见再生效。
 */
public class FragmentUserVisibleController {

    private final Fragment fragment;
    private final UserVisibleCallback callback;
    private boolean waitingShowToUser;

    public FragmentUserVisibleController(Fragment fragment, UserVisibleCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public void resume() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void pause() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parent = fragment.getParentFragment();
        if (isVisibleToUser && parent != null && !parent.getUserVisibleHint()) {
            // 父Fragment不可见，等它可见时再显示
            callback.setWaitingShowToUser(true);
            callback.callSuperSetUserVisibleHint(false);
            return;
        }
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof UserVisibleCallback) {
                    UserVisibleCallback childCallback = (UserVisibleCallback) child;
                    if (isVisibleToUser && childCallback.isWaitingShowToUser()) {
                        childCallback.setWaitingShowToUser(false);
                        child.setUserVisibleHint(true);
                    } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                        child.setUserVisibleHint(false);
                        childCallback.setWaitingShowToUser(true);
                    }
                }
            }
        }
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public boolean isVisibleToUser() {
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public interface UserVisibleCallback {
        void setWaitingShowToUser(boolean waitingShowToUser);

        boolean isWaitingShowToUser();

        boolean isVisibleToUser();

        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }
}
