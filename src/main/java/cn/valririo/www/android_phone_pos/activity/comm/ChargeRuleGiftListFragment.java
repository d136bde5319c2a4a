/*
 * Shows a dialog listing the gifts of a charge rule, pinned to the top centre of the screen.
 * newInstance stores the gift list as a serializable argument, and onCreateDialog reads it back,
 * inflates the layout and feeds the list to GiftAdapter. Each row's label is built from the gift's
 * type, looking up shopping card rules, coupons or pass products in local storage by uid. The
 * confirm button dismisses the dialog and then notifies callback, when set.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.PassProductDao2;
import cn.valririo.www.db.PromotionCouponTable;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkPromotionCoupon;

import java.io.Serializable;
import java.util.List;

public class ChargeRuleGiftListFragment extends BaseDialogFragment {

    private ChargeRuleGiftListFragment.GiftAdapter giftAdapter;
    private List<SyncChargeRuleGiftItem> giftItems;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList.
     */
    public static ChargeRuleGiftListFragment newInstance(List<SyncChargeRuleGiftItem> giftItems) {

        ChargeRuleGiftListFragment fragment = new ChargeRuleGiftListFragment();

        Bundle args = new Bundle();
        args.putSerializable("giftitem", (Serializable) giftItems);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the base dialog and only changes its window gravity to top and horizontally
        // centred. The existing layout attributes are written back unchanged.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获得布局
        View view = layoutInflater.inflate(R.layout.dialog_gift_list, null, false);
        Button button = (Button) view.findViewById(R.id.btn_confirm);
        ListView giftListView = (ListView) view.findViewById(R.id.gift_lv);
        // giftItems is filled before the adapter is attached, because GiftAdapter reads this field
        // for its count and its rows.
        giftItems = (List<SyncChargeRuleGiftItem>) getArguments().getSerializable("giftitem");

        giftListView.setAdapter(giftAdapter = new GiftAdapter());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and then onConfirm receives null. callback is
                // optional, so nothing is reported when it is unset.
                dismiss();
                if (callback != null) {
                    callback.onConfirm(null);
                }
            }
        });

        dialog.setContentView(view);// 设置弹出框容器
        dialog.setCancelable(true);
        return dialog;
    }

    class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return giftItems.size();
        }

        @Override
        public Object getItem(int position) {
            return giftItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_gift_item, null);
            }

            // The holder travels on the row view as its tag. A row is rebound only when its holder
            // last showed a different position, and the tag is set at that point.
            GiftViewHolder holder = (GiftViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new GiftViewHolder(convertView);
            }
            if (holder.position != position) {
                holder.bindView(position);
                convertView.setTag(holder);

            }
            return convertView;
        }


        class GiftViewHolder {
            TextView giftTv, dateTv;
            int position = -1;

            GiftViewHolder(View view) {
                giftTv = (TextView) view.findViewById(R.id.gift_tv);
                dateTv = (TextView) view.findViewById(R.id.date_tv);
            }

            void bindView(int position) {
                AppLog.printLong("bindView position = " + position);
                String mark = "";
                // dateTv is hidden at the start of every bind because a recycled row may still
                // show another gift's date. Only a shopping card gift with reward type 1, 2 or 3
                // shows it again.
                dateTv.setVisibility(View.GONE);
                // Gift type chooses the label. Type 0 shows an amount with the currency symbol, 1
                // a card rule name, 2 a point count, 3 a coupon name and 5 a pass product
                // description. Any other type leaves the label empty.
                switch (giftItems.get(position).getGiftType()) {
                    case 0:
                        mark = UiHelper.getString(R.string.customer_gift_remain) + "(" + CurrencyConfig.currencySymbol + giftItems.get(position).getGiftAmount() + ")";
                        break;
                    case 1:
                        List<SyncShoppingCardRule> shoppingCardRules = ShoppingCardRuleDao2.getInstance().query("uid=?", new String[]{giftItems.get(position).getGiftShoppingCardRuleUid() + ""});
                        // If no card rule matches the uid, the label stays empty and dateTv
                        // stays hidden.
                        if (shoppingCardRules.size() > 0) {
                            mark = shoppingCardRules.get(0).getName() + "(" + CurrencyConfig.currencySymbol + giftItems.get(position).getGiftAmount() + ")";
                            dateTv.setVisibility(View.VISIBLE);
                            String mar = "";
                            // Reward type 1, 2 or 3 chooses the day, week or month string. Any
                            // other value hides dateTv, though its text is still set below with an
                            // empty unit.
                            switch (giftItems.get(position).getRewardType()) {
                                case 1:
                                    mar = UiHelper.getString(R.string.customer_gift_day);
                                    break;
                                case 2:
                                    mar = UiHelper.getString(R.string.customer_gift_week);
                                    break;
                                case 3:
                                    mar = UiHelper.getString(R.string.customer_gift_month);
                                    break;
                                default:
                                    dateTv.setVisibility(View.GONE);
                                    break;
                            }
                            // For example, rewardTimes 2, rewardCycle 1 and reward type 2 give the
                            // customer_gift_use string, "2", the week string, the
                            // customer_gift_back_recle string, "1" and the week string.
                            String dateCoupon = UiHelper.getString(R.string.customer_gift_use) + giftItems.get(position).getRewardTimes() + mar
                                    + UiHelper.getString(R.string.customer_gift_back_recle) + giftItems.get(position).getRewardCycle() + mar;
                            dateTv.setText(dateCoupon);
                        }
                        break;
                    case 2:
                        mark = giftItems.get(position).getGiftPoint() + UiHelper.getString(R.string.customer_gift_point);
                        break;
                    case 3:
                        List<SdkPromotionCoupon> promotionCoupons = PromotionCouponTable.getInstance().queryCoupons("uid=?", new String[]{giftItems.get(position).getGiftCouponUid() + ""});
                        // The coupon lookup is checked for null as well as for empty, and only the
                        // first match's name is used.
                        if (promotionCoupons != null && promotionCoupons.size() > 0) {
                            mark = UiHelper.getString(R.string.customer_gift_coupons) + "[" + promotionCoupons.get(0).getName() + "]";
                        }
                        break;
                    case 5:
                        long giftPassProductUid = giftItems.get(position).getGiftPassProductUid();
                        // A uid of 0 or below skips the lookup. A uid with no stored pass product
                        // also leaves the label empty.
                        if (giftPassProductUid > 0) {
                            PassProduct passProduct = PassProductDao2.getInstance().getByUid(giftPassProductUid);
                            if (passProduct != null) {
                                // The count after the description reuses rewardTimes and is
                                // followed by the unit_zhang string.
                                mark = UiHelper.getString(R.string.customer_detail_pass_product) + "[" + passProduct.getDescription() + "] X " + giftItems.get(position).getRewardTimes() + UiHelper.getString(R.string.unit_zhang);
                            }
                        }
                        break;
                }
                giftTv.setText(mark);
                // Recording the position lets getView skip the rebind when this row is asked for
                // the same entry again.
                this.position = position;
            }
        }
    }
}
