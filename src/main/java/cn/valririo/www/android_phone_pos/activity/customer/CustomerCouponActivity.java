/*
 * Shows a customer's coupons in two tabs, valid and expired, lets the cashier pick one valid
 * coupon, and after the server confirms it stores it as the only coupon of the current sale. The
 * coupon list arrives in the launching intent. splitCoupons sorts it into expiredCoupons and
 * validCoupons against the promotion-coupon catalog in AppGlobals, and initOnFirstFocus then fills
 * the tab counts and the adapter. onClick switches tabs or sends a validation request, whose reply
 * comes back over the event bus to onHttpRespond, matched by request tag. The selection lives in
 * selectedCoupon, which the activity, its adapter and its view holder all read.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CustomerCouponActivity extends BaseActivity {
    /**
     * The view fields are package-private so the matching ViewBinder can fill them during
     * ButterKnife.bind. They are null again after unbind.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    TextView couponAvailableTv;
    View couponAvailableIndicator;
    TextView couponOverdueTv;
    View couponOverdueIndicator;
    RecyclerView couponRecyclerview;
    RelativeLayout couponNullRl;
    LinearLayout couponLl;
    LinearLayout confirmLl;
    Button confirmBtn;

    /**
     * Filled by splitCoupons. Both stay null when the intent list is null or empty, and the count
     * and tab code treats null as zero entries.
     */
    private List<CustomerCoupon> validCoupons;
    private List<CustomerCoupon> expiredCoupons;
    private CouponAdapter couponAdapter;
    /**
     * True while the valid tab is shown. Item taps are ignored otherwise, so only valid coupons
     * can become selected.
     */
    private boolean showValid;
    /**
     * The single current choice, compared with equals by the view holder to draw the checked icon.
     * It may start preset from the coupons already applied to the sale.
     */
    private CustomerCoupon selectedCoupon;
    /**
     * Captured once when the activity is created, so every check in splitCoupons uses the same
     * instant. The '.0' tail matches the shape of the fallback end date used in sorting, so text
     * comparisons line up character by character.
     */
    private final String nowDateTime = DateUtil.getDateTimeStr() + ".0";
    /**
     * Time of day, compared as text with the window bounds and with '00:00:00' and '23:59:59'.
     * Text order equals time order only when both sides use the same zero-padded layout.
     */
    private final String nowTime = DateUtil.getCurrentTime();
    private final String today = DateUtil.getCurrentDate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_coupon);
        // Binding must come before any use of the view fields below. registerBus lets
        // onHttpRespond receive replies.
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(R.string.customer_coupons);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecyclerview.setLayoutManager(layoutManager);
        couponRecyclerview.setHasFixedSize(true);
        // The list scrolls vertically and uses SpacingDecoration for the gaps between cards.
        couponRecyclerview.addItemDecoration(new SpacingDecoration());
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Without an intent the empty-state view replaces the tabs and the confirm bar.
        if (getIntent() != null) {
            // The extra is cast to a list without a check. splitCoupons removes the expired
            // entries from this same list and sorts what remains.
            splitCoupons((List<CustomerCoupon>) getIntent().getSerializableExtra("customerCoupons"));

            int availableNum = validCoupons == null ? 0 : validCoupons.size();
            int overdueNum = expiredCoupons == null ? 0 : expiredCoupons.size();
            // The counts are appended to each label's current text; for example, with three valid
            // coupons the first label gains '(3)'.
            couponAvailableTv.setText(couponAvailableTv.getText() + "(" + availableNum + ")");
            couponOverdueTv.setText(couponOverdueTv.getText() + "(" + overdueNum + ")");

            // The screen opens on the valid tab when it has entries, falls back to the expired
            // tab, and shows only the empty view when both are empty.
            if (ListUtils.isNotEmpty(validCoupons)) {
                couponAdapter = new CouponAdapter(validCoupons);
                couponRecyclerview.setAdapter(couponAdapter);
                switchTab(true);
                showValid = true;
            } else if (ListUtils.isNotEmpty(expiredCoupons)) {
                couponAdapter = new CouponAdapter(expiredCoupons);
                couponRecyclerview.setAdapter(couponAdapter);
                switchTab(false);
                showValid = false;
            } else {
                couponLl.setVisibility(View.GONE);
                confirmLl.setVisibility(View.GONE);
                couponNullRl.setVisibility(View.VISIBLE);
            }

        } else {
            couponLl.setVisibility(View.GONE);
            confirmLl.setVisibility(View.GONE);
            couponNullRl.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Activates the chosen tab label and shows its indicator while hiding the other's. The confirm
     * bar appears only on the valid tab, because expired coupons cannot be selected.
     */
    private void switchTab(boolean isValid) {
        if (isValid) {
            couponAvailableTv.setActivated(true);
            couponAvailableIndicator.setVisibility(View.VISIBLE);
            couponOverdueTv.setActivated(false);
            couponOverdueIndicator.setVisibility(View.GONE);
            confirmLl.setVisibility(View.VISIBLE);
        } else {
            couponAvailableTv.setActivated(false);
            couponAvailableIndicator.setVisibility(View.GONE);
            couponOverdueTv.setActivated(true);
            couponOverdueIndicator.setVisibility(View.VISIBLE);
            confirmLl.setVisibility(View.GONE);
        }
    }

    /**
     * Decides each coupon's validity in this order: its own expiry date, a catalog entry with the
     * same uid, the catalog end date, the effective date, and the daily time window. Failures get
     * setValid(false) and go to expiredCoupons. Survivors stay in the caller's list, which is
     * sorted with the soonest end first and copied into validCoupons.
     */
    private void splitCoupons(List<CustomerCoupon> customerCoupons) {
        AppLog.printLong("dateTimeStr = " + nowDateTime);
        // On null or empty input both lists are left null.
        if (!ListUtils.isNotEmpty(customerCoupons)) {
            return;
        }
        expiredCoupons = new ArrayList<>();
        for (CustomerCoupon customerCoupon : customerCoupons) {
            // 先检查优惠券本身的过期时间
            String expiredDate = customerCoupon.getExpiredDate();
            // Compares the current date-time text with the coupon's own expiry. A coupon already
            // past it skips the catalog lookup, so it is never preselected.
            if (!TextUtils.isEmpty(expiredDate) && DateUtil.getDateTimeStr().compareTo(expiredDate) > 0) {
                customerCoupon.setValid(false);
                expiredCoupons.add(customerCoupon);
                continue;
            }

            SdkPromotionCoupon promotionCoupon = null;
            // Links the customer coupon to its catalog entry by uid, and the first match ends the
            // search.
            for (SdkPromotionCoupon promotionCoupon1 : AppGlobals.promotionCoupons) {
                if (promotionCoupon1.getUid() == customerCoupon.getPromotionCouponUid()) {
                    promotionCoupon = promotionCoupon1;

                    //已使用的优惠券默认选中
                    if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.promotionCoupons)) {
                        for (CustomerPromotionCoupon pc : AppGlobals.sellingState.sellingData.promotionCoupons) {
                            if (customerCoupon.getPromotionCouponUid() == pc.getPromotionCouponUid()) {
                                selectedCoupon = customerCoupon;
                            }
                        }
                    }
                    break;
                }
            }

            // A coupon without a catalog entry counts as invalid.
            if (promotionCoupon == null) {
                customerCoupon.setValid(false);
                expiredCoupons.add(customerCoupon);
            } else {
                String startDate = promotionCoupon.getStartDate();
                String endDate = promotionCoupon.getEndDate();
                String avaliableBeginTime = promotionCoupon.getAvaliableBeginTime();
                String avaliableEndTime = promotionCoupon.getAvaliableEndTime();
                AppLog.printLong("code = " + customerCoupon.getCode());
                AppLog.printLong("startDate -- endDate = " + startDate + " -- " + endDate);
                AppLog.printLong("avaliableBeginTime -- avaliableEndTime = " + avaliableBeginTime + " -- " +
                        avaliableEndTime);
                // A catalog end date earlier than now expires the coupon, while an empty end date
                // means the coupon has no end.
                if (!StringUtil2.isNullOrEmpty(endDate) && endDate.compareTo(nowDateTime) < 0) {
                    customerCoupon.setValid(false);
                    expiredCoupons.add(customerCoupon);
                } else {
                    String dateTimeStr = DateUtil.getDateTimeStr() + ".0";

                    // 生效时间取券的开始时间与发放时间中较晚者
                    String effectiveDate = promotionCoupon.getStartDate();
                    String createdDate = customerCoupon.getCreatedDateTime();
                    // An empty issue date keeps the catalog start as the effective date.
                    if (!StringUtil2.isNullOrEmpty(createdDate) && createdDate.compareTo(effectiveDate) > 0) {
                        effectiveDate = createdDate;
                    }

                    // Coupons that are not yet effective also go to the expired list. The view
                    // holder later labels them invalid rather than expired.
                    if (effectiveDate.compareTo(dateTimeStr) > 0) {
                        customerCoupon.setValid(false);
                        expiredCoupons.add(customerCoupon);
                    } else {
                        boolean dateOk = true;
                        // The window applies only when both bounds are set; otherwise any time of
                        // day is allowed.
                        if (!StringUtil2.isNullOrEmpty(avaliableBeginTime) && !StringUtil2.isNullOrEmpty(avaliableEndTime)) {
                            // A same-day window from 09:00:00 to 18:00:00 rejects now = 20:00:00,
                            // because the end is earlier than now.
                            if (avaliableBeginTime.compareTo(avaliableEndTime) < 0) {
                                if (avaliableBeginTime.compareTo(nowTime) > 0 || avaliableEndTime.compareTo(nowTime) < 0) {
                                    dateOk = false;
                                }
                            } else {
                                // 可用时段跨越零点
                                if (avaliableBeginTime.compareTo(nowTime) > 0 || "23:59:59".compareTo(nowTime) < 0) {
                                    if ("00:00:00".compareTo(nowTime) > 0 || avaliableEndTime.compareTo(nowTime) < 0) {
                                        dateOk = false;
                                    }
                                }
                            }
                        }

                        if (!dateOk) {
                            customerCoupon.setValid(false);
                            expiredCoupons.add(customerCoupon);
                        } else {
                            AppLog.printLong("isOK");
                        }
                    }
                }
            }
        }

        // Drops the expired coupons from the input list so that only valid ones are sorted.
        // removeAll matches entries with equals.
        customerCoupons.removeAll(expiredCoupons);

        // Orders valid coupons by catalog end date, then by the end of the daily window, so the
        // coupon that runs out first is listed first.
        Collections.sort(customerCoupons, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareCoupons((CustomerCoupon) lhs, (CustomerCoupon) rhs);
            }

            public int compareCoupons(CustomerCoupon lhs, CustomerCoupon rhs) {
                SdkPromotionCoupon leftCoupon = null;
                for (SdkPromotionCoupon coupon : AppGlobals.promotionCoupons) {
                    if (coupon.getUid() == lhs.getPromotionCouponUid()) {
                        leftCoupon = coupon;
                        break;
                    }
                }
                SdkPromotionCoupon rightCoupon = null;
                for (SdkPromotionCoupon coupon : AppGlobals.promotionCoupons) {
                    if (coupon.getUid() == rhs.getPromotionCouponUid()) {
                        rightCoupon = coupon;
                        break;
                    }
                }

                AppLog.printLong("leftCoupon = " + leftCoupon);
                AppLog.printLong("rightCoupon = " + rightCoupon);

                // A coupon with no catalog entry sorts after one that has an entry.
                if (leftCoupon == null) {
                    return 1;
                }

                if (rightCoupon == null) {
                    return -1;
                }

                String lhsExpireDate = leftCoupon.getEndDate();
                String lhsAvlEndTime = leftCoupon.getAvaliableEndTime();
                String rhsExpireDate = rightCoupon.getEndDate();
                String rhsAvlEndTime = rightCoupon.getAvaliableEndTime();
                AppLog.printLong("lhsExpireDate = " + lhsExpireDate);
                AppLog.printLong("lhsAvlEndTime = " + lhsAvlEndTime);
                AppLog.printLong("rhsExpireDate = " + rhsExpireDate);
                AppLog.printLong("rhsAvlEndTime = " + rhsAvlEndTime);
                // A missing end date acts as a far-future date and a missing window end as the end
                // of the day, so coupons without limits sort last. For example, with equal end
                // dates and window ends of 18:00:00 and none, the 18:00:00 coupon comes first.
                if (StringUtil2.isNullOrEmpty(lhsExpireDate)) {
                    lhsExpireDate = "3099-01-01 00:00:00.0";
                }

                if (StringUtil2.isNullOrEmpty(lhsAvlEndTime)) {
                    lhsAvlEndTime = "23:59:59";
                }

                if (StringUtil2.isNullOrEmpty(rhsExpireDate)) {
                    rhsExpireDate = "3099-01-01 00:00:00.0";
                }

                if (StringUtil2.isNullOrEmpty(rhsAvlEndTime)) {
                    rhsAvlEndTime = "23:59:59";
                }

                int result = lhsExpireDate.compareTo(rhsExpireDate);
                if (result == 0) {
                    result = lhsAvlEndTime.compareTo(rhsAvlEndTime);
                }
                return result;
            }
        });

        // validCoupons becomes a new list holding the sorted survivors.
        validCoupons = new ArrayList<>(customerCoupons);
    }

    /**
     * Receives clicks from the two tab labels and the confirm button, which the ViewBinder wires
     * to this method.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_available_tv:
                showValid = true;
                switchTab(true);
                // A new adapter is built on every tab switch. The empty view replaces the list
                // when that tab has no coupons.
                if (ListUtils.isNotEmpty(validCoupons)) {
                    couponAdapter = new CouponAdapter(validCoupons);
                    couponRecyclerview.setAdapter(couponAdapter);
                    couponLl.setVisibility(View.VISIBLE);
                    couponNullRl.setVisibility(View.GONE);
                } else {
                    couponLl.setVisibility(View.GONE);
                    couponNullRl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.coupon_overdue_tv:
                showValid = false;
                switchTab(false);
                if (ListUtils.isNotEmpty(expiredCoupons)) {
                    couponAdapter = new CouponAdapter(expiredCoupons);
                    couponRecyclerview.setAdapter(couponAdapter);
                    couponLl.setVisibility(View.VISIBLE);
                    couponNullRl.setVisibility(View.GONE);
                } else {
                    couponLl.setVisibility(View.GONE);
                    couponNullRl.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.confirm_btn:
                // Confirm does nothing until a coupon is selected. The tag is registered with
                // addTag so that onHttpRespond accepts the reply, and the loading dialog stays up
                // until that reply arrives.
                if (selectedCoupon != null) {
                    String tag = this.tag + "valid-coupon";
                    CustomerRequests.validatePromotionCoupon(selectedCoupon.getCode(), tag);
                    addTag(tag);

                    showDefaultLoading();
                }
                break;
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Ignores bus events for requests that this screen did not tag.
        if (!tags.contains(respondData.getTag())) {
            return;
        }

        dismissLoading();

        AppLog.printLong("onHttpRespond data = " + respondData.isSuccess());
        if (respondData.isSuccess()) {
            SdkPromotionCoupon promotionCoupon = (SdkPromotionCoupon) respondData.getResult();

            // When customer checks are on, a code created for a specific customer (a non-zero uid)
            // is accepted only if the sale's logged-in member has that uid. Otherwise a toast is
            // shown and nothing is applied.
            if (AppConfig.couponCustomerCheck) {
                SdkPromotionCoupon.SimpleCodeInfo codeInfo = promotionCoupon.getSimpleCodeInfo();
                if (codeInfo != null) {
                    Long customerUid = codeInfo.getCreatedByCustomerUid();
                    if (customerUid != null && customerUid != 0) {
                        if (AppGlobals.sellingState.sellingData.loginMember == null) {
                            // 该优惠券只能适用于特定顾客，请选择顾客后再试
                            showToastResShort(R.string.coupon_need_customer);
                            return;
                        } else if (customerUid.longValue() != AppGlobals.sellingState.sellingData.loginMember.getUid()) {
                            // 该优惠券只能适用于特定顾客，请选择指定顾客后再试
                            showToastResShort(R.string.coupon_need_customer);
                            return;
                        }
                    }
                }
            }

            // Builds the applied coupon from the selected customer coupon and the server's coupon
            // data. It then becomes the sale's only coupon, either by clearing any earlier coupon
            // or by creating the list.
            CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(selectedCoupon, promotionCoupon).create();
            if (AppGlobals.sellingState.sellingData.promotionCoupons == null) {
                AppGlobals.sellingState.sellingData.promotionCoupons = new ArrayList<>();
            } else {
                AppGlobals.sellingState.sellingData.promotionCoupons.clear();
            }
            AppGlobals.sellingState.sellingData.promotionCoupons.add(customerPromotionCoupon);
            // RESULT_OK tells the caller that the sale's coupon changed.
            setResult(RESULT_OK);
            finish();
        } else {
            // A Volley error means there was no usable server reply, so a generic network message
            // is shown; otherwise the server's own error text is shown.
            if (respondData.getVolleyError() != null) {
                showToastResShort(R.string.net_error_warning);
            } else {
                showToastTextShort(respondData.getAllErrorMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Gives every item the dp_10 dimension on the left, right and bottom, and gives only the first
     * item that gap on top. Neighbours are therefore separated by one gap rather than two.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int space = UiHelper.getDimensionPx(R.dimen.dp_10);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
        }
    }

    /**
     * Shows whichever coupon list it is given, valid or expired, and moves the selection when a
     * row is tapped.
     */
    class CouponAdapter extends RecyclerView.Adapter {
        private List<CustomerCoupon> data;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CouponViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        protected CouponAdapter(List<CustomerCoupon> data) {
            this.data = data;
        }

        public CouponViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_coupon, parent, false);
            return new CouponViewHolder(view);
        }

        /**
         * Binds the row's contents and installs a click listener that captures this row's coupon
         * and position.
         */
        public void bindItem(CouponViewHolder holder, final int position) {
            final CustomerCoupon customerCoupon = data.get(position);
            holder.bindCoupon(customerCoupon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored on the expired tab.
                    if (!showValid) {
                        AppLog.error("dev", "showValid = " + showValid);
                        return;
                    }

                    // Switching the selection refreshes the old row, found in validCoupons because
                    // taps only count on the valid tab, and the tapped row, so that bindCoupon
                    // redraws both icons. Tapping the selected coupon again changes nothing, so
                    // there is no deselect. Setting selectedCoupon after notifyItemChanged still
                    // works because the rebinding runs later, on the next layout pass.
                    if (selectedCoupon != null) {
                        if (!selectedCoupon.equals(customerCoupon)) {
                            int idx = validCoupons.indexOf(selectedCoupon);
                            if (idx > -1) {
                                notifyItemChanged(idx);
                            }
                            notifyItemChanged(position);

                            selectedCoupon = customerCoupon;
                        }
                    } else {
                        selectedCoupon = customerCoupon;
                        notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty list.
            return data == null ? 0 : data.size();
        }


        class CouponViewHolder extends RecyclerView.ViewHolder {
            ImageView couponIv;
            TextView couponNameTv;
            TextView couponDescTv;
            TextView couponDateTv;
            ImageView couponArrow;


            protected CouponViewHolder(View itemView) {
                super(itemView);
                // Fills the row's view fields from itemView through the matching ViewBinder.
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills one row from the customer coupon and its catalog entry. Every visible state is
             * set on each call, because holders are reused for other coupons.
             */
            protected void bindCoupon(CustomerCoupon customerCoupon) {
                SdkPromotionCoupon coupon = null;
                for (SdkPromotionCoupon coupon1 : AppGlobals.promotionCoupons) {
                    if (coupon1.getUid() == customerCoupon.getPromotionCouponUid()) {
                        coupon = coupon1;
                        break;
                    }
                }

                if (coupon != null) {

                    if (selectedCoupon != null && customerCoupon.equals(selectedCoupon)) {
                        couponIv.setImageResource(R.drawable.checked);
                    } else {
                        couponIv.setImageResource(R.drawable.un_checked);
                    }

                    String startDatetimeStr = coupon.getStartDate();
                    String createDatetimeStr = customerCoupon.getCreatedDateTime();
                    // The start shown is the later of the catalog start and the coupon's issue
                    // date, as in splitCoupons.
                    if (!StringUtil2.isNullOrEmpty(createDatetimeStr) && createDatetimeStr.compareTo(startDatetimeStr) > 0) {
                        startDatetimeStr = createDatetimeStr;
                    }

                    // Keeps the first ten characters, which are the date part when the value
                    // starts with a yyyy-MM-dd date.
                    if (!StringUtil2.isNullOrEmpty(startDatetimeStr) && startDatetimeStr.length() > 10) {
                        startDatetimeStr = startDatetimeStr.substring(0, 10);
                    }

                    // The end shown is the earlier of the catalog end and the coupon's own expiry.
                    // If the catalog has no end, the expiry is used.
                    String endDatetimeStr = coupon.getEndDate();
                    String expireDate = customerCoupon.getExpiredDate();
                    if (!TextUtils.isEmpty(expireDate)) {
                        if (StringUtil2.isNullOrEmpty(endDatetimeStr) || endDatetimeStr.compareTo(expireDate) > 0) {
                            endDatetimeStr = expireDate;
                        }
                    }

                    if (!StringUtil2.isNullOrEmpty(endDatetimeStr) && endDatetimeStr.length() > 10) {
                        endDatetimeStr = endDatetimeStr.substring(0, 10);
                    }
                    String couponDate = startDatetimeStr + getString(R.string.takeout_order_zhi) + endDatetimeStr;
                    String avaBegin = coupon.getAvaliableBeginTime();
                    String avaEnd = coupon.getAvaliableEndTime();
                    // The daily window is appended whenever both bounds are non-null.
                    if (avaBegin != null && avaEnd != null) {
                        couponDate += "    " + avaBegin + " -- " + avaEnd;
                    }
                    couponDateTv.setText(couponDate);

                    StringBuilder stringBuilder = new StringBuilder();
                    // Valid rows show name(code) and the check icon. Invalid rows hide the icon
                    // and get a prefix: invalid when the effective date is still ahead, and
                    // expired otherwise. The expired label also covers coupons rejected by the
                    // daily window, the catalog end or their own expiry.
                    if (customerCoupon.isValid()) {
                        couponIv.setVisibility(View.VISIBLE);
                        //优惠券可用
                        stringBuilder.append(coupon.getName());
                        stringBuilder.append("(");
                        stringBuilder.append(customerCoupon.getCode());
                        stringBuilder.append(")");
                    } else {
                        couponIv.setVisibility(View.GONE);
                        String dateTimeStr = DateUtil.getDateTimeStr() + ".0";
                        String effectiveDate = coupon.getStartDate();
                        createDatetimeStr = customerCoupon.getCreatedDateTime();
                        if (!StringUtil2.isNullOrEmpty(createDatetimeStr) && createDatetimeStr.compareTo(effectiveDate) > 0) {
                            effectiveDate = createDatetimeStr;
                        }

                        // Uses the same effective-date rule as splitCoupons, with a fresh current
                        // time, to tell not-yet-valid coupons from expired ones.
                        if (effectiveDate.compareTo(dateTimeStr) > 0) {
                            stringBuilder.append("[");
                            stringBuilder.append(getString(R.string.invalid));
                            stringBuilder.append("] ");
                            stringBuilder.append(coupon.getName());
                            stringBuilder.append("(");
                            stringBuilder.append(customerCoupon.getCode());
                            stringBuilder.append(")");
                        } else {
                            stringBuilder.append("[");
                            stringBuilder.append(getString(R.string.expired));
                            stringBuilder.append("] ");
                            stringBuilder.append(coupon.getName());
                            stringBuilder.append("(");
                            stringBuilder.append(customerCoupon.getCode());
                            stringBuilder.append(")");
                        }
                    }
                    couponNameTv.setText(stringBuilder.toString());
                } else {
                    // Without a catalog entry the row hides the check icon, shows a fixed invalid
                    // label, and puts the code in the date line.
                    couponIv.setVisibility(View.GONE);
                    couponNameTv.setText(R.string.coupon_invalid);
                    couponDateTv.setText(customerCoupon.getCode());

                }
            }
        }
    }
}
