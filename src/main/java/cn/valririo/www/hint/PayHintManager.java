/*
 * Shows a discount message made of the currency symbol and the config's amount, either as a dialog
 * with an OK button or as a short toast, depending on the config.
 */
package cn.valririo.www.hint;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import cn.valririo.www.app.CurrencyConfig;

/**
 * Tells the customer how much the payment saved: in a dialog, or briefly as a toast.
 */
public class PayHintManager {
    /**
     * Single shared instance, created eagerly when the class loads.
     */
    private static final PayHintManager instance = new PayHintManager();

    public static PayHintManager instance() {
        return instance;
    }

    public void show(Activity activity, PayHintConfig config) {
        // Nothing is shown when there is no amount or the activity is finishing, so no UI is
        // attached to an activity that is closing.
        if (config.getAmount() == null || activity.isFinishing()) {
            return;
        }
        String text = "本单已优惠 " + CurrencyConfig.currencySymbol + config.getAmount();
        if (config.isShowDialog()) {
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        } else {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
