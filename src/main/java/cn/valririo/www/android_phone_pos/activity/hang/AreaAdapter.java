/*
 * Adapter that lists restaurant areas, highlights the selected one and shows a badge counting its
 * tables with a non-zero show state. getView reuses rows and keeps a ViewHolder in each row's tag.
 * setSelectedPosition moves the highlight and redraws the list.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class AreaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkRestaurantArea> sdkRestaurantAreas;
    /**
     * -1 means no area is selected, so no row is activated until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public AreaAdapter(Activity activity, List<SdkRestaurantArea> restaurantAreas) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sdkRestaurantAreas = restaurantAreas;
    }

    @Override
    public int getCount() {
        return sdkRestaurantAreas.size();
    }

    @Override
    public Object getItem(int position) {
        return sdkRestaurantAreas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_hang_area, parent, false);
        }

        // A recycled row carries its holder in the tag. A fresh row has none, so a holder is made
        // here and stored by setTag at the end.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        SdkRestaurantArea sdkRestaurantArea = sdkRestaurantAreas.get(position);
        // The name is rewritten only when the row now shows a different area object, compared by
        // reference.
        if (holder.area == null || holder.area != sdkRestaurantArea) {
            holder.bindArea(sdkRestaurantArea);
        }

        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        // Example: tables with show states 0, 2 and 1 give num 2, so the badge reads "2". When
        // every state is zero, or there are no tables, the badge is hidden.
        int num = 0;
        List<SdkRestaurantTable> tables = sdkRestaurantArea.getSdkRestaurantTables();
        for (SdkRestaurantTable table : tables) {
            if (table.getShowState() != 0) {
                num++;
            }
        }
        if (num > 0) {
            holder.numTv.setText(num + "");
            holder.numTv.setVisibility(View.VISIBLE);
        } else {
            holder.numTv.setVisibility(View.GONE);
        }

        convertView.setTag(holder);
        return convertView;
    }

    public void setSelectedPosition(int position) {
        // Setting the same position again skips notifyDataSetChanged and so avoids a redraw.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        AutofitTextView nameTv;
        TextView numTv;

        SdkRestaurantArea area;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindArea(SdkRestaurantArea area) {
            nameTv.setText(area.getName());
            this.area = area;
        }
    }
}
