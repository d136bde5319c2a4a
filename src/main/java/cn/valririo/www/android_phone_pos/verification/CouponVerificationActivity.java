/*
 * Shows the progress and result of redeeming a coupon whose code arrives in the launching intent's
 * "code" extra. onCreate binds the views, registers on the bus and starts the first request, a
 * validation tagged tag + "valid-coupon". onHttpRespond receives ApiRespondData from the bus and
 * ignores tags this activity did not add. On a successful validation it posts a use request tagged
 * tag + "use_coupon". Success of that second request plays a sound and shows the success icon. A
 * failure at either step shows the fail icon and error text.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.StringUtil2;

import com.squareup.otto.Subscribe;

import deadline.statebutton.StateButton;

import java.util.HashMap;
import java.util.Map;

public class CouponVerificationActivity extends PopBaseActivity {
    ImageView leftIv;
    TextView titleTv;
    ImageView rightIv;
    LinearLayout titleBar;
    ImageView checkState;
    ProgressBar hexiaoPb;
    TextView loadingTv;
    StateButton backBtn;
    LinearLayout hexiaoLl;

    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the base class's restoredFromState flag is true, the method returns before layout,
        // binding and bus registration, so a recreated activity sends no new request.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.activity_coupon_hexiao);
        ButterKnife.bind(this);

        // Registration comes before the request is sent so onHttpRespond is already subscribed
        // when the response is posted.
        registerBus();

        qrCode = getIntent().getStringExtra("code");

        startCouponCheck(qrCode);
    }

    /**
     * Puts the screen into its waiting state, with the icon and back button hidden and the
     * progress bar shown. The tag is added before the request so onHttpRespond does not discard
     * its response.
     */
    private void startCouponCheck(String str) {
        checkState.setVisibility(View.GONE);
        loadingTv.setText(getString(R.string.coupon_checking));
        backBtn.setVisibility(View.GONE);
        hexiaoPb.setVisibility(View.VISIBLE);

        String couponCheckTag = tag + "valid-coupon";
        addTag(couponCheckTag);
        CustomerRequests.validatePromotionCoupon(str, couponCheckTag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        AppLog.printLong("respondTag = " + respondTag + ", isSuccess = " + apiRespondData.isSuccess());

        // The bus is shared, so responses carrying any tag not added through addTag belong to
        // other requests and are skipped.
        if (!tags.contains(respondTag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // Validation passed, so the second step sends the use request for the same qrCode,
            // with customerUid and ticketUid sent as 0.
            if (respondTag.equals(tag + "valid-coupon")) {
                String url = ApiConfig.buildUrl("auth/promotioncouponcode/use/");
                // Copying baseParams into a new HashMap keeps the added keys out of the shared
                // defaults.
                Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
                map.put("code", qrCode);
                map.put("customerUid", 0);
                map.put("ticketUid", 0);

                String couponUseTag = tag + "use_coupon";
                addTag(couponUseTag);
                ApiRequest req = new ApiRequest(url, map, null, couponUseTag);
                ManagerApp.getRequestQueue().add(req);

            } else if (respondTag.equals(tag + "use_coupon")) {
                AudioPlayer.play(this,"audio/verification_success.mp3");
                backBtn.setVisibility(View.VISIBLE);
                checkState.setVisibility(View.VISIBLE);
                checkState.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_success));
                hexiaoPb.setVisibility(View.GONE);
                loadingTv.setText(R.string.coupon_check_success);
            }
        } else {
            // Failures of both requests land here; a null or empty message falls back to
            // coupon_check_error, e.g. a failed use request with no error text shows that default.
            String allErrorMessage = apiRespondData.getAllErrorMessage();
            if (StringUtil2.isNullOrEmpty(allErrorMessage)) {
                allErrorMessage = getString(R.string.coupon_check_error);
            }

            backBtn.setVisibility(View.VISIBLE);
            checkState.setVisibility(View.VISIBLE);
            checkState.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_fail));
            hexiaoPb.setVisibility(View.GONE);
            loadingTv.setText(allErrorMessage);
        }

    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The back button and the left icon both finish the activity; any other id is ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
            case R.id.left_iv:
                finish();
                break;
        }
    }
}
