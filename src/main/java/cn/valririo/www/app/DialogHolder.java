package cn.valririo.www.app;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * The dialogs shown over every screen, kept so they can be shown again or closed from anywhere.
 */
public class DialogHolder {
    public static Dialog dialog;
    public static ProgressDialog progressDialog;
}
