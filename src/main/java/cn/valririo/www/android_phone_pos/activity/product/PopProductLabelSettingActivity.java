/*
 * Lets the user choose which label fields are printed and set a tail text. The grid shows the
 * label_content strings. Tapping a cell flips its flag in a private copy of
 * AppConfig.labelContentChecked and redraws the grid. The keyboard's action key saves that copy
 * with AppSettings, puts it into AppConfig and finishes with RESULT_OK. Cancel finishes with
 * RESULT_CANCELED and leaves AppConfig's flags as they were. The tail is edited on a separate
 * screen, and its result is saved at once, apart from the confirm step.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.StringUtil2;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelSettingActivity extends PopBaseActivity {

    AutofitTextView nameTv;
    TextView cancelBtn;
    GridView contentGv;
    TextView tailTv;
    LinearLayout tailLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;

    private NumberKeyboardFragment keyboardFragment;
    /**
     * contentLabels and contentChecked are parallel by index: grid position i shows
     * contentLabels[i] and toggles contentChecked[i].
     */
    private String[] contentLabels;
    private boolean[] contentChecked;
    private ContentAdapter contentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_product_label_setting);
        ButterKnife.bind(this);

        contentLabels = getResources().getStringArray(R.array.label_content);
        // Toggles go into a copy, so AppConfig.labelContentChecked keeps its old values until the
        // action key confirms them.
        contentChecked = AppConfig.labelContentChecked.clone();
        contentAdapter = new ContentAdapter();
        contentGv.setAdapter(contentAdapter);
        contentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips one flag, for example false to true, and notifyDataSetChanged
                // redraws every visible cell from contentChecked.
                contentChecked[position] = !contentChecked[position];
                contentAdapter.notifyDataSetChanged();
            }
        });

        updateTailText();

        // No input view is attached to this keyboard; only its action key is used, as the confirm
        // button.
        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String preStr) {
                AppSettings.saveLabelPrintContentSetting(contentChecked);
                // From here on, AppConfig holds this same array instance rather than a copy.
                AppConfig.labelContentChecked = contentChecked;

                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * A non-empty tail is shown in colorPrimary. An empty or missing tail shows the null_str text
     * in title_text colour.
     */
    private void updateTailText() {
        if (StringUtil2.isNotEmpty(AppConfig.labelTail)) {
            tailTv.setText(AppConfig.labelTail);
            tailTv.setTextColor(UiHelper.getColor(R.color.colorPrimary));
        } else {
            tailTv.setText(R.string.null_str);
            tailTv.setTextColor(UiHelper.getColor(R.color.title_text));
        }
    }

    @Override
    protected boolean initOnFirstFocus() {

        return super.initOnFirstFocus();
    }

    /**
     * Cancel discards the grid toggles, since only the copy was changed; a tail already saved in
     * onActivityResult is kept.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.tail_ll:
                ActivityLauncher.openLabelTailInput(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The tail is saved only for request code 86 with RESULT_OK. It goes into both AppConfig
        // and AppSettings and is then shown.
        if (requestCode == 86 && resultCode == RESULT_OK) {
            AppConfig.labelTail = data.getStringExtra("tail");
            AppSettings.setLabelPrintTail(AppConfig.labelTail);
            updateTailText();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Feeds the grid from contentLabels, one cell per label. The selected state of each cell
     * mirrors contentChecked at the same position.
     */
    class ContentAdapter extends BaseAdapter {

        private  LayoutInflater inflater;

        public ContentAdapter() {
            // getSystemService belongs to the enclosing activity, so the adapter can only be built
            // once the activity exists.
            inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return contentLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return contentLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells keep their ViewHolder in the view tag, so the inflate and the view
            // lookup happen only once per cell view.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_label_content, parent, false);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            holder.bindData(position);
            return view;
        }


        class ViewHolder {
            TextView contentTv;
            int position = -1;
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * A recycled holder is rebound to its new position each time, so the text and the
             * selected state always follow the current index.
             */
            void bindData(int position) {
                this.position = position;
                contentTv.setText(contentLabels[position]);
                if (contentChecked[position]) {
                    contentTv.setSelected(true);
                } else {
                    contentTv.setSelected(false);
                }

            }
        }
    }
}
