/*
 * A reusable screen that lists the strings passed in its intent, marks the given default position
 * with a radio button, and returns the tapped position. createIntent builds the launching intent.
 * onCreate reads the same extras and installs ValueAdapter. A tap puts the position under
 * "defaultPosition", the same key as the input, and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ValueSelectActivity extends BaseSettingActivity {
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.list)
    ListView list;


    /**
     * The title, the values and the preselected index travel as the extras "title", "value_array"
     * and "defaultPosition".
     */
    public static Intent createIntent(Context context, String title, String[] values, int defaultPosition) {
        Intent intent = new Intent(context, ValueSelectActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value_array", values);
        intent.putExtra("defaultPosition", defaultPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_value_selector);
        ButterKnife.bind(this);
        if (getIntent() != null) {
            String[] values = getIntent().getStringArrayExtra("value_array");
            int defaultPosition = getIntent().getIntExtra("defaultPosition", 0);
            String title = getIntent().getStringExtra("title");
            // An empty or missing title keeps the layout's default text.
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            }
            list.setAdapter(new ValueAdapter(values, defaultPosition));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The result is the tapped row's zero-based position. Leaving by back returns no
                // result.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent result = new Intent();
                    result.putExtra("defaultPosition", position);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    class ValueAdapter extends BaseAdapter {
        private String[] values;
        private int selectedPosition;

        ValueAdapter(String[] values, int selectedPosition) {
            this.values = values;
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            // A missing values array gives an empty list instead of failing.
            return values == null ? 0 : values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused when the list supplies one, and a holder is taken from the view's
         * tag when one is present.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
            }
            // Binding runs only when the holder last showed a different row.
            if (viewHolder.position != position) {
                viewHolder.bindPosition(position);
            }
            return view;
        }

        class ViewHolder {
            TextView valueTv;
            RadioButton radioButton;

            /**
             * -1 marks a holder that has not been bound yet, so its first bindPosition call always
             * runs.
             */
            private int position = -1;

            ViewHolder(View convertView) {
                valueTv = (TextView) convertView.findViewById(R.id.value_tv);
                radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
            }

            void bindPosition(int position) {
                valueTv.setText(values[position]);
                // Only the row at the initial position is checked. It never changes here because a
                // tap finishes the screen.
                if (selectedPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                this.position = position;
            }
        }
    }
}
