/*
 * Shows a welcome page whose only action, the bottom button, opens the default project-creation
 * screen with argument 3. Views are bound when the layout is inflated into rootView and unbound in
 * onDestroyView. The bound fields are therefore valid only between onCreateView and onDestroyView.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;

public class GroupCheckWelcomeFragment extends BaseFragment {
    TextView hintTitleTv;
    View checkBottomDv;
    Button bottomBtn;
    LinearLayout checkBottomLl;
    RelativeLayout checkLl;

    public static GroupCheckWelcomeFragment newInstance(int allGroupCnt) {
        return new GroupCheckWelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, inherited from BaseFragment, is set before binding so that ButterKnife
        // searches this inflated layout.
        rootView = inflater.inflate(R.layout.fragment_group_project_welcome, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public void onViewClicked() {
        ActivityLauncher.openProjectCreateDefault(getActivity(), 3);
    }
}
