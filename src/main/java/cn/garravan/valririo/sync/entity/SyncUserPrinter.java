/*
 * Plain data holder for one user printer as carried by sync. It holds the printer's uid, owning
 * user id, name, type, sort position and several rule and area strings. Each accessor only reads
 * or writes its field, with no shared state and no required call order.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncUserPrinter extends Entity implements Serializable {
    /**
     * The int flags and codes here default to 0 when never set; 0 cannot be told apart from an
     * explicit 0.
     */
    private int kitchenUseReceiptPrinter;
    private String name;
    private long uid;
    private int userId;
    private int printType;
    private String restaurantArea;
    /**
     * Rule strings are stored as given; nothing in this class parses or checks their format.
     */
    private String orderPrintTypeRule;
    private int kdsShowMaterial;
    private String bakeKds;
    /**
     * printSort is the only boxed number, so it alone can be null, meaning no sort value was set.
     */
    private Integer printSort;
    private String portTypeRule;

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public void setOrderPrintTypeRule(String orderPrintTypeRule) {
        this.orderPrintTypeRule = orderPrintTypeRule;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public void setPrintSort(Integer printSort) {
        this.printSort = printSort;
    }

    public String getPortTypeRule() {
        return portTypeRule;
    }

    public void setPortTypeRule(String portTypeRule) {
        this.portTypeRule = portTypeRule;
    }
}
