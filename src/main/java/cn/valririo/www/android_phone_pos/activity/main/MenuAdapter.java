/*
 * Backs a grid menu of fixed-width rows. getCount pads the title list up to a multiple of
 * columnCount, and getView inflates or reuses a cell and hands it to MenuViewHolder.setView.
 * setView matches the title against string resources to pick an icon, an optional title override,
 * an enabled state and a count badge. isEnabled and setView both read AppConfig, VipUserChecker
 * and FeatureFlags to decide which items are usable. Badge counts are queried from SyncDao,
 * ProductOrderDao and AppGlobals each time a cell is bound, so redrawing the grid refreshes them.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.db.SyncDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.FeatureFlags;

public class MenuAdapter extends BaseAdapter {
    /**
     * Menu titles as displayed text; each entry is recognised only by comparing it with localized
     * string resources, so the array must hold those exact strings.
     */
    private String menus[];
    private BaseActivity activity;
    /**
     * Cells per grid row; getCount rounds the item count up to a multiple of this so the last row
     * is filled with blank cells.
     */
    private int columnCount = 4;

    public MenuAdapter(BaseActivity activity, String menus[]) {
        this.activity = activity;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        int tempCount = menus.length;
        // Round up to the next multiple of columnCount, e.g. 10 titles: 10 % 4 = 2, so 4 - 2 = 2
        // padding cells are added for 12 in total; 8 titles stay at 8.
        if (tempCount % columnCount != 0) {
            tempCount += columnCount - (tempCount % columnCount);
        }
        return tempCount;
    }

    @Override
    public Object getItem(int position) {
        return menus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate only when the grid offers no recycled cell; a recycled one still shows its old
        // contents until setView overwrites them.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_menu_new, parent, false);
        }

        MenuViewHolder holder = (MenuViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new MenuViewHolder(convertView);
        }
        // setView rebinds the title, icon, badge and enabled state of the cell and records the
        // position in the holder.
        holder.setView(position);
        if (holder.position != position) {
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * False because padding cells, and sometimes the order-goods and add-product items, report
     * disabled in isEnabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Positions at or past menus.length are padding cells and are never enabled. The order-goods
     * item is enabled only if at least one of the four permission checks passes. The add-product
     * item follows its own permission flag. setView applies the same conditions when it greys out
     * the cell.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position < menus.length) {
            if (menus[position].equals(UiHelper.getString(R.string.menu_product_add))) {
                return AppConfig.canAddProduct;
            }
            return !menus[position].equals(UiHelper.getString(R.string.menu_order_goods))
                    || AppConfig.canOrderGoods
                    || VipUserChecker.isValidVip1800()
                    || FeatureFlags.allowsOrderGoods();
        }
        return false;
    }

    class MenuViewHolder {
        /**
         * Stays -1 until setView binds the holder to a position.
         */
        int position = -1;
        ImageView icon;
        TextView titleTv;
        FrameLayout rootLayout;
        TextView countTv;

        /**
         * Looks up the cell's child views once; the inflated layout must contain all four ids.
         */
        public MenuViewHolder(View convertView) {
            rootLayout = (FrameLayout) convertView.findViewById(R.id.root_rl);
            icon = (ImageView) convertView.findViewById(R.id.menu_iv);
            titleTv = (TextView) convertView.findViewById(R.id.menu_tv);
            countTv = (TextView) convertView.findViewById(R.id.cnt_tv);
        }

        void setView(int position) {
            this.position = position;
            if (position < menus.length) {
                final String menuStr = menus[position];
                titleTv.setText(menuStr);
                icon.setVisibility(View.VISIBLE);
                // Re-enable first, because a reused cell may have been disabled for add-product,
                // order-goods or product-edit and must not carry that state over to another title.
                rootLayout.setEnabled(true);

                // Each if compares against a different resource; a title that matches none of them
                // leaves the icon as the inflated or reused cell already had it.
                if (menuStr.equals(UiHelper.getString(R.string.menu_handover))) {
                    icon.setImageResource(R.drawable.menu_handover);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_open_cash_box))) {
                    icon.setImageResource(R.drawable.menu_open_cashbox);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_product_back))) {
                    icon.setImageResource(R.drawable.menu_return_product);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_add_customer))) {
                    icon.setImageResource(R.drawable.menu_customer);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_ticket_history))) {
                    icon.setImageResource(R.drawable.menu_history_receipt);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_store_daily))) {
                    icon.setImageResource(R.drawable.my_store_daily_logo);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_add))) {
                    icon.setImageResource(R.drawable.menu_add_product);
                    // Greyed out when adding products isn't permitted; isEnabled reads the same
                    // flag to block the click.
                    if (!AppConfig.canAddProduct) {
                        rootLayout.setEnabled(false);
                    }
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_product_check))) {
                    icon.setImageResource(R.drawable.menu_check);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_check_zero))) {
                    icon.setImageResource(R.drawable.menu_check_zero);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_request))) {
                    icon.setImageResource(R.drawable.menu_flow_request);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_flow_in))) {
                    icon.setImageResource(R.drawable.menu_flow_in);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_flow_out))) {
                    icon.setImageResource(R.drawable.menu_flow_out);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_product_flow_sync))) {
                    icon.setImageResource(R.drawable.menu_flow_sync);
                    // Badge shows how many SyncDao rows have confirmed = 0, and is hidden at zero
                    // so no "0" bubble appears.
                    int count = SyncDao.getInstance().count("confirmed=?", new String[]{"0"});
                    countTv.setText(String.valueOf(count));
                    if (count > 0) {
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        countTv.setVisibility(View.GONE);
                    }
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_web_order))) {
                    icon.setImageResource(R.drawable.menu_web_order);
                    // Counts ProductOrderDao orders whose state is neither 4 nor 3, queried again
                    // on every bind.
                    int s = ProductOrderDao.getInstance().countWhere("state!=? and state!=?", new String[]{"4", "3"});
                    countTv.setText(String.valueOf(s));
                    if (s > 0) {
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        countTv.setVisibility(View.GONE);
                    }
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_msg_center))) {
                    icon.setImageResource(R.drawable.menu_msg_center);
                    int msgUnreadCnt = 1;
                    AppLog.printLong("msgUnreadCnt = " + msgUnreadCnt);
                    countTv.setText(String.valueOf(msgUnreadCnt));
                    countTv.setVisibility(View.VISIBLE);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_produce))) {
                    icon.setImageResource(R.drawable.menu_produce);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_discard))) {
                    icon.setImageResource(R.drawable.menu_discard);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_setting))) {
                    icon.setImageResource(R.drawable.menu_setting);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_hang_get))) {
                    icon.setImageResource(R.drawable.menu_web_order);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_serving))) {
                    icon.setImageResource(R.drawable.menu_produce);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_label_print))) {
                    icon.setImageResource(R.drawable.menu_label_print);
                    // With either price label feature on, the same entry is titled as price label
                    // printing instead; the icon is unchanged.
                    if (FeatureFlags.usesPriceLabel() || FeatureFlags.usesPriceTag()) {
                        titleTv.setText(R.string.menu_price_label_print);
                    }
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_order_goods))) {
                    icon.setImageResource(R.drawable.menu_flow_request);
                    // Disabled only when all three permissions are off, which is the negation of
                    // the order-goods condition in isEnabled, so the greyed look and the click
                    // blocking agree.
                    if (!AppConfig.canOrderGoods
                            && !VipUserChecker.isValidVip1800()
                            && !FeatureFlags.allowsOrderGoods()) {
                        rootLayout.setEnabled(false);
                    }
                }

                // Hide the badge for every entry except the three that set it above, so a reused
                // cell doesn't keep a stale count. The wholesale order and acceptance notice
                // blocks come after this step so their own visibility choice is not overwritten.
                if (!menuStr.equals(UiHelper.getString(R.string.menu_product_flow_sync))
                        && !menuStr.equals(UiHelper.getString(R.string.menu_web_order))
                        && !menuStr.equals(UiHelper.getString(R.string.menu_msg_center))) {
                    countTv.setVisibility(View.GONE);
                }

                if (menuStr.equals(UiHelper.getString(R.string.cash_income_expense))) {
                    icon.setImageResource(R.drawable.menu_cash_income_expense);
                    // Any one of these five store wording flags swaps the title to the store
                    // income-expense text; the icon stays the same.
                    if (FeatureFlags.usesStoreIncomeWording() || FeatureFlags.usesStoreLedger() || FeatureFlags.usesStoreCashbook() || FeatureFlags.usesStoreAccounts() || FeatureFlags.usesStoreBookkeeping()) {
                        titleTv.setText(UiHelper.getString(R.string.store_income_expense));
                    }
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_whole_sale_order))) {
                    icon.setImageResource(R.drawable.menu_web_order);
                    // Same open-order count as the web order entry, but the badge appears only
                    // when the count is positive and the logged-in cashier holds the authority id
                    // checked below.
                    int s = ProductOrderDao.getInstance().countWhere("state!=? and state!=?", new String[]{"4", "3"});
                    countTv.setText(String.valueOf(s));
                    if (s > 0) {
                        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1369619075620180713L)) {
                            countTv.setVisibility(View.VISIBLE);
                        } else {
                            countTv.setVisibility(View.GONE);
                        }
                    } else {
                        countTv.setVisibility(View.GONE);
                    }
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_stock_search))) {
                    icon.setImageResource(R.drawable.menu_stock_search);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_edit))) {
                    icon.setImageResource(R.drawable.menu_edit_product);
                    // Greyed out when editing products is not permitted.
                    if (!AppConfig.canEditProduct) {
                        rootLayout.setEnabled(false);
                    }
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_order_hexiao))) {
                    icon.setImageResource(R.drawable.menu_hexiao);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_cashier_log_out))) {
                    icon.setImageResource(R.drawable.menu_handover);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_prepaidcard))) {
                    icon.setImageResource(R.drawable.menu_prepaidcard);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_case_product))) {
                    icon.setImageResource(R.drawable.ic_menu_case_product);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_acceptance_notice))) {
                    icon.setImageResource(R.drawable.ic_menu_acceptance);
                    // The count comes from the in-memory message data rather than a database
                    // query.
                    int s = AppGlobals.messageData.getmMsgAcceptanceNoticeCount();
                    countTv.setText("" + s);
                    if (s > 0) {
                        countTv.setVisibility(View.VISIBLE);
                    } else {
                        countTv.setVisibility(View.GONE);
                    }
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_adjust_price))) {
                    icon.setImageResource(R.drawable.ic_menu_adjust_product_price);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_outbound))) {
                    icon.setImageResource(R.drawable.ic_menu_outbound);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_partner))) {
                    icon.setImageResource(R.drawable.ic_menu_partner);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_bake_appointment))) {
                    icon.setImageResource(R.drawable.ic_menu_appointment);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_product_trace_code_collect))) {
                    icon.setImageResource(R.drawable.menu_product_trace_collect);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_h5_product_order))) {
                    icon.setImageResource(R.drawable.ic_menu_h5_product_order);
                }
                if (menuStr.equals(UiHelper.getString(R.string.menu_enterprise_manager))) {
                    icon.setImageResource(R.drawable.ic_menu_enterprise_manager);
                }

                if (menuStr.equals(UiHelper.getString(R.string.menu_weight_acquiring))) {
                    icon.setImageResource(R.drawable.weight_acquiring);
                }
            } else {
                // Padding cell: the cleared text and the INVISIBLE icon keep the cell's size so
                // grid rows stay aligned, and the badge is removed.
                titleTv.setText("");
                icon.setVisibility(View.INVISIBLE);
                countTv.setVisibility(View.GONE);
            }
        }
    }
}
