/*
 * Supplies rows for a list of sub-category options. Each row shows the category name and a count
 * badge, read from HysCategoryAdapter.categoryCounts by category uid. The row at selectedPosition
 * is marked activated. In sell mode 3, the row whose category uid is -1 is disabled. Each row
 * caches a Butter Knife ViewHolder in its tag and rewrites the name only when the bound option
 * object changes.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class HysSubCategoryAdapter extends BaseAdapter {

    private List<SdkCategoryOption> categoryOptions;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * -1 matches no row, so initially nothing is activated.
     */
    private int selectedPosition = -1;

    public HysSubCategoryAdapter(Context context, List<SdkCategoryOption> options) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoryOptions = options;
        mContext = context;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The option list must be non-null.
        return categoryOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false applies the parent's layout params without attaching
            // the row; the list attaches it itself.
            convertView = inflater.inflate(R.layout.hys_adapter_main_sub_ctg, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        SdkCategoryOption option = categoryOptions.get(position);
        // This is a reference comparison, so an equal but distinct option object is still rebound.
        if (holder.boundOption == null || holder.boundOption != option) {
            holder.bindOption(option);
        }
        // Set in both branches because views are reused, and a recycled row would otherwise keep
        // another row's highlight.
        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        long categoryUid = option.getSdkCategory().getUid();
        Integer count = HysCategoryAdapter.categoryCounts.get(categoryUid);
        AppLog.printLong("categoryUid = " + categoryUid + ", count = " + count);
        // A missing entry or zero hides the badge; a count of 3, for example, shows "3".
        if (count == null || count == 0) {
            holder.numTv.setVisibility(View.GONE);
        } else {
            holder.numTv.setText(String.valueOf(count));
            holder.numTv.setVisibility(View.VISIBLE);
        }

        // Enabled is reset on every call for the same reason as activation: a recycled disabled
        // row must be re-enabled elsewhere.
        if (AppGlobals.sellingState.sellMode == 3) {
            if (categoryUid == -1) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {
            convertView.setEnabled(true);
        }

        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        /**
         * The option whose name the row currently shows, compared by reference before rebinding.
         */
        SdkCategoryOption boundOption;

        AutofitTextView nameTv;
        TextView numTv;

        ViewHolder(View view) {
            // Fills nameTv and numTv through the generated ViewBinder.
            ButterKnife.bind(this, view);
        }

        void bindOption(SdkCategoryOption option) {
            nameTv.setText(option.getSdkCategory().getName());
            boundOption = option;
        }
    }
}
