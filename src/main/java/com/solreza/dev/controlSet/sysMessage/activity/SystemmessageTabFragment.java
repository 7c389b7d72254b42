/*
 * Shows one tab page whose only content is a TextView set to the "TITLES" string from the fragment
 * arguments. The caller must supply arguments, because getArguments() is dereferenced without a
 * check.
 */
package com.solreza.dev.controlSet.sysMessage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solreza.dev.R;

public class SystemmessageTabFragment extends Fragment {

    private int mNewsType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent, so the inflater does not apply the XML root's
        // layout parameters.
        View v = inflater.inflate(R.layout.systemmessagefragemnt_item, null);
        TextView tip = (TextView) v.findViewById(R.id.id_tip);

        String title = getArguments().getString("TITLES");
        tip.setText(title);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
