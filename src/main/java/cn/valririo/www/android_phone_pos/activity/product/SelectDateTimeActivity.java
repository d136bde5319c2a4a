/*
 * Collects a start and an end date-time through a picker screen. Then, by the "type" extra, it
 * either opens the label-print product selection for that range or returns both values as
 * formatted strings. selectingStart records which row opened the picker so the value from
 * onActivityResult lands in the right field. OK only shows a toast until both dates are set.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.util.DateUtil;

import java.util.Calendar;

import me.grantland.widget.AutofitTextView;

public class SelectDateTimeActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    TextView startDateTv;
    TextView endDateTv;
    /**
     * Set just before the picker opens and read when its result comes back.
     */
    private boolean selectingStart = false;
    /**
     * Null until a picker returns RESULT_OK; the picker receives it as the starting value.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * 0 when the intent carries no "type" extra; values other than 0 and 1 make OK do nothing once
     * both dates are set.
     */
    private int type = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_timer_select);
        ButterKnife.bind(this);

        type = getIntent().getIntExtra("type", 0);

        initTexts();
    }

    private void initTexts() {
        titleTv.setText(R.string.select_date);
        startDateTv.setText(R.string.select_time_warn);
        endDateTv.setText(R.string.select_time_warn);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_date_ll:
                selectingStart = true;
                ActivityLauncher.openDatePicker(SelectDateTimeActivity.this, 1, getString(R.string.start_timer), startDate);
                break;
            case R.id.end_date_ll:
                selectingStart = false;
                ActivityLauncher.openDatePicker(SelectDateTimeActivity.this, 1, getString(R.string.start_timer), endDate);
                break;
            case R.id.ok_btn:
                if (startDate != null && endDate != null) {
                    if (type == 0) {
                        // Type 0 hands the range on to the product selection screen, and this
                        // screen stays open.
                        ActivityLauncher.openLabelPrintProductSelectByTime(this, 3, DateUtil.formatCalendarToMinute(startDate), DateUtil.formatCalendarToMinute(endDate));
                    } else if (type == 1) {
                        // Type 1 returns both strings to the caller and closes.
                        Intent intent = new Intent();
                        intent.putExtra("startDateTime", DateUtil.formatCalendarToMinute(startDate));
                        intent.putExtra("endDateTime", DateUtil.formatCalendarToMinute(endDate));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToastResShort(R.string.select_time_warn);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 160) {
            if (resultCode == Activity.RESULT_OK) {
                // A result that is not RESULT_OK leaves the earlier value in place.
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                // Seconds are zeroed so the stored Calendar keeps no leftover seconds.
                calendar.set(Calendar.SECOND, 0);
                String dateStr = DateUtil.formatCalendarToMinute(calendar);

                if (selectingStart) {
                    startDate = calendar;
                    startDateTv.setText(dateStr);
                } else {
                    endDate = calendar;
                    endDateTv.setText(dateStr);
                }
            }
        } else if (requestCode == 161) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
                return;
            }
        }
    }
}
