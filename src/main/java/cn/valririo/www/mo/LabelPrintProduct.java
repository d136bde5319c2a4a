/*
 * Pairs a Product with a status code, a copy of its catalogue uid, a print count and four text
 * fields for creation time, shelf life, effective time and producer. The product constructor fills
 * product and uid, and isPrinted reads status, which only setStatus changes.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class LabelPrintProduct implements Serializable {
    /**
     * Starts at 0, so a new item reads as not printed until setStatus(3).
     */
    private int status;
    private Product product;
    private long uid;
    /**
     * Independent of status: a change to the count does not change status.
     */
    private int printNum;
    /**
     * These four values are plain strings, stored as given and neither parsed nor checked.
     */
    private String createdDatetime;
    private String shelfLife;
    private String effectiveTime;
    private String producerName;

    public LabelPrintProduct() {
    }

    /** The product's uid names its labels' print events, so the list finds its row again. */
    public LabelPrintProduct(Product product) {
        this.product = product;
        // Copied once from product.getSdkProduct(). A later setProduct leaves uid unchanged, and a
        // product whose getSdkProduct() returns null throws NullPointerException here.
        this.uid = product.getSdkProduct().getUid();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** All its labels printed: the list sets status 3 (打印完成) when the last one is done. */
    public boolean isPrinted() {
        return status == 3;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }
}
