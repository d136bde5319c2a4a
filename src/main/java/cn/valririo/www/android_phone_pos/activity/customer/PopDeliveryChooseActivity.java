/*
 * Lets the user pick one of three ticket delivery types from a list and returns the choice to the
 * caller. init fills the list with CURRENT, TAKE and SEND in that order and takes the caller's
 * current choice from the "deliveryType" extra. DeliveryTypeAdapter reads both and marks the row
 * equal to selectedDeliveryType. Tapping a row returns that type with RESULT_OK under the same
 * "deliveryType" key. The close button returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import java.util.ArrayList;
import java.util.List;

public class PopDeliveryChooseActivity extends PopBaseActivity {
    ImageButton closeIb;
    ListView deliveryTypeLs;

    private DeliveryTypeAdapter deliveryTypeAdapter;
    /**
     * Capacity 5 is only a starting size; init adds three entries.
     */
    private List<SdkTicketDeliveryType> deliveryTypes = new ArrayList<>(5);
    /**
     * Default used when the caller passes no extras; init replaces it whenever extras exist.
     */
    private SdkTicketDeliveryType selectedDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_list_confirm);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        deliveryTypes.add(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
        deliveryTypes.add(SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType());
        deliveryTypes.add(SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType());

        // If extras exist but lack "deliveryType", getSerializable yields null and no row is shown
        // checked, since getView tests for null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            selectedDeliveryType = (SdkTicketDeliveryType) getIntent().getExtras().getSerializable("deliveryType");
        }

        deliveryTypeAdapter = new DeliveryTypeAdapter();
        deliveryTypeLs.setAdapter(deliveryTypeAdapter);
        deliveryTypeLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deliveryTypes directly because getCount and getItem read the
                // same list, e.g. tapping the second row picks TAKE.
                selectedDeliveryType = deliveryTypes.get(position);
                // Refreshes the check marks; the result is then set and the screen finished in the
                // same tap.
                deliveryTypeAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("deliveryType", selectedDeliveryType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Reads the outer activity's deliveryTypes and selectedDeliveryType directly, so a change to
     * either shows after notifyDataSetChanged.
     */
    class DeliveryTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deliveryTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return deliveryTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and tagged with its holder only when the
            // list offers none to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(PopDeliveryChooseActivity.this).inflate(R.layout.adapter_single_radio, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The name is rebound only when a reused row moves to another position;
            // holder.position starts at -1, so a fresh row always binds.
            if (viewHolder.position != position) {
                viewHolder.bindDeliveryType(position);
            }

            // The check state is set on every call, since the selection can change while a row
            // keeps the same position.
            if (selectedDeliveryType != null && selectedDeliveryType.equals(deliveryTypes.get(position))) {
                viewHolder.checkIv.setActivated(true);
            } else {
                viewHolder.checkIv.setActivated(false);
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            ImageView checkIv;
            LinearLayout rootLl;

            /**
             * -1 means no position has been bound yet.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Records the position so getView can skip rebinding the same row.
             */
            void bindDeliveryType(int position) {
                nameTv.setText(deliveryTypes.get(position).getName());
                this.position = position;
            }
        }
    }
}
