/*
 * Holds a cloud printer's settings as a mutable serializable bean: identity, label size, server
 * details, binding and print mode. Every accessor reads or writes one field directly with no
 * validation, so the int and long fields read 0 and the String fields read null until set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCloudPrinter implements Serializable {
    private long uid;
    private int brand;
    /**
     * Label width and height are plain ints with no unit or range enforced here; a zero or
     * negative size is stored as given.
     */
    private int labelWidth;
    private int labelHeight;
    /**
     * Server name, id and secret key are stored as separate strings, none of which is checked for
     * null or blank.
     */
    private String serverName;
    private String serverId;
    private String serverSecretKey;
    private String model;
    /**
     * Bind status, brand and print type are bare int codes; nothing in this class limits which
     * values they take.
     */
    private int bindStatus;
    private String cardNo;
    private int printType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerSecretKey() {
        return serverSecretKey;
    }

    public void setServerSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }
}
