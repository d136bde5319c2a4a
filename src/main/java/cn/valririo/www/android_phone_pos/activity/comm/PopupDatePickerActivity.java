/*
 * Pop-up screen where the user picks a date, and also a time when target is 1, and gets the result
 * back as a Calendar. The caller's intent supplies target, title and a starting calendar, and the
 * current time is used when no calendar is given. The picker listeners write each change straight
 * into that one Calendar. back returns it with RESULT_OK whether the screen is closed by the close
 * button or the title's left button.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;

import java.util.Calendar;

public class PopupDatePickerActivity extends PopBaseActivity {

    /**
     * 1 also shows the time picker; other values, including the default 2, show only the date.
     */
    private int target = 2;
    private String title;
    private Calendar calendar;

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.close_ib)
    ImageButton closeIb;
    @Bind(R.id.date_picker)
    DatePicker datePicker;
    @Bind(R.id.time_picker)
    TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        ButterKnife.bind(this);
        // readIntent must run before initViews, which uses title, target and calendar.
        readIntent();
        initViews();
    }

    private void readIntent() {
        target = getIntent().getIntExtra("target", 2);
        title = getIntent().getStringExtra("title");
        // The starting value arrives as a serialized Calendar; null is replaced by the current
        // time.
        calendar = (Calendar) getIntent().getSerializableExtra("calendar");

        if (calendar == null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
    }

    private void initViews() {
        titleTv.setText(title);
        this.initDatePicker();

        // target为1时同时选择时间
        if (target == 1) {
            initTimePicker();
        }
    }

    private void initTimePicker() {
        timePicker.setVisibility(View.VISIBLE);
        timePicker.setIs24HourView(true);

        // HOUR_OF_DAY gives 0-23, matching the 24-hour view set above.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // setHour and setMinute exist from API 23; older releases use setCurrentHour and
        // setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minute);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minute);
        }

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker datePicker, int i, int i1) {
                AppLog.error("chl", "hour == " + i + " ; minute = " + i1);
                calendar.set(Calendar.HOUR_OF_DAY, i);
                calendar.set(Calendar.MINUTE, i1);
            }
        });

    }

    private void initDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePicker also expects, so January passes as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                AppLog.error("chl", "year == " + i + " ; month == " + i1 + " ; day === " + i2);
                // The month i1 from the listener is zero-based too and goes back into
                // Calendar.MONTH unchanged.
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);
            }
        });
    }

    @OnClick(R.id.close_ib)
    public void onClick(View v) {
        if (v.getId() == R.id.close_ib) {
            back();
        }
    }

    @Override
    public void onTitleLeftClick(View titleLeftIb) {
        back();
    }

    /**
     * Always reports RESULT_OK with the edited calendar; this screen has no cancel result.
     */
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("calendar", calendar);
        setResult(RESULT_OK, intent);
        finish();
    }

}
