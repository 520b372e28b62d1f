/*
 * Builds an empty FrameLayout and, when AppState supplies a login service with a fragment, nests
 * that fragment inside it as a child.
 */
package com.sydator.happybuy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydator.happybuy.context.AppState;
import com.netease.plugin.login.service.LoginService;

/**
 * Holds the login plug-in's login fragment while nobody is logged in.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // A generated id is needed because the child fragment transaction finds its container by
        // view id.
        root.setId(View.generateViewId());
        LoginService loginService = AppState.getInstance().getLoginService();
        Fragment login = loginService == null ? null : loginService.getLoginFragment();
        if (login != null) {
            // commitAllowingStateLoss lets the replace go through even after the host state is
            // saved. Without a service or fragment, the layout stays empty.
            getChildFragmentManager().beginTransaction().replace(root.getId(), login).commitAllowingStateLoss();
        }
        return root;
    }
}
