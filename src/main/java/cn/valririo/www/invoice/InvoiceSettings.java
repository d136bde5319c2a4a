/*
 * Persists the electronic-invoice configuration as strings in PreferenceStore, one fixed key per
 * setting. InvoiceService reads these values each time it validates or builds a request, and
 * clearInvoiceSettings resets them all together.
 */
package cn.valririo.www.invoice;

import cn.valririo.www.setting.PreferenceStore;

/**
 * 电子发票设置
 */
public class InvoiceSettings {

    public static void setInvoiceRid(String data) {
        PreferenceStore.putString("InvoiceRid", data);
    }

    /**
     * InvoiceService tests these values with TextUtils.isEmpty, so both null and an empty string
     * count as unset.
     */
    public static String getInvoiceRid() {
        return PreferenceStore.getStringOrEmpty("InvoiceRid");
    }

    public static void setInvoicePName(String data) {
        PreferenceStore.putString("InvoicePName", data);
    }

    public static String getInvoicePName() {
        return PreferenceStore.getStringOrEmpty("InvoicePName");
    }

    public static void setInvoiceBusinessId(String data) {
        PreferenceStore.putString("InvoiceBusinessId", data);
    }

    public static String getInvoiceBusinessId() {
        return PreferenceStore.getStringOrEmpty("InvoiceBusinessId");
    }

    public static void setInvoiceBranchNo(String data) {
        PreferenceStore.putString("InvoiceBranchNo", data);
    }

    public static String getInvoiceBranchNo() {
        return PreferenceStore.getStringOrEmpty("InvoiceBranchNo");
    }

    public static void setInvoicePosNo(String data) {
        PreferenceStore.putString("InvoicePosNo", data);
    }

    public static String getInvoicePosNo() {
        return PreferenceStore.getStringOrEmpty("InvoicePosNo");
    }

    public static void setInvoicePid(String data) {
        PreferenceStore.putString("InvoicePid", data);
    }

    public static String getInvoicePid() {
        return PreferenceStore.getStringOrEmpty("InvoicePid");
    }

    /**
     * The booked invoice numbers are kept as a single string; any structure inside it is set by
     * whoever writes it.
     */
    public static void setBookInvoiceNumbers(String data) {
        PreferenceStore.putString("BookInvoiceNumbers", data);
    }

    public static String getBookInvoiceNumbers() {
        return PreferenceStore.getStringOrEmpty("BookInvoiceNumbers");
    }

    /**
     * Unlike the other getters, this one passes "0" as the default, so an unset sequence number
     * reads as "0".
     */
    public static String getInvoiceSequenceNumber() {
        return PreferenceStore.getString("InvoiceSequenceNumber", "0");
    }

    public static void setInvoiceSequenceNumber(String data) {
        PreferenceStore.putString("InvoiceSequenceNumber", data);
    }

    /**
     * Clearing overwrites each key with an empty string rather than removing it, and restores the
     * sequence number to "0", the same value its getter falls back to.
     */
    public static void clearInvoiceSettings() {
        setInvoiceRid("");
        setInvoicePName("");
        setInvoiceBusinessId("");
        setInvoiceBranchNo("");
        setInvoicePosNo("");
        setInvoicePid("");
        setBookInvoiceNumbers("");
        setInvoiceSequenceNumber("0");
    }
}
