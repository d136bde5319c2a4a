/*
 * Shows a list of label template names passed in by the caller and returns the index of the tapped
 * one. The names and the preselected index arrive as intent extras. The adapter reads both
 * activity fields directly and marks the row whose position equals selectedPosition. A tap returns
 * the index under positionSelected with RESULT_OK and closes; the close button returns
 * RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import java.util.List;

/**
 * 标签打印模板选择
 */
public class PopupLabelTemplateSelectActivity extends PopBaseActivity {

    TextView titleTv;
    ListView itemLs;

    private LabelTemplateAdapter adapter;
    private List<String> templateList;
    /**
     * An index into templateList rather than an id; it defaults to 0, so the first row is checked
     * when the caller sends no value.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_label_print_template);
        ButterKnife.bind(this);

        templateList = getIntent().getStringArrayListExtra("templateList");
        selectedPosition = getIntent().getIntExtra("positionSelected", 0);

        titleTv.setText(R.string.label_template);
        adapter = new LabelTemplateAdapter();
        itemLs.setAdapter(adapter);
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is returned, so the caller must map it back onto the list in the
                // same order it sent.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra("positionSelected", selectedPosition);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
        }
    }


    class LabelTemplateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return templateList.size();
        }

        @Override
        public Object getItem(int position) {
            return templateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio, null);
            }
            // The holder travels in the view's tag, so recycled rows skip the findViewById
            // lookups.
            TemplateHolder holder = (TemplateHolder) convertView.getTag();
            if (holder == null) {
                holder = new TemplateHolder(convertView);
            }
            // Text is rebound only when the row last held a different position; a new holder
            // starts at -1, so its first bind always runs.
            if (holder.position != position) {
                holder.bindPosition(position);
                convertView.setTag(holder);
            }

            // The check state is set on every call, outside the position test, because the
            // selection can change while a row's position stays the same.
            if (position == selectedPosition) {
                holder.checkIv.setActivated(true);
            } else {
                holder.checkIv.setActivated(false);
            }
            return convertView;
        }

        class TemplateHolder {
            int position = -1;
            TextView nameTv;
            ImageView checkIv;

            TemplateHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                checkIv = (ImageView) view.findViewById(R.id.check_iv);
            }

            void bindPosition(int position) {
                String templateName = templateList.get(position);
                nameTv.setText(templateName);
                this.position = position;
            }
        }
    }
}
