/*
 * Feeds a list with a fixed set of stock-check summary rows, each a label and a count, built from
 * totals handed to the constructor. getCount picks how many rows exist from the mode flag and the
 * current plan's type. getView inflates or reuses a row view, and the inner holder's bindRow maps
 * the row position to a label string and a quantity. The counts are never changed after
 * construction, so new totals need a new adapter.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.faceDoor.R;

public class SummaryAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Selects the detailed set of rows (matched, more, less, lack, add) instead of the short one
     * (checked, lack, add).
     */
    private boolean fullMode;

    private long totalQty;
    private long moreQty;
    private long lessQty;
    private long lackQty;
    private long addQty;

    private LayoutInflater inflater;

    public SummaryAdapter(Activity activity, boolean fullMode, long totalQty, long moreQty, long lessQty, long lackQty, long addQty) {
        this.activity = activity;
        this.fullMode = fullMode;
        this.totalQty = totalQty;
        this.moreQty = moreQty;
        this.lessQty = lessQty;
        this.lackQty = lackQty;
        this.addQty = addQty;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int num;
        if (!fullMode) {
            num = 3;
        } else {
            num = 5;
        }

        // these two plan types show an extra "sale" row
        if (StockTakingManager.currentPlan.getPlanType() == -9999
                || StockTakingManager.currentPlan.getPlanType() == -9998) {
            num += 1;
        }

        return num;
    }

    @Override
    public Object getItem(int position) {
        // No backing objects exist; rows are derived purely from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.adapter_ctg_check_ctg_status, parent, false);
        }

        // A holder is taken from the view tag when one is there, otherwise built fresh by binding
        // the view's children.
        ViewHolder vh = (ViewHolder) view.getTag();
        if (vh == null) {
            vh = new ViewHolder(view);
        }

        vh.bindRow(position);

        return view;
    }

    class ViewHolder {
        TextView nameTv;
        TextView qtyTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void bindRow(int position) {
            if (fullMode) {
                switch (position) {
                    case 0:
                        nameTv.setText(R.string.stock_check_equals);
                        // The matched count is what remains after the over and under counts: total
                        // 10, more 2, less 3 gives 5.
                        qtyTv.setText(totalQty - moreQty - lessQty + "");
                        break;
                    case 1:
                        nameTv.setText(R.string.stock_check_more);
                        qtyTv.setText(moreQty + "");
                        break;
                    case 2:
                        nameTv.setText(R.string.stock_check_less);
                        qtyTv.setText(lessQty + "");
                        break;
                    case 3:
                        nameTv.setText(R.string.stock_check_lack);
                        qtyTv.setText(lackQty + "");
                        break;
                    case 4:
                        nameTv.setText(R.string.stock_check_add);
                        qtyTv.setText(addQty + "");
                        break;
                    case 5:
                        nameTv.setText(R.string.stock_check_sale);
                        // The sale row always shows 0 rather than a stored count.
                        qtyTv.setText("0");
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        nameTv.setText(R.string.has_checked);
                        qtyTv.setText(totalQty + "");
                        break;
                    case 1:
                        nameTv.setText(R.string.stock_check_lack);
                        qtyTv.setText(lackQty + "");
                        break;
                    case 2:
                        nameTv.setText(R.string.stock_check_add);
                        qtyTv.setText(addQty + "");
                        break;
                    case 3:
                        nameTv.setText(R.string.stock_check_sale);
                        qtyTv.setText("0");
                        break;

                }
            }
        }
    }
}
