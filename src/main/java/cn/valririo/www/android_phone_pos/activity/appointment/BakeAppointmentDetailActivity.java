package cn.valririo.www.android_phone_pos.activity.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

/**
 * 烘焙预约详情（"APPOINTMENT" 为预约单，request 291）。
 * Shows the appointment and its payments. A waiting appointment can be taken (the add screen
 * completes it at checkout) or voided (its payment refunded first, then deleted). RESULT_OK tells
 * the list to reload.
 */
public class BakeAppointmentDetailActivity extends BaseActivity implements ApiCallback {
    private Appointment appointment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bake_appointment_detail);
        registerBus();

        appointment = (Appointment) getIntent().getSerializableExtra("APPOINTMENT");
        ((TextView) findViewById(R.id.title_tv)).setText(appointment.getAppointmentNo());
        ((TextView) findViewById(R.id.info_tv)).setText(buildInfo());
        ((ListView) findViewById(R.id.payment_ls)).setAdapter(new AppointmentPaymentAdapter(this, appointment.getPayments()));

        findViewById(R.id.close_ib).setOnClickListener(v -> cancelAndFinish());
        // Only an appointment still waiting for pickup can be taken or voided.
        if (appointment.getStatus() == 0) {
            findViewById(R.id.take_btn).setOnClickListener(v -> ActivityLauncher.openBakeAppointmentAdd(this, appointment));
            findViewById(R.id.invalid_btn).setOnClickListener(v -> confirmInvalid());
        } else {
            findViewById(R.id.action_ll).setVisibility(View.GONE);
        }
    }

    private String buildInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtil2.isNullOrEmpty(appointment.getCustomerName()) ? "" : appointment.getCustomerName());
        if (!StringUtil2.isNullOrEmpty(appointment.getCustomerTel())) {
            sb.append(' ').append(appointment.getCustomerTel());
        }
        sb.append('\n').append(appointment.getBeginDateTime()).append(" ~ ").append(appointment.getEndDateTime());
        sb.append('\n').append(NumberUtil2.formatAmount(appointment.getAppointAmount()))
                .append(" / ").append(NumberUtil2.formatAmount(appointment.getPrepayAount()));
        if (!StringUtil2.isNullOrEmpty(appointment.getRemarks())) {
            sb.append('\n').append(appointment.getRemarks());
        }
        return sb.toString();
    }

    private void confirmInvalid() {
        WarningDialogFragment dialog = WarningDialogFragment.createWithHintMessage(getString(R.string.appointment_invalid_confirm));
        dialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // A refundable payment is refunded first; the delete follows in handleReverseResponse.
                if (!AppointmentPaymentUtilsKtKt.reversePayment(null, BakeAppointmentDetailActivity.this, appointment)) {
                    showLoadingRes(R.string.invaliding);
                    AppointmentApi.deleteAppointment(BakeAppointmentDetailActivity.this, appointment, BakeAppointmentDetailActivity.this);
                }
            }
        });
        dialog.showFromActivity(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        AppointmentPaymentUtilsKtKt.handleReverseResponse(this, data, appointment, this);
    }

    @Override
    public void success(ApiRespondData respondData) {
        dismissLoading();
        if (respondData.isSuccess()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showToastTextShort(respondData.getAllErrorMessage());
        }
    }

    @Override
    public void error(ApiRespondData respondData) {
        dismissLoading();
        showToastTextShort(respondData.getAllErrorMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 287 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
