/*
 * Lets the user pick a function mode from a single-choice list. The list shows one of two string
 * arrays, chosen by two AppConfig flags. Tapping a row maps its position to a value of the shared
 * AppConfig.funMode, saves the position through AppSettings and closes with RESULT_OK. FunAdapter
 * reads funMode for each row to place the check mark, so the two position-to-mode mappings must
 * stay in step.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;

import me.grantland.widget.AutofitTextView;

public class FunListActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    ListView funLs;

    private FunAdapter funAdapter;
    private String[] funNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_fun_list);
        ButterKnife.bind(this);

        titleTv.setText(R.string.menu_fun);

        funLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 2 and 4 are refused with a toast before anything changes, and the screen
                // stays open. The adapter also draws these rows disabled.
                if (position == 2 || position == 4) {
                    showToastResShort(R.string.function_not_finish);
                    return;
                }

                // Row 0 sets mode 0, row 1 mode 1, row 3 mode 4 and row 5 mode 6. A position with
                // no branch leaves funMode unchanged but is still saved below.
                if (position == 0) {
                    AppConfig.funMode = 0;
                } else if (position == 1) {
                    // Mode 1 is refused when NetworkUtil reports network type 2; the toast asks
                    // the user to switch to WiFi.
                    if(NetworkUtil.getNetworkType() == 2){
                        showToastTextShort("该模式不支持移动网络，请切换到WiFi网络");
                        return;
                    }
                    AppConfig.funMode = 1;
                } else if (position == 2) {
                    AppConfig.funMode = 3;
                } else if (position == 3) {
                    AppConfig.funMode = 4;
                }
                else if (position == 4) {
                    AppConfig.funMode = 2;
                }else if (position == 5) {
                    AppConfig.funMode = 6;
                }
                // The row index is stored, not the mode value.
                AppSettings.setFunInfo(position);

                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // The older list is shown only when both flags are off; either flag selects fun_new_items.
        if (!AppConfig.newFunItemsEnabled && !AppConfig.newFunItemsExtraEnabled) {
            funNames = getResources().getStringArray(R.array.fun_items);
        } else {
            funNames = getResources().getStringArray(R.array.fun_new_items);
        }
        funAdapter = new FunAdapter();
        funLs.setAdapter(funAdapter);
    }


    /**
     * Backs the list with funNames; each item id equals its position.
     */
    class FunAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FunAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return funNames.length;
        }

        @Override
        public Object getItem(int position) {
            return funNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when the list offers no view to recycle.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_single_radio, parent, false);
            }
            // Takes the holder from the view's tag when one is there; otherwise a new holder is
            // built for this view.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // 绑定数据
            if (holder.position != position) {
                // A new holder starts at position -1, so its text is always bound on first use.
                holder.bindPosition(position);
            }
            // Disabling rows 2 and 4 matches the click handler, which refuses them.
            if (position == 2 || position == 4) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }

            // Activates only the row matching the current funMode: mode 0 row 0, mode 1 row 1,
            // mode 4 row 3, mode 6 row 5. Any other funMode leaves each row's activated state
            // unchanged, so a recycled view keeps the state it had before.
            if (AppConfig.funMode == 0) {
                if (position == 0) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            } else if (AppConfig.funMode == 1) {
                if (position == 1) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            } else if (AppConfig.funMode == 4) {
                if (position == 3) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            }else if (AppConfig.funMode == 6) {
                if (position == 5) {
                    holder.checkIv.setActivated(true);
                } else {
                    holder.checkIv.setActivated(false);
                }
            }


            return convertView;
        }

        /**
         * Holds the row widgets bound by ButterKnife and the position whose text they show.
         */
        class ViewHolder {
            TextView nameTv;
            ImageView checkIv;
            LinearLayout rootLl;

            /**
             * -1 means no text has been bound yet.
             */
            int position = -1;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            public void bindPosition(int position) {
                nameTv.setText(funNames[position]);
                this.position = position;
            }
        }
    }

}
