/*
 * Draws suppliers as single-choice rows of one view type and marks the row whose supplier equals
 * the selection set by the activity. Holder is an inner class, so each holder reads the adapter's
 * current selection at the moment it binds.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkSupplier;

import java.util.List;

/**
 * 流向商列表
 */
public class FlowSuppliersAdapter extends BaseRecyclerViewAdapter<SdkSupplier> {
    private SdkSupplier selectedSupplier;

    /**
     * Only stores the selection; the caller must notify the adapter before rows redraw, as the
     * activity does after each tap.
     */
    public void setSelectedSupplier(SdkSupplier selectedSupplier) {
        this.selectedSupplier = selectedSupplier;
    }

    public FlowSuppliersAdapter(List<SdkSupplier> dataList, RecyclerView recyclerView) {
        super(dataList, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_single_radio_50, parent, false);
        return new Holder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder hd, int position) {
        if (hd instanceof Holder) {
            Holder holder = (Holder) hd;
            holder.bindSupplier(mDataList.get(position));
        }
    }

    /**
     * Every row shares view type 1, so any recycled holder can show any supplier.
     */
    @Override
    public int getViewType(int position) {
        return 1;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView checkIv;


        public Holder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bindSupplier(SdkSupplier supplier) {
            nameTv.setText(supplier.getName());
            // Matching uses SdkSupplier.equals. With no selection, or with a different supplier,
            // both the check image and the name are deactivated, so a recycled row never keeps an
            // old mark.
            if (selectedSupplier != null) {
                if (selectedSupplier.equals(supplier)) {
                    checkIv.setActivated(true);
                    nameTv.setActivated(true);
                } else {
                    checkIv.setActivated(false);
                    nameTv.setActivated(false);
                }
            } else {
                checkIv.setActivated(false);
                nameTv.setActivated(false);
            }

        }
    }
}
