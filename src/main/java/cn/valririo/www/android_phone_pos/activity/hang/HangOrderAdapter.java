/*
 * Feeds an expandable list in which each group is one HangReceipt and its children are that
 * receipt's products. Group rows show datetime, mark number and remark; child rows show name,
 * quantity, amount and remarks. Selection is held as a group/child pair set through
 * setSelectedPosition, and getChildView activates only the row matching both. Ids are plain
 * positions and declared unstable, so they follow the list's current order.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;

/**
 * Hang receipts sharing one id: one group per receipt (time, mark number, item count) with its
 * products as children. The selected child is shown activated.
 */
public class HangOrderAdapter extends BaseExpandableListAdapter {

    private final List<HangReceipt> receipts;
    /**
     * -1 for both means nothing is selected, since no real position is negative.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public HangOrderAdapter(List<HangReceipt> receipts) {
        this.receipts = receipts;
    }

    /**
     * Pass -1, -1 to clear the highlight. notifyDataSetChanged makes the visible children rebind
     * and recompute their activated state.
     */
    public void setSelectedPosition(int groupPosition, int childPosition) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list counts as empty, so no group or child method is reached.
        return receipts == null ? 0 : receipts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Product> products = receipts.get(groupPosition).getProducts();
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return receipts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No null check on products here: the list only asks for child positions below
        // getChildrenCount, which is 0 for a null product list.
        return receipts.get(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hang_order_title, parent, false);
        }
        HangReceipt receipt = receipts.get(groupPosition);
        // Missing values become empty strings. For example, a receipt with a datetime and no mark
        // number shows the datetime followed by the two-space separator.
        String markNo = receipt.getMarkNO() == null ? "" : receipt.getMarkNO();
        String datetime = receipt.getDatetime() == null ? "" : receipt.getDatetime();
        ((TextView) convertView.findViewById(R.id.info_tv)).setText(datetime + "  " + markNo);
        ((TextView) convertView.findViewById(R.id.guider_info_tv)).setText(receipt.getRemark() == null ? "" : receipt.getRemark());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hang_product, parent, false);
        }
        Product product = receipts.get(groupPosition).getProducts().get(childPosition);
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) convertView.findViewById(R.id.qty_tv)).setText("× " + NumberUtil2.formatDecimal(product.getQty()));
        ((TextView) convertView.findViewById(R.id.price_tv)).setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(product.getAmount()));
        TextView remarkTv = convertView.findViewById(R.id.remark_tv);
        String remarks = product.getRemarks();
        remarkTv.setText(remarks == null ? "" : remarks);
        // Hidden for null or empty remarks so the row does not keep a blank line.
        remarkTv.setVisibility(remarks == null || remarks.isEmpty() ? View.GONE : View.VISIBLE);
        // Set on every bind, true or false, because convertView is recycled and would otherwise
        // keep another row's activated state.
        convertView.setActivated(groupPosition == selectedGroup && childPosition == selectedChild);
        return convertView;
    }
}
