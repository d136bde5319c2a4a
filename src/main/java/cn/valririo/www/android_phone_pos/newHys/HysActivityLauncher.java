/*
 * Launches the self-service ordering and payment screens, with one static method per screen. Most
 * methods first return early when ClickGuard.isFastClick() reports true, then build an Intent and
 * start the target with startActivityForResult, so the passed Context must be an Activity. Data
 * reaches the target either as Intent extras or through the shared AppGlobals.sellingState. Combo
 * lists are placed in sellingData, and the QR code, NETS, ShengSiDa, external and Adyen launchers
 * each write a fresh paymentSerialNumber before starting. startDeliveryWithConfirm can put a
 * confirmation dialog in front of startQrcodePay.
 */
package cn.valririo.www.android_phone_pos.newHys;

import cn.valririo.www.android_phone_pos.activity.main.PopProductTagsActivity;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkTicketDeliveryType;

import hardware.my_payment_equipment.ExtPayActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Has only static methods and no fields; all the state it touches lives in AppGlobals.
 */
public class HysActivityLauncher {

    //套餐选择
    public static void startComboSelect(Context context, String groupImgPath, String groupName, List<SdkPromotionCombo> promotionCombos, BigDecimal minComboPrice, BigDecimal maxComboPrice, int maxComboPosition) {
        // When ClickGuard reports a fast click, the method returns without launching anything; the
        // same early return guards most launchers below.
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysComboSelectActivity.class);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupImgPath", groupImgPath);
        intent.putExtra("minComboPrice", minComboPrice);
        intent.putExtra("maxComboPrice", maxComboPrice);
        intent.putExtra("maxComboPosition", maxComboPosition);
        // The combo list is not put in the Intent. It is stored in the shared selling data just
        // before the launch, replacing any list left there by an earlier call.
        AppGlobals.sellingState.sellingData.promotionCombos = promotionCombos;
        ((Activity) context).startActivityForResult(intent, 2003);
    }

    //支付成功
    public static void startPaySuccess(Context context) {
        // There is no ClickGuard check, so every call launches the screen; its result comes back
        // under request code 2002.
        Intent intent = new Intent(context, HysPaySuccessActivity.class);
        ((Activity) context).startActivityForResult(intent, 2002);
    }

    //推荐商品
    public static void startRecommend(Context context) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysRecommendActivity.class);
        ((Activity) context).startActivityForResult(intent, 2005);
    }

    //产品标签
    public static void startProductTags(Context context, Product product, int req, int position, int requestCode) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, PopProductTagsActivity.class);
        intent.putExtra("product", product);
        // The req argument is sent under the key groupPosition; ProductHandlerChain passes -1 for
        // both positions.
        intent.putExtra("groupPosition", req);
        intent.putExtra("position", position);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    //支付选择
    public static void startPayChoose(Context context, int requestCode, String choosePaymentType) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysPayChooseActivity.class);
        // The caller's request code is used, so the result can be routed to whichever screen asked
        // for the payment choice.
        intent.putExtra("HysPayChooseActivityTag", choosePaymentType);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startDeliveryWithConfirm(final Context context, final SdkTicketDeliveryType deliveryType, final String choosePaymentType) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        // The confirmation step is shown only when the logged-in account string contains this
        // digit sequence; any other account goes straight to startQrcodePay.
        if (AppGlobals.valririoAccount.getAccount().contains("13900000000")) {
            // The message fills the string resource with the currency symbol followed by the
            // formatted selling amount, read at the moment the dialog is built.
            HysCommDialogFragment hysCommDialogFragment = HysCommDialogFragment.ofMessage(context.getString(R.string.hys_singapore_confirm, CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount)));

            hysCommDialogFragment.setNegativeText(context.getString(R.string.alertDialog_cancel));
            hysCommDialogFragment.setPositiveText(context.getString(R.string.alertDialog_ok));
            hysCommDialogFragment.setNegativeTextColor(context.getResources().getColor(R.color.hys_black));
            // Only onConfirm goes on to the payment; cancelling or closing the dialog starts
            // nothing.
            hysCommDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm(Intent data) {
                    startQrcodePay(context, deliveryType, choosePaymentType);
                }

                @Override
                public void onClose() {
                }
            });

            // Here the context must be a BaseActivity, a narrower requirement than the Activity
            // cast used elsewhere in this class.
            hysCommDialogFragment.showFromActivity((BaseActivity) context);
        } else {
            startQrcodePay(context, deliveryType, choosePaymentType);
        }
    }

    //二维码支付
    public static void startQrcodePay(Context context, SdkTicketDeliveryType deliveryType, String choosePaymentType) {
        // There is no ClickGuard check, so the confirm callback above can launch this screen right
        // after startDeliveryWithConfirm has passed its own check.
        Intent intent = new Intent(context, HysNewPayQrcodeActivity.class);
        Bundle bundle = new Bundle();
        // The delivery type is forwarded only when delivery is enabled in AppSettings and a type
        // was given; otherwise the key is absent. A null choosePaymentType is likewise left out.
        if (AppSettings.isHysUseDelivery() && deliveryType != null) {
            bundle.putSerializable("deliveryType", deliveryType);
        }
        if (choosePaymentType != null) {
            bundle.putString("choosePaymentType", choosePaymentType);
        }
        intent.putExtras(bundle);

        // Each launch generates a new payment serial number, overwriting the previous one, before
        // the payment screen starts.
        AppGlobals.sellingState.paymentSerialNumber = NumberUtil2.generateUid();
        ((Activity) context).startActivityForResult(intent, 2004);
    }

    //广告页
    public static void startAd(Context context) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, HysNewADActivity.class);
        // A plain startActivity is used here, so no result comes back and the Context need not be
        // an Activity.
        context.startActivity(intent);
    }

    //顾客支付
    public static void startCustomerPay(Context context, SdkTicketDeliveryType deliveryType, int requestCode) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = null;
        // The target is looked up by an action name instead of a class. When nothing resolves,
        // intent stays null and the method ends without launching anything.
        ResolveInfo resolveInfo = ClickGuard.resolveActivity("hysCustomerPayActivity.show");
        if (resolveInfo != null) {
            intent = new Intent();
            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        }

        if (intent != null) {
            Bundle bundle = new Bundle();
            if (AppSettings.isHysUseDelivery() && deliveryType != null) {
                bundle.putSerializable("deliveryType", deliveryType);
            }
            // The bundle can be empty, for example when delivery is switched off in AppSettings.
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }

    }

    //NETS支付
    public static void startNetsPay(Context context, SdkTicketDeliveryType deliveryType, String choosePaymentType) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysNetsPayActivity.class);
        Bundle bundle = new Bundle();
        if (AppSettings.isHysUseDelivery() && deliveryType != null) {
            bundle.putSerializable("deliveryType", deliveryType);
        }
        // Unlike in startQrcodePay, choosePaymentType is always written here, even when it is
        // null.
        bundle.putString("choosePaymentType", choosePaymentType);
        intent.putExtras(bundle);

        AppGlobals.sellingState.paymentSerialNumber = NumberUtil2.generateUid();
        ((Activity) context).startActivityForResult(intent, 2010);
    }

    //ShengSiDa支付
    public static void startShengSiDaPay(Context context) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysShengSiDaPayActivity.class);
        AppGlobals.sellingState.paymentSerialNumber = NumberUtil2.generateUid();
        ((Activity) context).startActivityForResult(intent, 2021);
    }

    //桌号
    public static void startTableNo(Context context) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        // Mode 2 opens the scanner screen with request code 2020. Any other value, such as 0 or 1,
        // opens manual input with 2013, so callers must handle both codes.
        if (AppConfig.tableNoMode == 2) {
            Intent intent = new Intent(context, HysTableNoScanActivity.class);
            ((Activity) context).startActivityForResult(intent, 2020);
        } else {
            Intent intent = new Intent(context, HysTableNoInputActivity.class);
            ((Activity) context).startActivityForResult(intent, 2013);
        }
    }

    //PopChoose
    public static void startDefaultPopChoose(Context context, String intentType) {
        // A shorthand that fixes request code 2014 and the CURRENT delivery type.
        startPopChoose(context, intentType, 2014, SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
    }

    //PopChoose
    public static void startPopChoose(Context context, String intentType, int requestCode, SdkTicketDeliveryType deliveryType) {
        // There is no ClickGuard check here, so each call launches the screen.
        Intent intent = new Intent(context, HysPopChooseActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("deliveryType", deliveryType);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    //PopLogin
    public static void startPopCustomerLogin(Context context, int intentType, SdkTicketDeliveryType deliveryType) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, HysPopCustomerLoginActivity.class);
        intent.putExtra("intentType", intentType);
        intent.putExtra("deliveryType", deliveryType);
        ((Activity) context).startActivityForResult(intent, 2015);
    }

    //PopCoupon
    public static void startPopCouponChoose(Context context) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysPopCouponChooseActivity.class);
        ((Activity) context).startActivityForResult(intent, 2016);
    }

    public static void startExtPay(Context context, SdkTicketDeliveryType deliveryType, String choosePaymentType, String wallet) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, ExtPayActivity.class);
        Bundle bundle = new Bundle();
        if (AppSettings.isHysUseDelivery() && deliveryType != null) {
            bundle.putSerializable("deliveryType", deliveryType);
        }
        // The payment type goes under transType here rather than choosePaymentType, and the wallet
        // and a fixed operation value are added beside it.
        bundle.putString("transType", choosePaymentType);
        bundle.putString("wallet", wallet);
        bundle.putInt("operation", 16842);
        intent.putExtras(bundle);

        // As with the other payment launchers, the serial number is renewed before the external
        // payment screen starts.
        AppGlobals.sellingState.paymentSerialNumber = NumberUtil2.generateUid();
        ((Activity) context).startActivityForResult(intent, 2017);
    }

    //WeeBo支付选择
    public static void startWeeBoPaySelect(Context context) {
        // Started without a result and without a ClickGuard check.
        Intent intent = new Intent(context, HysWeeBoPaySelectActivity.class);
        context.startActivity(intent);
    }

    //Tyro或者Customer支付选择框
    public static void startTyroOrCustomerChoose(Context context, int showType) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysPopTyroOrCustomerChooseActivity.class);
        // The caller's showType is passed through unchanged; the result returns under 2018.
        intent.putExtra("showType", showType);
        ((Activity) context).startActivityForResult(intent, 2018);
    }

    //Adyen支付
    public static void startAdyenPay(Context context) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Intent intent = new Intent(context, HysAdyenPayActivity.class);
        // The serial number is refreshed here as well, before the Adyen screen starts with request
        // code 2022.
        AppGlobals.sellingState.paymentSerialNumber = NumberUtil2.generateUid();
        ((Activity) context).startActivityForResult(intent, 2022);
    }
}
