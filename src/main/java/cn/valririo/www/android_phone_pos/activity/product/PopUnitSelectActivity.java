/*
 * Pops up a list of product units so the caller can pick one. onCreate reads the previously chosen
 * unit from the launching intent, builds the list from the global unit map, then attaches an
 * adapter that marks the chosen unit with an activated check icon. Tapping a row returns that unit
 * under the same extra key with RESULT_OK and closes. The back and close buttons close with
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.EmptyView;
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 单位选择弹出框
 */
public class PopUnitSelectActivity extends PopBaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate, so they must not be used before that call.
     */
    RecyclerView unitRecyclerView;
    EmptyView emptyView;

    /**
     * The unit the caller passed in, or null when there is none; it is replaced by the tapped unit
     * before the result is returned.
     */
    private SyncProductUnit selectedUnit;
    private List<SyncProductUnit> unitList;
    private UnitAdapter unitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_unit_select);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            selectedUnit = (SyncProductUnit) getIntent().getSerializableExtra("args_select_unit");
        }
        // The list must exist before initRecyclerView, which hands that same List instance to the
        // adapter, so click positions index straight into unitList.
        refreshUnitList();
        initRecyclerView();
        emptyView.setEmptyText(getString(R.string.add_unit_first));
    }

    private void refreshUnitList() {
        unitList = new ArrayList<>();
        for (SyncProductUnit unit : AppGlobals.productUnitHashMap.values()) {
            // Units whose enable value is -1 are left out and any other value is listed; the order
            // follows the map's value iteration.
            if (unit.getEnable() != -1) {
                unitList.add(unit);
            }
        }
        // An empty result hides the list and shows the placeholder, whose text onCreate sets
        // afterwards.
        if (ListUtils.isNotEmpty(unitList)) {
            unitRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            unitRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        unitRecyclerView.setLayoutManager(layoutManager);
        unitRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2,
                UiHelper.getDimensionPx(R.dimen.main_product_padding)));
        unitAdapter = new UnitAdapter(unitList, unitRecyclerView);
        unitAdapter.setSelectedUnit(selectedUnit);
        unitRecyclerView.setAdapter(unitAdapter);
        unitAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter is updated and redrawn before finish, and the result carries the
                // unit under the key onCreate reads, so a caller can relaunch with it.
                selectedUnit = unitList.get(position);
                unitAdapter.setSelectedUnit(selectedUnit);
                unitAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("args_select_unit", selectedUnit);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Reached from both back_iv and close_ib through the binder; any other id does nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv || id == R.id.close_ib) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    class UnitAdapter extends BaseRecyclerViewAdapter<SyncProductUnit> {

        /**
         * Kept apart from the activity's field of the same name; rows compare against this one, so
         * it changes only through setSelectedUnit.
         */
        private SyncProductUnit selectedUnit;

        public void setSelectedUnit(SyncProductUnit selectedUnit) {
            this.selectedUnit = selectedUnit;
        }

        public UnitAdapter(List<SyncProductUnit> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public int getViewType(int position) {
            // There is a single row type, so every row comes from createHolder's one layout.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_single_radio_50, parent, false);
            return new Holder(view);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Holder) {
                Holder cashHolder = (Holder) holder;
                cashHolder.bindUnit(mDataList.get(position));
            }
        }


        class Holder extends RecyclerView.ViewHolder {

            TextView nameTv;
            ImageView checkIv;

            public Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bindUnit(SyncProductUnit unit) {
                nameTv.setText(unit.getName());
                if (unit != null) {
                    // SyncProductUnit.equals decides which row is checked, not object identity.
                    if (unit.equals(selectedUnit)) {
                        checkIv.setActivated(true);
                    } else {
                        checkIv.setActivated(false);
                    }
                } else {
                    checkIv.setActivated(false);
                }
            }
        }
    }
}
