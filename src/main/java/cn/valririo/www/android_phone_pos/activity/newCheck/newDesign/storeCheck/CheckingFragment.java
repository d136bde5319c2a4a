/*
 * A fragment that inflates the in-progress check screen, binds its views through ButterKnife and
 * releases them again when its view is destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.StaticListView;

public class CheckingFragment extends BaseFragment {
    TextView infoTv;
    TextView statusTv;
    Button continueCheckBtn;
    TextView hintTv;
    TextView othersCheckTv;
    StaticListView progressSlv;
    View checkBottomDv;
    Button checkNextBtn;
    LinearLayout checkBottomLl;
    RelativeLayout checkLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView comes from BaseFragment. attachToRoot is false because the fragment manager
        // adds the returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_group_sub_check_ing, container, false);
        // Binding has to happen before progressSlv is used on the next line, or that field would
        // still be null.
        ButterKnife.bind(this, rootView);

        progressSlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
            }
        });
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls every bound field, so nothing may touch these views once
        // onDestroyView has run.
        ButterKnife.unbind(this);
    }

    public void onViewClicked(View view) {
        // Both buttons share this handler, so the view id chooses which case runs.
        switch (view.getId()) {
            case R.id.continue_check_btn:

                break;
            case R.id.check_next_btn:

                break;
        }
    }
}
