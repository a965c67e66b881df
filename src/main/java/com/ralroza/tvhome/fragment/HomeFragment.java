/*
 * Shows a test layout with a floating action button that pops up a short toast when tapped.
 */
package com.ralroza.tvhome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;

public class HomeFragment extends BaseSwipeBackFragment {

    private View mView;
    private FloatingActionButton fab;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_test, container, false);
        // The button is found here so that onLazyInitView can wire it later.
        fab = (FloatingActionButton) mView.findViewById(R.id.fab);
        return mView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The click listener is set on lazy init, after the view exists, when the fragment is
        // first shown.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Toast.makeText(_mActivity,"-----------",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
