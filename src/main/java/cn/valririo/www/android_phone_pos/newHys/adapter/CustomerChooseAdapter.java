/*
 * Supplies rows for a customer picker, one per SdkCustomer in the list given at construction, each
 * showing name, phone and balance. getView inflates or reuses a row and keeps a CustomerViewHolder
 * in the row's tag. It fills the holder only when the row last showed a different customer object.
 * The list is kept by reference, not copied.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

public class CustomerChooseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Indexed directly by position in getItem and getView, so positions must stay within its size.
     */
    private List<SdkCustomer> sdkCustomers;

    public CustomerChooseAdapter(Context context, List<SdkCustomer> customers) {
        mContext = context;
        this.sdkCustomers = customers;
    }

    @Override
    public int getCount() {
        return sdkCustomers.size();
    }

    @Override
    public Object getItem(int i) {
        return sdkCustomers.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hys_adapter_pop_customer_choose, parent,
                    false);
        }
        CustomerViewHolder viewHolder = (CustomerViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new CustomerViewHolder();
        }
        SdkCustomer sdkCustomer = sdkCustomers.get(position);
        // The check uses reference identity, not equals. A row whose holder already shows this
        // same object is left as it is, which skips three findViewById lookups and three text
        // updates.
        if (viewHolder.sdkCustomer == null || viewHolder.sdkCustomer != sdkCustomer) {
            // Views are looked up again on every rebind, not only when the holder is new.
            viewHolder.bindViews(convertView);
            viewHolder.bindCustomer(position, sdkCustomer);
            // Storing the holder in the tag lets the identity check above skip the next bind of
            // the same customer in this row.
            convertView.setTag(viewHolder);
        }

        return convertView;
    }

    private class CustomerViewHolder {
        TextView nameTv, phoneTv;
        TextView balanceTv;
        SdkCustomer sdkCustomer;

        public void bindViews(View rootView) {
            nameTv = (TextView) rootView.findViewById(R.id.name_tv);
            phoneTv = (TextView) rootView.findViewById(R.id.phone_tv);
            balanceTv = (TextView) rootView.findViewById(R.id.balance_tv);
        }

        public void bindCustomer(int position, SdkCustomer sdkCustomer) {
            this.sdkCustomer = sdkCustomer;
            nameTv.setText(sdkCustomer.getName());
            phoneTv.setText(sdkCustomer.getTel());
            // The balance shows as the currency symbol directly followed by the formatted money
            // amount.
            balanceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkCustomer.getMoney()));
        }
    }

}
