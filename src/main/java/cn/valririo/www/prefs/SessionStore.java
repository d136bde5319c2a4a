/*
 * Reads and writes session values through PreferenceStore under fixed string keys, with one static
 * method per value and direction.
 */
package cn.valririo.www.prefs;

import cn.valririo.www.setting.PreferenceStore;

/**
 * 配置存储
 */
public class SessionStore {

    public static void setSellerId(String sellerId) {
        PreferenceStore.putString("miRleSellerId", sellerId);
    }

    public static String getSellerId() {
        return PreferenceStore.getString("miRleSellerId");
    }

    public static void setPosId(String pos) {
        PreferenceStore.putString("miRlePosId", pos);
    }

    public static String getPosId() {
        return PreferenceStore.getString("miRlePosId");
    }

    public static void setPosSn(String sn) {
        PreferenceStore.putString("miRlePosSn", sn);
    }

    public static void setInvoiceNumbers(String num) {
        PreferenceStore.putString("miRleInvoiceNumbers", num);
    }

    /**
     * Resets all four keys by storing empty strings through the setters rather than removing the
     * entries; the pos serial and invoice numbers have setters but no getters here.
     */
    public static void clear() {
        setSellerId("");
        setPosId("");
        setPosSn("");
        setInvoiceNumbers("");
    }
}
