/*
 * Shows the globally loaded customer pay methods as a single-choice list and pre-checks the one
 * whose code matches the incoming "payType". A tap on any row finishes at once with RESULT_OK. The
 * rows come from a copy of AppGlobals.sdkCustomerPayMethods taken when the screen is created, so a
 * clicked position always indexes that same copy.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式：列出可用的支付方式，选中的一项以 "payType" 返回（"type" 原样带回）。
 */
public class PayTypeChooseActivity extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_item_button_select);
        // Defaults to 0 when the caller sent no "type"; it is final so the click listener can put
        // it into the result.
        final int position = getIntent().getIntExtra("type", 0);
        SdkCustomerPayMethod current = (SdkCustomerPayMethod) getIntent().getSerializableExtra("payType");

        final List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
        // A null global list gives an empty dialog with no row to choose, rather than a crash.
        if (AppGlobals.sdkCustomerPayMethods != null) {
            payMethods.addAll(AppGlobals.sdkCustomerPayMethods);
        }
        List<String> names = new ArrayList<>(payMethods.size());
        // -1 means no match. Matching is by code, so the incoming object need not be the same
        // instance as a list entry; if several entries share the code, the last one stays checked.
        int checked = -1;
        for (int i = 0; i < payMethods.size(); i++) {
            SdkCustomerPayMethod payMethod = payMethods.get(i);
            names.add(payMethod.getDisplayName());
            if (current != null && current.getCode() != null && current.getCode().equals(payMethod.getCode())) {
                checked = i;
            }
        }
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.pay_type);
        // The OK button is hidden because tapping a row already returns the choice.
        findViewById(R.id.ok_btn).setVisibility(android.view.View.GONE);
        ListView itemLs = findViewById(R.id.item_ls);
        itemLs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            itemLs.setItemChecked(checked, true);
        }
        itemLs.setOnItemClickListener((parent, view, which, id) -> {
            Intent data = new Intent();
            data.putExtra("type", position);
            // which is the adapter position, and it equals the index into payMethods because names
            // was filled in the same order.
            data.putExtra("payType", payMethods.get(which));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
