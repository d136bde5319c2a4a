/*
 * Turns an online-payment result into a UI reaction, chosen by the result's pay status and the
 * caller's handleType (0, 1 or 2). Subclasses must supply onPaid and onPayProcessing and may
 * override onPayNotified. The show* methods report the outcome by posting a tagged LoadingEvent on
 * the shared bus, and they do so only while the public loadingDialog field is non-null. The
 * polling flag starts true and is cleared only on the delayed paid path.
 */
package cn.valririo.www.android_phone_pos.activity;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkOnlinePayResult;

public abstract class OnlinePayResultHandler {
    /**
     * Starts true and is set false only just before onPaid runs for pay status 2 with handleType
     * 0.
     */
    public boolean polling;
    private BaseActivity activity;
    /**
     * Every show* method checks this field, and if it is null nothing is posted and the message is
     * silently dropped.
     */
    public LoadingDialog loadingDialog;

    public OnlinePayResultHandler(BaseActivity activity) {
        this.polling = true;
        this.activity = activity;
    }

    /**
     * The AppConfig flag picks between cancelling by code and the plain cancel call, and both
     * requests carry the activity's tag.
     */
    public void cancelPayment(long paymentUid, Integer code) {
        if (AppConfig.cancelOnlinePayByCode) {
            OnlinePayRequests.cancelPaymentByCode(null, Long.valueOf(paymentUid), code, this.activity.getTag());
        } else {
            OnlinePayRequests.cancelOnlinePay(paymentUid, null, this.activity.getTag());
        }

    }

    /**
     * Assumes data holds an SdkOnlinePayResult, since the cast fails otherwise. A status and
     * handleType pair with no branch below, such as status 3 with handleType 2, does nothing.
     */
    public void handlePayResult(ApiRespondData data, final String tag, final int handleType) {
        final SdkOnlinePayResult result = (SdkOnlinePayResult)data.getResult();
        ServiceLogger.getInstance().log(new Object[]{"<<新>>支付返回结果：", JsonUtil.getGson().toJson(result), ", handleType=", handleType});
        switch (result.getPayStatus()) {
            case 2:
                if (handleType == 0) {
                    // postDelayed runs the callback on the UI thread after
                    // AppConfig.payResultQueryDelay milliseconds, not at once.
                    this.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing polling before onPaid means a subclass sees polling already
                            // false inside onPaid.
                            OnlinePayResultHandler.this.polling = false;
                            OnlinePayResultHandler.this.onPaid(tag);
                        }
                    }, AppConfig.payResultQueryDelay);
                } else if (handleType == 1) {
                    this.showFailure(tag, UiHelper.getString(R.string.online_pay_status_error));
                } else if (handleType == 2) {
                    this.onPayNotified(tag);
                }
                break;
            case 3:
                if (handleType == 0) {
                    this.onPayProcessing(tag);
                } else if (handleType == 1) {
                    this.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already));
                }
                break;
            case 4:
                // Status 4 and status 6 give the same failure path for handleType 0 and 1, each
                // with its own message.
                if (handleType == 0 || handleType == 1) {
                    this.showFailure(tag, UiHelper.getString(R.string.online_pay_status_has_closed));
                }
                break;
            case 5:
                if (handleType == 0) {
                    this.showFailure(tag, UiHelper.getString(R.string.online_pay_status_has_cancelled));
                } else if (handleType == 1) {
                    // With handleType 1, status 5 is the only status reported through showSuccess.
                    this.showSuccess(tag, R.string.void_payment_successful);
                }
                break;
            case 6:
                if (handleType == 0 || handleType == 1) {
                    this.showFailure(tag, UiHelper.getString(R.string.online_pay_status_has_refunded));
                }
                break;
            // Covers every status other than 2 through 6, and gives handleType 2 no reaction.
            default:
                if (handleType == 0) {
                    this.showFailure(tag, this.activity.getString(R.string.online_pay_fail));
                } else if (handleType == 1) {
                    this.showFailure(tag, UiHelper.getString(R.string.online_pay_status_cancelled_fail));
                }
        }

    }

    public abstract void onPaid(String tag);

    public abstract void onPayProcessing(String tag);

    public void onPayNotified(String tag) {
    }

    public void showFailure(String tag, String message) {
        if (this.loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            // Status 2 goes with failure messages, 1 with showSuccess and 3 with showAlreadyPaid,
            // and listeners tell them apart by these values.
            event.setStatus(2);
            event.setMsg(message);
            BusProvider.getInstance().post(event);
        }

    }

    public void showSuccess(String tag, int messageRes) {
        ServiceLogger.getInstance().log(new Object[]{"sendOnlineLoadingSuccess loadingDialog: " + this.loadingDialog});
        if (this.loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setStatus(1);
            event.setMsg(UiHelper.getString(messageRes));
            BusProvider.getInstance().post(event);
        }

    }

    public void showAlreadyPaid(String tag, String message) {
        if (this.loadingDialog != null) {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setStatus(3);
            event.setMsg(message);
            BusProvider.getInstance().post(event);
        }

    }
}
