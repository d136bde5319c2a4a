/*
 * Lists receipt label templates from the database and lets the user pick the default one,
 * returning a display name for it. onCreate queries templates with labelType 1. If there are none,
 * it hides the list and leaves the tip view alone; otherwise it hides the tip and shows
 * TemplateAdapter. A tap saves the chosen template as default, clears the flag on the previous
 * choice, stores the choice in AppConfig.receiptLabelTemplate and its uid in AppSettings, then
 * finishes with RESULT_OK. Each row's radio button is checked when the row matches
 * AppConfig.receiptLabelTemplate.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.db.LabelTemplateDao;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ReceiptLabelTemplateActivity extends BaseSettingActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView list;

    private TemplateAdapter adapter;
    /**
     * Loaded once in onCreate and shared by the adapter and the tap handler, which both index into
     * it by list position.
     */
    private List<SdkLabelPrintingTemplate> templates;
    TextView tipTv;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt_label_template);
        ButterKnife.bind(this);
        titleTv.setText(R.string.select_receipt_label_template);

        templates = LabelTemplateDao.getInstance().queryTemplates("labelType=1", null);
        // Returning early leaves the adapter unset and tipTv not hidden, so an empty result shows
        // only the tip.
        if (templates.size() == 0) {
            list.setVisibility(View.GONE);
            return;
        }
        tipTv.setVisibility(View.GONE);


        adapter = new TemplateAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkLabelPrintingTemplate template = templates.get(position);

                // 将模板设为默认模板
                template.setIsDefault(1);
                LabelTemplateDao.getInstance().setDefault(template);

                // The old default is cleared only when its uid differs from the tapped one.
                // Tapping the current template again just saves it once more with isDefault 1.
                if (AppConfig.receiptLabelTemplate != null
                        && AppConfig.receiptLabelTemplate.getUid() != template.getUid()) {
                    AppConfig.receiptLabelTemplate.setIsDefault(0);
                    LabelTemplateDao.getInstance().setDefault(AppConfig.receiptLabelTemplate);
                }
                // Assigned only after the old template is cleared, because the check above needs
                // the previous value.
                AppConfig.receiptLabelTemplate = template;

                // 记录标签打印模板uid
                AppSettings.setLabelPrintingTemplateUid(template.getUid());

                Intent data = new Intent();
                // Example: a template titled "Receipt" yields "Receipt-" followed by
                // LabelSizeUtil's size text, the same format the rows show. The key is spelled
                // tempLateName, and a caller must read it with that exact spelling.
                data.putExtra("tempLateName", AppConfig.receiptLabelTemplate.getTitle() + "-"
                        + LabelSizeUtil.getSizeText(AppConfig.receiptLabelTemplate));
                setResult(Activity.RESULT_OK, data);

                finish();
            }
        });
    }

    class TemplateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }

            TemplateViewHolder holder = (TemplateViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new TemplateViewHolder(convertView);
            }

            // A row rebinds only when its holder last showed a different index. The starting
            // position of -1 forces the first bind.
            if (holder.position != position) {
                holder.bindTemplate(position);
            }

            return convertView;
        }

        class TemplateViewHolder {
            TextView nameTv;
            RadioButton radioButton;
            private int position = -1;

            TemplateViewHolder(View view) {
                // These views are found directly by id here, not through a binder, so
                // adapter_setting_value_selector must contain value_tv and radio_button.
                nameTv = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            void bindTemplate(int position) {
                SdkLabelPrintingTemplate template = templates.get(position);

                String name = template.getTitle() + "-" + LabelSizeUtil.getSizeText(template);
                nameTv.setText(name);

                // With no current template, every row is unchecked.
                if (AppConfig.receiptLabelTemplate != null) {
                    if (AppConfig.receiptLabelTemplate.getUid() == template.getUid()) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                } else {
                    radioButton.setChecked(false);
                }

                this.position = position;
            }
        }
    }
}
