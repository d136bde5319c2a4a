/*
 * A filter screen that receives the current dates and product name, lets the user change the dates
 * through the start/end date picker, and returns everything when Search is pressed. The dates are
 * kept in fields because the picker hands them back in onActivityResult; the TextViews only
 * display them.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;

/**
 * The filter of the customer's history orders: date range and product name. Search returns them
 * (startDate, endDate, productName, hasFilter) to the order list.
 */
public class CustomerHistoryOrderSearchActivity extends BaseActivity implements View.OnClickListener {
    private TextView startDateTv;
    private TextView endDateTv;
    private EditText keywordEt;
    private String startDate;
    private String endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_history_order_search);

        // Missing extras leave the fields null and the date texts blank.
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        startDateTv = findViewById(R.id.start_date_tv);
        endDateTv = findViewById(R.id.end_date_tv);
        keywordEt = findViewById(R.id.keyword_et);
        startDateTv.setText(startDate);
        endDateTv.setText(endDate);
        keywordEt.setText(getIntent().getStringExtra("productName"));

        startDateTv.setOnClickListener(this);
        endDateTv.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start_date_tv || id == R.id.end_date_tv) {
            // Both date views open the same picker with the current range. onActivityResult
            // accepts its answer only under request code 313.
            ActivityLauncher.openStartEndDatePicker(this, startDate, endDate);
        } else if (id == R.id.search_btn) {
            String productName = keywordEt.getText().toString().trim();
            Intent data = new Intent();
            data.putExtra("startDate", startDate);
            data.putExtra("endDate", endDate);
            data.putExtra("productName", productName);
            // hasFilter depends only on the product name: an empty keyword gives false even when
            // the dates have changed.
            data.putExtra("hasFilter", !TextUtils.isEmpty(productName));
            setResult(RESULT_OK, data);
            finish();
        } else if (id == R.id.back_iv) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled pick or null data keeps the previous dates.
        if (requestCode == 313 && resultCode == RESULT_OK && data != null) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            startDateTv.setText(startDate);
            endDateTv.setText(endDate);
        }
    }
}
