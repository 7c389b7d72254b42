/*
 * Fragment that inflates frame_tab_three and keeps the root view in the public fragmentView field;
 * it defines no behaviour beyond that inflation.
 */
package com.talrorel.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.util.ICallBack;
import com.palmla.university.student.R;

public class ThirdTabView extends Fragment implements View.OnClickListener, ICallBack {
    public View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.frame_tab_three, container, false);

        initView();
        return fragmentView;
    }

    /**
     * @Method:initView
     * @Description:基本控件 初始化
     */
    private void initView() {


    }

    @Override
    public void onClick(View v) {
        // Only a default branch exists, so clicks have no effect.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void logicFinish(Object obj, int flag) {

    }
}
