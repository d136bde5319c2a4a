/*
 * Shows a popup list of strings passed in the launching intent, marks one row as selected, and
 * returns the tapped index to the caller. onCreate reads the extras, installs ValueAdapter and
 * handles taps. If a tapped row's index has a message in disableItems, that message is shown and
 * the popup stays open. Any other tapped row finishes with RESULT_OK, carrying its index and the
 * title. The adapter and its holders read selectedPosition and useNewStyle from the activity to
 * pick the row layout and mark the chosen row.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.StringUtil2;

import java.util.Map;

public class PopSingleItemSelectorActivity extends PopBaseActivity {
    TextView titleTv;
    AppCompatImageView closeIb;
    EditText keywordEt;
    LinearLayout searchLl;
    View dv;
    ListView itemLs;

    private boolean useNewStyle = false;
    /**
     * Index of the row drawn as chosen, read from the defaultPosition extra. It defaults to 0, so
     * the first row is marked when the caller passes none. A tap ends the activity, so this value
     * never changes afterwards.
     */
    private int selectedPosition;

    /**
     * Maps a row index to the message shown when that row is tapped; rows not in the map can be
     * selected. It is null when the caller passes no such extra.
     */
    private Map<Integer, String> disableItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_single_item_select);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra("title");
        // ValueAdapter calls values.length, so the caller must supply this array.
        String[] values = getIntent().getStringArrayExtra("values");
        selectedPosition = getIntent().getIntExtra("defaultPosition", 0);
        useNewStyle = getIntent().getBooleanExtra("newStyle", false);
        disableItems = (Map<Integer, String>) getIntent().getSerializableExtra("disableItems");

        // When the title is null or empty, the title view keeps its text from the layout.
        if (!StringUtil2.isNullOrEmpty(title)) {
            titleTv.setText(title);
        }

        itemLs.setAdapter(new ValueAdapter(values));
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.printLong("list setOnItemClickListener");
                if (disableItems != null && !disableItems.isEmpty()) {
                    // Example: if the map holds index 2 with a message, tapping row 2 shows that
                    // toast and returns with no result. Tapping row 1 finishes with
                    // defaultPosition 1.
                    String msg = disableItems.get(position);
                    if (msg != null) {
                        showToastTextShort(msg);
                        return;
                    }
                }

                Intent data = new Intent();
                data.putExtra("defaultPosition", position);
                // The title goes back with the index, so the result carries both the chosen row
                // and the title the popup was opened with.
                data.putExtra("title", title);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Bound to the close button; it ends the popup without a selection.
     */
    public void onClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    class ValueAdapter extends BaseAdapter {
        private String[] values;

        ValueAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The layout style is chosen only when a row view is first inflated. A reused view
                // keeps whichever layout it was built with.
                int viewId = useNewStyle ? R.layout.adapter_single_radio_new : R.layout.adapter_single_radio;
                convertView = View.inflate(parent.getContext(), viewId, null);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }

            // Text and check mark are refreshed only when the holder last showed a different
            // index. Position starts at -1, so a new holder always updates.
            if (viewHolder.position != position) {
                viewHolder.updateItem(position);
            }

            // The activated state is set on every call, apart from the holder update, so
            // state-based styling on the row follows selectedPosition.
            if (selectedPosition == position) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            ImageView checkIv;
            LinearLayout rootLl;

            /**
             * -1 means no row shown yet, since no real index is negative.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void updateItem(int position) {
                nameTv.setText(values[position]);
                this.position = position;

                if (selectedPosition == position) {
                    checkIv.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, keeps the icon's space, so row text stays aligned
                    // whether or not the row is checked.
                    checkIv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
