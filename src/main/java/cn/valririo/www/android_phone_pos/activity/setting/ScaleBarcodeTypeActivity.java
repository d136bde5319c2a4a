/*
 * Lets the user pick a scale barcode type and toggle accurate barcode search. The list marks with
 * a radio button the index the caller passed as "defaultPosition". The search checkbox is read
 * from AppSettings in onCreate and written back in onStop, so its state is saved whenever the
 * screen stops, including after an item tap finishes it.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.setting.AppSettings;

import me.grantland.widget.AutofitTextView;

/**
 * Lists CurrencyConfig.scaleBarcodeTypeNames. A tap saves the tapped index and returns it to the
 * caller as "selectedPosition".
 */
public class ScaleBarcodeTypeActivity extends BaseSettingActivity {
    AutofitTextView titleTv;
    ListView list;
    CheckBox scaleBarcodeSearchCb;

    // 默认的选项
    private int defaultPosition;

    /**
     * Mirrors the checkbox; set from AppSettings when loading and from the box when saving.
     */
    private boolean searchEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scale_barcode_type);
        ButterKnife.bind(this);

        // Runs after bind because it sets the checkbox.
        loadSearchState();

        titleTv.setText(R.string.scale_barcode_set);
        // Index whose radio button starts checked; 0 when the caller passes none.
        defaultPosition = getIntent().getIntExtra("defaultPosition", 0);
        list.setAdapter(new BarcodeTypeAdapter(CurrencyConfig.scaleBarcodeTypeNames));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before returning, so the choice persists even if the caller ignores the
                // result.
                AppSettings.setScaleBarcodeType(position);

                Intent intent = new Intent();
                intent.putExtra("selectedPosition", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadSearchState() {
        searchEnabled = AppSettings.isBarcodeAccurateSearch();
        scaleBarcodeSearchCb.setChecked(searchEnabled);
    }

    private void saveSearchState() {
        searchEnabled = scaleBarcodeSearchCb.isChecked();
        AppSettings.setBarcodeAccurateSearch(searchEnabled);
    }

    @Override
    protected void onStop() {
        // Runs on every exit path, including after finish from an item tap, so the checkbox state
        // is always stored.
        saveSearchState();
        super.onStop();
    }

    /**
     * Adapter over a fixed string array; each item's ID is its position.
     */
    class BarcodeTypeAdapter extends BaseAdapter {

        private String[] items;

        BarcodeTypeAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row layout only when no recycled view is given.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }

            // Uses a holder found on the view's tag if there is one; otherwise a new holder looks
            // up the row's text and radio button.
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemViewHolder(convertView);
            }

            // A new holder has position -1, so it always binds the first time; a holder already at
            // this position skips rebinding.
            if (holder.position != position) {
                holder.bindPosition(position);
            }

            return convertView;
        }

        class ItemViewHolder {
            TextView valueTv;
            RadioButton radioButton;

            /**
             * -1 marks a holder that has shown no row yet, since no list position is negative.
             */
            private int position = -1;

            ItemViewHolder(View view) {
                valueTv = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            /**
             * Sets the row's text and checks the radio button only when this row is
             * defaultPosition, so when that index is in range exactly one row shows as selected.
             */
            void bindPosition(int position) {
                valueTv.setText(items[position]);

                if (defaultPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }

                this.position = position;
            }
        }
    }
}
