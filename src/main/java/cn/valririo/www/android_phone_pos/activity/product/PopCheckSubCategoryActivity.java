/*
 * Lets the user pick one sub-category from the list in the "categories" extra, returning the
 * tapped row's index as "defaultPosition" with RESULT_OK, or RESULT_CANCELED when closed. Building
 * the adapter rebuilds the shared AppGlobals.uidMapping of category uid to product count, which
 * row binding then reads and overwrites. Each row shows the category name with its count. When
 * AppGlobals.productCheckHistories holds a matching entry, the row also shows that entry's short
 * date-time, activated when the entry's state is nonzero.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.HashMap;
import java.util.List;

public class PopCheckSubCategoryActivity extends PopBaseActivity {

    TextView titleTv;
    ListView itemLs;

    private List<SdkCategoryOption> categories;

    private int defaultPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_single_item_select);
        ButterKnife.bind(this);

        // The extra must hold a List of SdkCategoryOption; because the cast is unchecked, a wrong
        // element type fails only when an element is read.
        categories = (List<SdkCategoryOption>) getIntent().getSerializableExtra("categories");
        defaultPosition = getIntent().getIntExtra("defaultPosition", 0);

        titleTv.setText(R.string.choose_sub_category);
        itemLs.setAdapter(new CheckCategoryAdapter());
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("list setOnItemClickListener");
                Intent intent = new Intent();
                // The index follows the order of the passed list, so the caller must map it back
                // against the same list it sent.
                intent.putExtra("defaultPosition", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    class CheckCategoryAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;

        /**
         * Runs once when the list is set up, after categories is loaded. It replaces any earlier
         * uidMapping, dropping counts from a previous opening, and stores each category's own
         * count from countCategoryByFlag.
         */
        public CheckCategoryAdapter() {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ProductDao productDao = ProductDao.getInstance();
            AppGlobals.uidMapping = new HashMap<>();
            for (SdkCategoryOption option : categories) {
                long ctgUid = option.getSdkCategory().getUid();
                long cnt = productDao.countCategoryByFlag(ctgUid);
                AppLog.printLong("ctgUid = " + ctgUid + ", cnt = " + cnt);
                AppGlobals.uidMapping.put(ctgUid, cnt);
            }
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_product_check_ctg, parent, false);
            }

            // When the view carries no holder tag, a new holder is created; its position starts at
            // -1, so the check below always binds it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bindPosition(position);
            }

            return convertView;
        }

        class ViewHolder {

            TextView nameTv;
            TextView infoTv;

            int position = -1;


            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindPosition(int position) {
                SdkCategoryOption option = categories.get(position);
                long ctgUid = option.getSdkCategory().getUid();
                Long cnt = AppGlobals.uidMapping.get(ctgUid);

                // Row 0 keeps the count cached by the constructor, which is the category's own
                // count only. Every other row recomputes its own count plus the count of each uid
                // from getChildCategoryUids: own 3 with children at 2 and 5 gives 10, shown as
                // "Name(10)".
                if (position != 0) {
                    List<Long> childUids = ProductDao.getInstance().getChildCategoryUids(ctgUid);
                    cnt = ProductDao.getInstance().countCategoryByFlag(ctgUid);
                    for (long childCtgUid : childUids) {
                        cnt += ProductDao.getInstance().countCategoryByFlag(childCtgUid);
                    }

                }

                // Writing the count back keeps uidMapping in step with the count just displayed.
                AppGlobals.uidMapping.put(ctgUid, cnt);
                nameTv.setText(option.getSdkCategory().getName() + "(" + cnt + ")");

                // Cleared first because a reused row view may still show a date from another
                // category.
                infoTv.setText("");
                // Only the first history entry whose category uid matches is used; the loop breaks
                // after it.
                for (SdkProductCheckHistory history : AppGlobals.productCheckHistories) {
                    if (history.getCategoryUid() == ctgUid) {
                        int state = history.getState();
                        infoTv.setText(DateUtil.formatShortDateTime(history.getDatetime()));
                        if (state == 0) {
                            infoTv.setActivated(false);
                        } else {
                            infoTv.setActivated(true);
                        }

                        break;
                    }

                }

                // Recorded last, so a holder bound again for the same position skips rebinding.
                this.position = position;
            }
        }
    }
}
