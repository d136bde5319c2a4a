/*
 * Shows the paid total after a sale, plays a success sound on Chinese-language devices, and closes
 * itself when a countdown ends or the user taps the end button. When alliance distribute infos
 * exist, onCreate sends one coupon-detail request (type 1) per entry and stretches the countdown
 * from 8 to 20 seconds. Success and error both count replies, and once the count reaches the
 * number sent, the gathered coupons are rendered as cards. Tapping a card's receive button cancels
 * the countdown and sends a code request (type 2) whose result is queued as a print job. The
 * shared receiving flag allows one such request in flight at a time.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.receipt.CouponReceiveEvent;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.view.AvatarView;
import cn.valririo.www.vo.AllianceDistributeInfo;
import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import com.android.volley.toolbox.NetworkImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HysPaySuccessActivity extends PopBaseActivity implements ApiCallback {

    /**
     * Assigned by the view binder during onCreate; package-private, which lets that binder in the
     * same package set them directly.
     */
    TextView endImmediatelyTv;
    LinearLayout llContent;
    TextView totalAmountTv;
    ImageView paySuccessIv;

    /**
     * Coupons gathered from every type-1 reply; created only when there are distribute infos to
     * query, and null otherwise.
     */
    private List<AlliancePromotionCoupon> promotionCoupons;
    /**
     * Set in onDestroy so a late countdown finish does not call finish.
     */
    private boolean destroyed = false;

    /**
     * Number of detail requests sent; couponResponseCount rises on each type-1 success or error,
     * and the list is shown once it catches up.
     */
    private int couponRequestCount = 0;
    private int couponResponseCount = 0;
    /**
     * True while a receive-code request is pending; both callbacks of that request reset it.
     */
    private boolean receiving = false;

    private AutoFinishTimer autoFinishTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);

        // Amount of the current sale, prefixed with the configured currency symbol.
        totalAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));

        // Countdown length in milliseconds: 8 seconds by default, 20 seconds when coupons are
        // fetched.
        long timeLong = 8000;
        if (ListUtils.isNotEmpty(AppGlobals.allianceDistributeInfos)) {
            promotionCoupons = new ArrayList<>();
            timeLong = 20000;
            // Set before any request goes out, so every reply compares against the full count;
            // with 3 infos the list is shown after the third reply, whether the earlier ones
            // succeeded or failed.
            couponRequestCount = AppGlobals.allianceDistributeInfos.size();
            for (AllianceDistributeInfo distributeInfo : AppGlobals.allianceDistributeInfos) {
                Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
                // The JSON of the base parameters is signed with the account password and sent as
                // the body; request type 1 routes the reply to this activity's success and error.
                String body = CryptoUtil.sign(JsonUtil.getGson().toJson(params), AppGlobals.valririoAccount.getPassword());
                VolleyRequests.addRequestWithTag(distributeInfo.getLoadCouponDetailUrl(), this, params, null, 1, body, this);
            }
        }

        // Ticks once a second to update the end button text, then finishes the activity.
        autoFinishTimer = new AutoFinishTimer(timeLong, 1000);
        autoFinishTimer.start();

        endImmediatelyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        endImmediatelyTv.setBackground(HysTheme.createThemeDrawable(this));

        tintSuccessIcon();
    }

    private void tintSuccessIcon() {
        // Wrapping gives a drawable whose tint DrawableCompat can set on every API level.
        Drawable wrappedDrawable =
                DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_hys_pay_success));
        DrawableCompat.setTint(wrappedDrawable, HysTheme.startColor);
        paySuccessIv.setImageDrawable(wrappedDrawable);

        Drawable img = ContextCompat.getDrawable(this, R.drawable.ic_hys_pay_success);
        Drawable dwImg = DrawableCompat.unwrap(img);
        DrawableCompat.setTintList(dwImg, null);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // On API 24 and above the first entry of the default locale list is used; older releases
        // only offer Locale.getDefault().
        Locale devLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            devLocale = LocaleList.getDefault().get(0);
        } else {
            devLocale = Locale.getDefault();
        }

        if ("zh".equals(devLocale.getLanguage())) {
            AudioPlayer.play(this, "audio/elc_pay_success.mp3");
        }

        return super.initOnFirstFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    @Override
    public void success(ApiRespondData ard) {
        // Only coupon-detail replies are handled; each counts as a response even when it parses to
        // null.
        if (ard.getRequestType() == 1) {
            couponResponseCount++;
            List<AlliancePromotionCoupon> promotionCoupons = JsonParser.parseList(ard.getRaw(), "data", AlliancePromotionCoupon.class);
            if (promotionCoupons != null) {
                this.promotionCoupons.addAll(promotionCoupons);
            }
            // With >= and the emptiness check, the list is shown once all replies are in, and only
            // if at least one coupon arrived.
            if (couponResponseCount >= couponRequestCount) {
                if (this.promotionCoupons != null && this.promotionCoupons.size() > 0) {
                    showCoupons(this.promotionCoupons);
                }
            }
        }
    }

    @Override
    public void error(ApiRespondData ard) {
        AppLog.printLong("error..." + ard);
        // A failed request still counts, so coupons from the other requests are shown when the
        // last reply arrives.
        if (ard.getRequestType() == 1) {
            couponResponseCount++;
            if (couponResponseCount >= couponRequestCount) {
                if (this.promotionCoupons != null && this.promotionCoupons.size() > 0) {
                    showCoupons(this.promotionCoupons);
                }
            }
        }
    }

    private void showCoupons(List<AlliancePromotionCoupon> coupons) {
        // Clearing first makes a repeated call replace the cards instead of appending duplicates.
        llContent.removeAllViews();
        for (int i = 0; i < coupons.size(); i++) {
            // Only list positions 0 to 2 are considered; a coupon skipped among them is not
            // replaced by a later one, so fewer than three cards can appear.
            if (i > 2) {
                return;
            }
            final AlliancePromotionCoupon coupon = coupons.get(i);
            // Remaining quantity is commissioned minus already created; 10 and 10 give 0, so that
            // coupon is skipped, as is any whose enable flag is not "1".
            int quantity = coupon.getCommissionQuantity() - coupon.getCommissionCreatedQuantity();
            if (!coupon.getEnable().equalsIgnoreCase("1") || quantity <= 0) {
                continue;
            }
            View view = LayoutInflater.from(HysPaySuccessActivity.this).inflate(R.layout.hys_coupon_item, null);
            RelativeLayout rlBg = view.findViewById(R.id.bg_rl);
            TextView tvName = view.findViewById(R.id.name_tv);
            TextView tvTime = view.findViewById(R.id.avaliable_time_tv);
            TextView tvAddress = view.findViewById(R.id.address_tv);
            TextView tvCompany = view.findViewById(R.id.company_tv);
            NetworkImageView img = view.findViewById(R.id.iv);
            AvatarView logoImg = view.findViewById(R.id.logo_img);
            final Button receiveBtn = view.findViewById(R.id.receive_btn);

            img.setImageUrl(coupon.getDefaultImagePath(), ManagerApp.getImageLoader());
            logoImg.setImageUrl(coupon.getCompanyLogo(), ManagerApp.getImageLoader());
            // Background follows list position: red for 0, yellow for 1, green for 2.
            switch (i) {
                case 0:
                    rlBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_board_red));
                    break;
                case 1:
                    rlBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_board_yellow));
                    break;
                case 2:
                    rlBg.setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_board_green));
                    break;
            }
            // Start and end dates are each converted by formatDate and joined with a dash; kept
            // final because the click handler passes it to the print event.
            final String dateRange = formatDate(coupon.getStartDate()) + "-" + formatDate(coupon.getEndDate());
            tvName.setText(coupon.getName());
            tvAddress.setText(coupon.getAddress());
            tvCompany.setText(coupon.getCompany());
            tvTime.setText(dateRange);

            receiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The countdown is cancelled on any tap, even one ignored below, so the screen
                    // then stays open until the user ends it.
                    autoFinishTimer.cancel();

                    // Ignore clicks while a coupon request is still pending
                    if (receiving) {
                        return;
                    }
                    receiving = true;
                    // The button stays disabled and dimmed after the request completes; only the
                    // receiving flag is reset.
                    receiveBtn.setEnabled(false);
                    receiveBtn.setAlpha(0.5f);

                    String url = coupon.getGenerateCodeUrl();
                    Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
                    // Requests one code for this coupon's commission uid, signed the same way as
                    // the detail requests.
                    params.put("commissionUid", coupon.getCommissionUid());
                    params.put("codeNum", 1);
                    String body = CryptoUtil.sign(JsonUtil.getGson().toJson(params), AppGlobals.valririoAccount.getPassword());
                    VolleyRequests.addRequestWithTag(url, HysPaySuccessActivity.this, params, null, 2, body, new ApiCallback() {
                        @Override
                        public void success(ApiRespondData ard) {
                            // A parsed code is wrapped with the coupon and its date range into an
                            // event and queued for printing; a null parse prints nothing.
                            AlliancePromotionCode promotionCode = JsonParser.parseObject(ard.getRaw(), "data", AlliancePromotionCode.class);
                            if (promotionCode != null) {
                                CouponReceiveEvent event = new CouponReceiveEvent(promotionCode, coupon, dateRange);
                                ServiceHub.getInstance().addPrintJob(event);
                            }
                            receiving = false;
                        }

                        @Override
                        public void error(ApiRespondData ard) {
                            // Shows the server's combined error message when there is one; the
                            // flag is reset either way, so other coupons' buttons respond again.
                            if (ard.getAllErrorMessage() != null) {
                                showToastTextShort(ard.getAllErrorMessage());
                            }
                            receiving = false;
                        }
                    });
                }
            });
            llContent.addView(view);
        }
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string to "yyyy.MM.dd"; a string that fails to parse is
     * returned unchanged.
     */
    public String formatDate(String strdate){
        SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date=null;
        try {
            date=simpleDateFormat1.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return strdate;
        }
        long dateOne=date.getTime();
        SimpleDateFormat simpleDatetAwo= new SimpleDateFormat("yyyy.MM.dd");
        Date date1=new Date(dateOne);
        return simpleDatetAwo.format(date1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops pending coupon requests.
        VolleyRequests.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks and the finish callback once the activity is gone.
        autoFinishTimer.cancel();

        destroyed = true;
    }

    /**
     * Counts down from the chosen length; each tick shows the whole seconds left on the end
     * button, and the finish closes the screen unless it is already destroyed or finishing.
     */
    private class AutoFinishTimer extends CountDownTimer {

        public AutoFinishTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Covers a finish callback that runs after onDestroy.
            if (destroyed) {
                return;
            }

            if (!isFinishing()) {
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 19500 ms left shows 19.
            endImmediatelyTv.setText(getString(R.string.hys_end_immediately, (millisUntilFinished / 1000) + ""));
        }
    }
}
