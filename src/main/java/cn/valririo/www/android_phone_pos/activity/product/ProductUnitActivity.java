/*
 * Lists the product units held in AppGlobals.productUnitHashMap, skipping those whose enable value
 * is -1, and returns the tapped one under "unit" as the activity result. The unit passed in under
 * the same key marks its row activated and gives it the arrow icon. When no unit passes the
 * filter, the list is hidden and a notice is shown. The right title icon is made invisible.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProductUnitActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView unitLs;
    TextView unitNullNotice;

    /**
     * Filled once in onCreate in the map's values() iteration order; the adapter and the click
     * listener both index it by position.
     */
    private List<SyncProductUnit> units;
    private UnitAdapter unitAdapter;
    /**
     * Unit handed in by the caller; stays null when the intent has no extra, and then no row is
     * activated.
     */
    private SyncProductUnit selectedUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_unit);
        ButterKnife.bind(this);

        registerBus();

        selectedUnit = (SyncProductUnit) getIntent().getSerializableExtra("unit");

        titleTv.setText(R.string.unit);

        units = new ArrayList<>();
        Collection<SyncProductUnit> syncProductUnits = AppGlobals.productUnitHashMap.values();
        for (SyncProductUnit productUnit : syncProductUnits) {
            // Example: a unit with enable -1 is left out, while any other value, 0 included, keeps
            // it.
            if (productUnit.getEnable() != -1) {
                units.add(productUnit);
            }
        }
        if (units == null || units.size() <= 0) {
            unitLs.setVisibility(View.GONE);
            unitNullNotice.setVisibility(View.VISIBLE);
        }
        unitLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("onItemClick position = " + position);
                Intent intent = new Intent();
                // The position maps straight into units because the adapter shows the list in the
                // same order.
                intent.putExtra("unit", (Serializable) units.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // Stores the selection and builds the adapter, so this call is what first attaches the
        // list.
        setSelectedUnit(selectedUnit);

        // INVISIBLE keeps the icon's space in the title bar while hiding it.
        rightIv.setVisibility(View.INVISIBLE);

    }

    /**
     * Each call makes a new adapter, so the whole list redraws with the new selection.
     */
    private void setSelectedUnit(SyncProductUnit unit) {
        selectedUnit = unit;
        unitAdapter = new UnitAdapter();
        unitLs.setAdapter(unitAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.right_iv:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class UnitAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        public UnitAdapter() {
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; the click listener reads units directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_product_add_ctg, parent, false);
            }

            // The holder lives in the row's tag; a fresh row gets a new holder with position -1,
            // which forces bindData.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }
            // Name and icon are rebound only when the holder last showed another position; the
            // activated state below is recomputed on every call.
            if (holder.position != position) {
                holder.bindData(position);
            }

            SyncProductUnit unit = units.get(position);
            if (unit != null) {
                // Activation compares the uids returned by getUid, while the icon in bindData uses
                // equals on the unit objects.
                if (selectedUnit != null && unit.getUid() == selectedUnit.getUid()) {
                    AppLog.printLong("setActivated true");
                    convertView.setActivated(true);
                    AppLog.printLong("holder.state.isActivated() = " + holder.stateIv.isActivated());
                } else {
                    AppLog.printLong("setActivated false");
                    convertView.setActivated(false);
                }
            } else {
                AppLog.printLong("selectedCategoryOption == null");
                convertView.setActivated(false);
            }

            // Stored after the checks so a new holder is reused when this row comes back as
            // convertView.
            convertView.setTag(holder);

            return convertView;
        }

        class ViewHolder {
            int position;
            TextView nameTv;
            ImageView stateIv;

            ViewHolder(View view) {
                // -1 marks a holder not yet bound to any position.
                position = -1;
                ButterKnife.bind(this, view);
            }

            void bindData(int position) {
                SyncProductUnit unit = units.get(position);
                nameTv.setText(unit.getName());
                // The selected unit gets the arrow drawable and every other unit the radio-button
                // drawable.
                if (unit.equals(selectedUnit)) {
                    stateIv.setImageResource(R.drawable.setting_arrow_bg);
                } else {
                    stateIv.setImageResource(R.drawable.product_category_radio_button);
                }

                this.position = position;
            }
        }
    }
}
