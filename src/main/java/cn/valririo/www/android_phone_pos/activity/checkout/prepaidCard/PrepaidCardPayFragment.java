/*
 * Shows the prepaid-card payment screen by inflating its layout into the fragment's root view; it
 * has no behaviour beyond building that view.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.prepaidCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * 预付卡支付Fragment
 */

public class PrepaidCardPayFragment extends BaseFragment {

    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is not attached to the container here because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_prepaid_card_pay, container, false);

        return rootView;
    }
}
