/*
 * Pop-up screen for finding an external member by phone number and returning it to the caller. A
 * member passed in as OUT_CUSTOMER is shown read-only, and confirming returns an empty result.
 * Otherwise the number keyboard fills the phone field, the action key sends the query, the
 * bus-delivered reply fills name and code, and a second press returns the member in OUT_CUSTOMER.
 * Editing the number after a match discards it, so only a member matching the shown phone can be
 * returned.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.OuterCustomer;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 获取外部会员信息
 */
public class PopOuterCustomerActivity extends PopBaseActivity {
    TextView cancelBtn;
    TextView telTv;
    LinearLayout markNoLl;
    TextView nameTv;
    TextView numTv;
    FrameLayout keyboardFl;
    LinearLayout rootRl;
    ImageView clearIv;
    private NumberKeyboardFragment keyboardFragment;

    /**
     * Null until a member is passed in or found; the keyboard action reads it to decide between
     * searching and confirming.
     */
    private OuterCustomer outerCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_outer_customer);
        ButterKnife.bind(this);
        // Needed before any query, since onHttpRespond only receives replies through the bus.
        this.registerBus();

        outerCustomer = (OuterCustomer) getIntent().getSerializableExtra("OUT_CUSTOMER");


        // Fills the phone field before the watcher below is added, so showing a passed-in member
        // does not trigger the reset.
        showCustomerInfo(true);
        telTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit after a match drops the member and turns the OK key back into search.
                if (outerCustomer != null) {
                    outerCustomer = null;
                    showCustomerInfo(false);

                    keyboardFragment.setOkText(R.string.key_search);
                }
            }
        });

        // Created after the watcher is added; the watcher only touches it on later edits.
        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(telTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                if (outerCustomer == null) {
                    if (telTv.length() > 0) {
                        queryCustomerByTel(telTv.getText().toString());
                    } else {
                        showToastResShort(R.string.input_first);
                    }
                } else {
                    // Clear button hidden means the member came in with the intent, so OK returns
                    // no extra and the caller keeps its own.
                    if (clearIv.getVisibility() == View.GONE) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("OUT_CUSTOMER", outerCustomer);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Runs after onCreate, so the keyboard fragment exists; a passed-in member locks the keys
        // and hides the clear button.
        if (outerCustomer != null) {
            keyboardFragment.disableKeys();
            keyboardFragment.setActionType(5);
            clearIv.setVisibility(View.GONE);
        } else {
            keyboardFragment.setActionType(1);
        }
        return super.initOnFirstFocus();
    }

    private void showCustomerInfo(boolean setTel) {
        if (outerCustomer != null) {
            if (setTel) {
                telTv.setText(outerCustomer.getMobile());
            }
            nameTv.setText(outerCustomer.getFullName());
            numTv.setText(outerCustomer.getCode());
        } else {
            nameTv.setText("");
            numTv.setText("");
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                cancelAndFinish();
                break;
            // Dropping the member makes the next action search again.
            case R.id.clear_iv:
                keyboardFragment.clear();
                outerCustomer = null;
                break;
        }
    }


    /**
     * 根据手机号查询会员
     */
    public static void queryCustomerByTel(String tel) {
        // Static and fire-and-forget: the reply is not returned here but matched by the tag below
        // in onHttpRespond.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "valririo-ext/mall/pos/mallCustomer/queryCustomer");
        Map<String, String> map = new HashMap<>(ApiConfig.baseParams);
        map.put("tel", tel);
        ApiRequest apiRequest = new ApiRequest(url, map, OuterCustomer[].class, "getOuterCustomer");
        // Requests use the 60-second timeout policy with two retries.
        apiRequest.setRetryPolicy(ApiRequest.newRetryPolicy60sRetry2());
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Filters on the tag because every bus subscriber receives every HTTP reply.
        if (apiRespondData.getTag().equals("getOuterCustomer")) {
            if (apiRespondData.isSuccess()) {
                OuterCustomer[] customers = (OuterCustomer[]) apiRespondData.getResult();
                if (customers == null || customers.length == 0) {
                    showToastResShort(R.string.hys_customer_not_exist);
                    return;
                }
                // Takes only the first match; the OK key now confirms it.
                outerCustomer = customers[0];
                showCustomerInfo(false);
                keyboardFragment.setOkText(R.string.key_choose);
            } else {
                showToastTextShort(apiRespondData.getAllErrorMessage());
            }
        }
    }


}
