/*
 * Drives one appointment to either pickup or voiding, and shares state with the checkout screens
 * through the global cart in AppGlobals.sellingState. onCreate renders the appointment carried by
 * the intent. Taking runs loadProducts, then success with request type 6, then takeToCheckout,
 * which fills the cart and sets pickupPending; the next CaculateEvent opens checkout, and a
 * PrepayEvent of type 1 asks the server to complete the appointment. Voiding starts in
 * confirmInvalid, and refund replies arrive through onHttpRespond. This one callback serves every
 * request here, so any successful reply other than type 6 clears the cart's appointment and
 * finishes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

/**
 * 烘焙预约详情（"APPOINTMENT" 为预约单，request 291）。
 * Shows the appointment and its payments. A waiting appointment can be taken: its products (as the
 * server holds them) go into the cart with the appointment and its deposit applied, checkout takes
 * the rest, and the paid ticket completes it. Or it is voided (its payment refunded first, then
 * deleted). RESULT_OK tells the list to reload.
 */
public class BakeAppointmentDetailActivity extends BaseActivity implements ApiCallback {
    /**
     * Assigned only in onCreate from the intent and never replaced, so every request and the cart
     * binding use that same copy.
     */
    private Appointment appointment;
    /**
     * Set only after takeToCheckout put at least one product in the cart, and cleared by the first
     * CaculateEvent after that, so each take opens checkout once.
     */
    private boolean pickupPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bake_appointment_detail);
        // Otto delivers to the @Subscribe methods below only while this object is registered on a
        // bus.
        registerBus();

        // The launching intent must carry a Serializable Appointment under this key, or the next
        // line throws on null.
        appointment = (Appointment) getIntent().getSerializableExtra("APPOINTMENT");
        ((TextView) findViewById(R.id.title_tv)).setText(appointment.getAppointmentNo());
        ((TextView) findViewById(R.id.info_tv)).setText(buildInfo());
        ((ListView) findViewById(R.id.payment_ls)).setAdapter(new AppointmentPaymentAdapter(this, appointment.getPayments()));

        findViewById(R.id.close_ib).setOnClickListener(v -> cancelAndFinish());
        // Only an appointment still waiting for pickup can be taken or voided.
        if (appointment.getStatus() == 0) {
            findViewById(R.id.take_btn).setOnClickListener(v -> loadProducts());
            findViewById(R.id.invalid_btn).setOnClickListener(v -> confirmInvalid());
        } else {
            // Any other status hides the whole action row, so neither take nor void can be
            // reached.
            findViewById(R.id.action_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Builds up to four lines: name and phone, the time range, appointed amount over prepaid
     * amount, then remarks if there are any. A missing name becomes an empty string, so an
     * appointment with only a phone starts its first line with a space.
     */
    private String buildInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringUtil2.isNullOrEmpty(appointment.getCustomerName()) ? "" : appointment.getCustomerName());
        if (!StringUtil2.isNullOrEmpty(appointment.getCustomerTel())) {
            sb.append(' ').append(appointment.getCustomerTel());
        }
        sb.append('\n').append(appointment.getBeginDateTime()).append(" ~ ").append(appointment.getEndDateTime());
        sb.append('\n').append(NumberUtil2.formatMoney(appointment.getAppointAmount()))
                .append(" / ").append(NumberUtil2.formatMoney(appointment.getPrepayAount()));
        if (!StringUtil2.isNullOrEmpty(appointment.getRemarks())) {
            sb.append('\n').append(appointment.getRemarks());
        }
        return sb.toString();
    }

    /** The appointment as the server holds it, with its products (request type 6). */
    private void loadProducts() {
        showDefaultLoading();
        // The appointment number is the only search condition; takeToCheckout keeps just the entry
        // whose uid matches, so extra matches are ignored.
        Map<String, Object> condition = new HashMap<>();
        condition.put("munalInputStr", appointment.getAppointmentNo());
        // Copies the shared base parameters, so putting "condition" here does not change
        // ApiConfig.baseParams for other requests.
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("condition", condition);
        // Request type 6 is what success uses to send this reply to takeToCheckout instead of to
        // the finishing branch.
        VolleyRequests.addRequest(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryAppointmentV2"), this, params, null, 6, this);
    }

    private void takeToCheckout(JsonArray found) {
        // Drops any sale in progress, so the cart holds only this appointment's products.
        AppGlobals.sellingState.clearSellingList(true);
        // the deposit is applied before the products, so the totals computed for them take it off
        AppGlobals.sellingState.applyAppointment(appointment);
        for (JsonElement element : found) {
            JsonObject held = element.getAsJsonObject();
            // Skips result entries for other appointments and entries with no product list.
            if (held.get("uid").getAsLong() != appointment.getUid() || !held.has("products")) {
                continue;
            }
            for (JsonElement line : held.getAsJsonArray("products")) {
                JsonObject item = line.getAsJsonObject();
                // Each line is rebuilt from the local product table by productUid, with the
                // quantity taken from the server line; a product missing locally is dropped
                // without notice.
                SdkProduct sdkProduct = ProductDao.getInstance().querySingleProduct("uid=?", new String[]{item.get("productUid").getAsString()});
                if (sdkProduct != null) {
                    AppGlobals.sellingState.addProductWithRecalc(new Product(sdkProduct, item.get("quantity").getAsBigDecimal()));
                }
            }
        }
        // Every line can drop out, either because no entry matched or because no product is stored
        // locally. The appointment binding is then undone, so the empty cart is not left tied to
        // it, and checkout never opens.
        if (AppGlobals.sellingState.sellingData.allProducts.isEmpty()) {
            AppGlobals.sellingState.clearAppointment();
            showToastResShort(R.string.pls_add_product_appointment);
            return;
        }
        pickupPending = true;
    }

    /** Checkout opens once the cart's totals are computed. */
    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        if (pickupPending) {
            pickupPending = false;
            ActivityLauncher.openCheckout(this, new Intent());
        }
    }

    /** The paid pickup ticket completes the appointment. */
    @Subscribe
    public void onPrepayEvent(PrepayEvent event) {
        // Only type 1 events pass the ticket uid on with the appointment; the server's reply
        // reaches success, whose non-6 branch closes this screen.
        if (event.getType() == 1) {
            AppointmentApi.completeAppointment(this, appointment, event.getTicketUid(), this);
        }
    }

    private void confirmInvalid() {
        WarningDialogFragment dialog = WarningDialogFragment.createWithHintMessage(getString(R.string.appointment_invalid_confirm));
        dialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // A refundable payment is refunded first; the delete follows in handleReverseResponse.
                if (!AppointmentPaymentUtilsKtKt.reversePayment(null, BakeAppointmentDetailActivity.this, appointment)) {
                    // With nothing to refund, the delete goes out at once, under a loading hint
                    // that success or error dismisses.
                    showLoadingRes(R.string.invaliding);
                    AppointmentApi.deleteAppointment(BakeAppointmentDetailActivity.this, appointment, BakeAppointmentDetailActivity.this);
                }
            }
        });
        dialog.showFromActivity(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        // Every ApiRespondData posted on the bus lands here. handleReverseResponse gets this
        // activity as callback, so the delete it sends after a refund reports through success just
        // as the direct delete does.
        AppointmentPaymentUtilsKtKt.handleReverseResponse(this, data, appointment, this);
    }

    @Override
    public void success(ApiRespondData respondData) {
        // Loading is dismissed first, whichever request this reply answers.
        dismissLoading();
        if (respondData.isSuccess() && respondData.getRequestType() == 6) {
            takeToCheckout(JsonParser.parseString(respondData.getRaw()).getAsJsonObject().getAsJsonArray("result"));
        } else if (respondData.isSuccess()) {
            // Completion and deletion replies both end here: the cart drops its appointment
            // binding before the screen closes with RESULT_OK.
            AppGlobals.sellingState.clearAppointment();
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // A failed reply leaves the cart and this screen as they are, so the action can be
            // tried again.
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
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            // the paid pickup leaves the cart, as a sale's checkout does
            AppGlobals.sellingState.clearSellingList(true);
            // Recalculating the emptied cart resets its totals. pickupPending is already false by
            // now, so any CaculateEvent that follows does not reopen checkout.
            AppGlobals.sellingState.requestRecalculate();
        }
    }
}
