/*
 * Shows two two-column grids as a pop-up: order sources and order states, each with an "all"
 * checkbox. Selections passed in as intent extras preselect rows, and a tapped row becomes the
 * current choice. Tapping a source row recomputes the order counts in the state list for that
 * source. Closing hands back no result data; the select or batch buttons return the current source
 * and state with an action code. A shared adapter renders both grids and highlights either every
 * row or just the selected one.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.refactor.library.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

public class TakeOutSelectorActivity extends PopBaseActivity {
    SmoothCheckBox sourceCheckbox;
    TextView allSourceTv;
    RecyclerView sourceRecyclerview;
    SmoothCheckBox stateCheckbox;
    TextView allStateTv;
    RecyclerView stateRecyclerview;
    TextView selectTv;
    TextView batchTv;
    public SourceStateAdapter sourceAdapter;
    private SourceStateAdapter stateAdapter;
    /**
     * loadData replaces these lists; the initial capacities only matter until then.
     */
    private List<OrderSource> sourceList = new ArrayList<>(4);
    private List<OrderState> stateList = new ArrayList<>(6);

    /**
     * A null here means "all", both for the incoming extras and for the returned result.
     */
    private OrderSource selectedSource = null;
    private OrderState selectedState = null;
    private OrderDeliveryType selectedDeliveryType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_selector);
        ButterKnife.bind(this);

        // Extras must be read first, because buildOrderStateList takes selectedSource. Data must
        // load before setupRecyclers, since the adapters wrap these exact list objects.
        readIntentExtras();
        loadData();
        setupRecyclers();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the extra is absent, which leaves that grid
            // in show-all mode.
            selectedSource = (OrderSource) intent.getSerializableExtra("source");
            selectedState = (OrderState) intent.getSerializableExtra("state");
        }
    }

    private void loadData() {
        sourceList = cn.valririo.www.api.WebOrderHelper.buildOrderSourceList();
        stateList = cn.valririo.www.api.WebOrderHelper.buildOrderStateList(selectedSource, selectedDeliveryType);
    }

    private void setupRecyclers() {
        // set source recyclerview
        sourceRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        sourceRecyclerview.setHasFixedSize(true);
        sourceRecyclerview.addItemDecoration(new GridSpacingDecoration());
        sourceAdapter = new SourceStateAdapter(sourceList);
        if (selectedSource != null) {
            sourceAdapter.setShowAll(false);
            // indexOf uses equals. When the passed source is not in the list it yields -1, no row
            // matches, and nothing is highlighted while the checkbox is unchecked.
            sourceAdapter.setSelectedPosition(sourceList.indexOf(selectedSource));
            sourceCheckbox.setChecked(false);
            allSourceTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
        } else {
            sourceAdapter.setShowAll(true);
            sourceCheckbox.setChecked(true);
        }
        sourceRecyclerview.setAdapter(sourceAdapter);
        // A row tap leaves show-all mode, highlights only that row and unchecks the "all" box. It
        // then refreshes the state grid's counts for the newly chosen source.
        sourceAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                sourceAdapter.setSelectedPosition(position);
                sourceAdapter.setShowAll(false);
                if (sourceCheckbox.isChecked()) {
                    sourceCheckbox.setChecked(false);
                }
                allSourceTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
                sourceAdapter.notifyDataSetChanged();

                selectedSource = sourceList.get(position);
                // The counts are refreshed in the same stateList object the state adapter holds.
                // setData then rebinds every state row with the new numbers; the selected state
                // itself is kept.
                cn.valririo.www.api.WebOrderHelper.refreshOrderCounts(stateList, selectedSource, selectedDeliveryType);
                stateAdapter.setData(stateList);
            }
        });

        // set state recyclerview
        stateRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        stateRecyclerview.setHasFixedSize(true);
        stateRecyclerview.addItemDecoration(new GridSpacingDecoration());
        stateAdapter = new SourceStateAdapter(stateList);
        if (selectedState != null) {
            stateAdapter.setShowAll(false);
            int statePos = stateList.indexOf(selectedState);
            stateAdapter.setSelectedPosition(statePos);
            // The batch button shows only for the first four positions; a -1 index from an
            // unmatched state also hides it. Here its text comes from getBatchName, while a later
            // tap builds it in the click handler below.
            if (statePos >= 0 && statePos < 4) {
                batchTv.setVisibility(View.VISIBLE);
                batchTv.setText(selectedState.getBatchName());
            } else {
                batchTv.setVisibility(View.GONE);
            }
            stateCheckbox.setChecked(false);
            allStateTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
        } else {
            stateAdapter.setShowAll(true);
            stateCheckbox.setChecked(true);
        }

        stateRecyclerview.setAdapter(stateAdapter);
        stateAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                stateAdapter.setSelectedPosition(position);
                stateAdapter.setShowAll(false);
                if (stateCheckbox.isChecked()) {
                    stateCheckbox.setChecked(false);
                }
                allStateTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
                stateAdapter.notifyDataSetChanged();

                if (position < 4) {
                    // 前四个状态才能选批号
                    batchTv.setVisibility(View.VISIBLE);
                    OrderState orderState = stateList.get(position);
                    // The label is the batch resource string followed by the state name without
                    // its first character.
                    batchTv.setText(getResources().getString(R.string.takeout_order_batch_str) + orderState.getName().substring(1));
                } else {
                    batchTv.setVisibility(View.GONE);
                }
                // This is stored after the view updates, so the batch button reflects the row just
                // tapped.
                selectedState = stateList.get(position);
            }
        });

        // Any tap clears selectedSource, whichever way the box toggles. State counts are
        // recomputed for all sources only when the box becomes checked.
        sourceCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedSource = null;
                boolean checked = !sourceCheckbox.isChecked();
                // The second argument animates the check change.
                sourceCheckbox.setChecked(checked, true);
                if (checked) {
                    sourceAdapter.setShowAll(true);
                    allSourceTv.setTextColor(UiHelper.getColor(R.color.takeout_order_3ad));
                    sourceAdapter.notifyDataSetChanged();

                    cn.valririo.www.api.WebOrderHelper.refreshOrderCounts(stateList, selectedSource, selectedDeliveryType);
                    stateAdapter.setData(stateList);
                } else {
                    sourceAdapter.setShowAll(false);
                    allSourceTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
                }
            }
        });

        stateCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap clears the chosen state and hides the batch button, even when it
                // unchecks the box.
                selectedState = null;
                batchTv.setVisibility(View.GONE);
                boolean checked = !stateCheckbox.isChecked();
                stateCheckbox.setChecked(checked, true);
                if (checked) {
                    stateAdapter.setShowAll(true);
                    allStateTv.setTextColor(UiHelper.getColor(R.color.takeout_order_3ad));
                    stateAdapter.notifyDataSetChanged();
                } else {
                    stateAdapter.setShowAll(false);
                    allStateTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
                }
            }
        });
    }

    /**
     * Single click dispatcher for the close, select and batch views. Close returns RESULT_CANCELED
     * with no data. Select and batch both return RESULT_OK with the current source and state,
     * which may be null for "all". The action extra is 0 for select and 1 for batch.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib: {
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.select_tv: {
                Intent intent = new Intent();
                intent.putExtra("source", selectedSource);
                intent.putExtra("state", selectedState);
                intent.putExtra("action", 0);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.batch_tv: {
                // 只有展示批次号的时候  点击批次号才有效
                Intent intent = new Intent();
                intent.putExtra("source", selectedSource);
                intent.putExtra("state", selectedState);
                intent.putExtra("action", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Adds spacing between cells of a two-column grid. Rows in the bottom line get no bottom gap,
     * and only left-column cells get a right gap. For example, with 5 items, positions 0–3 get a
     * dp_10 bottom gap and position 4 gets 0. Positions 0, 2 and 4 get a dp_10 right gap.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int curPosition = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();
            // With an even count the last two items share the bottom row. For example, with 4
            // items both positions 2 and 3 get a zero bottom gap.
            boolean isEvenNumber = itemCount % 2 == 0;

            if (isEvenNumber) {
                // 偶数时  最后两个item不要设置底部edge
                if (curPosition == itemCount - 1 - 1 || curPosition == itemCount - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_10);
                }
            } else {
                if (curPosition == itemCount - 1) {
                    outRect.bottom = 0;
                } else {
                    outRect.bottom = getResources().getDimensionPixelSize(R.dimen.dp_10);
                }
            }

            // Even positions are the left column only because both grids use a span count of 2.
            if (curPosition % 2 == 0) {
                outRect.right = getResources().getDimensionPixelSize(R.dimen.dp_10);
            } else {
                outRect.right = 0;
            }
        }
    }

    /**
     * Renders either OrderSource or OrderState items. In show-all mode every row is drawn
     * highlighted; otherwise only selectedPosition is, and -1 highlights none. Callers change the
     * selection or mode and then call notifyDataSetChanged themselves; only setData refreshes on
     * its own.
     */
    class SourceStateAdapter<T> extends RecyclerView.Adapter {
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;
            TextView numTv;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(ViewHolder.this, view);
            }
        }

        private List<T> items;
        private int selectedPosition = -1;
        private boolean showAll = true;
        public ItemClickListener itemClickListener;

        public SourceStateAdapter(List<T> datas) {
            this.items = datas;
        }

        /**
         * This swaps the backing list and rebinds every row. The activity passes the same list it
         * already holds after mutating it.
         */
        public void setData(List<T> datas) {
            items = datas;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(ItemClickListener clickListener) {
            itemClickListener = clickListener;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public void setShowAll(boolean showAll) {
            this.showAll = showAll;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        public ViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.takeout_order_source_state_layout, parent, false);
            return new ViewHolder(root);
        }

        /**
         * The name and count come from whichever of the two types the item is. Any other type
         * leaves the name null and the count 0.
         */
        public void bindItem(ViewHolder holder, final int position) {
            String name = null;
            int num = 0;

            T item = items.get(position);
            if (item instanceof OrderSource) {
                OrderSource orderSource = (OrderSource) item;
                name = orderSource.getName();
                num = orderSource.getOrderNum();
            } else if (item instanceof OrderState) {
                OrderState orderState = (OrderState) item;
                name = orderState.getName();
                num = orderState.getOrderNum();
            }

            // Show-all mode overrides selectedPosition, so every row looks active.
            if (showAll) {
                holder.itemView.setActivated(true);
                holder.nameTv.setTextColor(UiHelper.getColor(R.color.white));
                holder.numTv.setTextColor(UiHelper.getColor(R.color.white));
            } else {
                if (position == selectedPosition) {
                    holder.itemView.setActivated(true);
                    holder.nameTv.setTextColor(UiHelper.getColor(R.color.white));
                    holder.numTv.setTextColor(UiHelper.getColor(R.color.white));
                } else {
                    holder.itemView.setActivated(false);
                    holder.nameTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
                    holder.numTv.setTextColor(UiHelper.getColor(R.color.takeout_order_text_color));
                }
            }

            holder.nameTv.setText(name);
            // Concatenation makes the count a string. This keeps setText(int) from treating the
            // number as a resource id.
            holder.numTv.setText("" + num);
            // The listener captures the position at bind time and is replaced on every bind. The
            // full rebinds after each change keep it current.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty grid.
            return items == null ? 0 : items.size();
        }
    }
}
