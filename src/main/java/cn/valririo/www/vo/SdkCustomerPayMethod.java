/*
 * Describes one payment method: its numeric code, names, surcharge, enable and display settings,
 * and boolean flags that mark the channel or terminal it uses. Beyond plain accessors it derives
 * values. getDisplayName falls back through several sources, isWxFacePay also matches by name, and
 * hasSurcharge, needSwipingCard and notSupportCombinePay turn fields into rules. The static
 * getSdkCustomerPayMethodWithCode looks a code up first in the shared
 * AppGlobals.sdkCustomerPayMethods list and then in AppGlobals.getPayMethod().
 */
package cn.valririo.www.vo;

import cn.valririo.www.app.AppGlobals;
import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerPayMethod implements Serializable {
    /**
     * A boxed Integer. The code lookup compares it to an int with ==, which unboxes it, so every
     * method in the lists that the lookup scans must have a non-null code or a
     * NullPointerException is thrown.
     */
    private Integer code;
    private String displayName;
    private boolean allinPayScan;
    private boolean umpPayScan;
    private boolean sxfPayScan;
    private boolean huiFuPayScan;
    private boolean oCBCSale;
    private boolean oCBCScan;
    private boolean generalOpenPay;
    private String apiName;
    private String name;
    /**
     * hasSurcharge treats a null, zero or negative value here as no surcharge.
     */
    private BigDecimal surcharge;
    private String showName;
    private int enable;
    private int useForRecharge;
    private int showInClient;
    private boolean wxFacePay;
    private boolean alipayFacePay;
    private String payChannel;
    /**
     * Starts at 100, not 0, on a new instance until setOrderNum replaces it.
     */
    private int orderNum = 100;
    private boolean onlinePay;
    private long uid;
    private String datetime;
    /**
     * getDisplayName reads this only while displayName is null. A value of 0 means no resource is
     * used.
     */
    private int displayNameId;
    private int isOem;
    private boolean isAbcJiaxingScan;
    private boolean couponPay;
    private boolean posScanClient;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    /** The set name, else the text of displayNameId, else the name. */
    public String getDisplayName() {
        // This branch fetches the text through ManagerApp.getInstance(), so it depends on the app
        // instance. When it runs, name is not consulted at all, whatever text the id yields.
        if (displayName == null && displayNameId != 0) {
            return cn.valririo.www.app.ManagerApp.getInstance().getString(displayNameId);
        }
        // With displayName null and displayNameId 0, the result is name, which may itself be null.
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isAllinPayScan() {
        return allinPayScan;
    }

    public void setAllinPayScan(boolean allinPayScan) {
        this.allinPayScan = allinPayScan;
    }

    public boolean isUmpPayScan() {
        return umpPayScan;
    }

    public void setUmpPayScan(boolean umpPayScan) {
        this.umpPayScan = umpPayScan;
    }

    public boolean isSxfPayScan() {
        return sxfPayScan;
    }

    public void setSxfPayScan(boolean sxfPayScan) {
        this.sxfPayScan = sxfPayScan;
    }

    public boolean isHuiFuPayScan() {
        return huiFuPayScan;
    }

    public void setHuiFuPayScan(boolean huiFuPayScan) {
        this.huiFuPayScan = huiFuPayScan;
    }

    public boolean isOCBCSale() {
        return oCBCSale;
    }

    public void setOCBCSale(boolean oCBCSale) {
        this.oCBCSale = oCBCSale;
    }

    public boolean isOCBCScan() {
        return oCBCScan;
    }

    public void setOCBCScan(boolean oCBCScan) {
        this.oCBCScan = oCBCScan;
    }

    public boolean isGeneralOpenPay() {
        return generalOpenPay;
    }

    public void setGeneralOpenPay(boolean generalOpenPay) {
        this.generalOpenPay = generalOpenPay;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(int useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public int getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    /** Set, or the WeChat face-pay switch by its name (as AppGlobals.getOnlinePayMethod names it). */
    public boolean isWxFacePay() {
        // equals is called on the literal, so a null name yields false instead of throwing.
        return wxFacePay || "wxpay.facepay".equals(name);
    }

    public void setWxFacePay(boolean wxFacePay) {
        this.wxFacePay = wxFacePay;
    }

    public boolean isAlipayFacePay() {
        return alipayFacePay;
    }

    public void setAlipayFacePay(boolean alipayFacePay) {
        this.alipayFacePay = alipayFacePay;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public int getIsOem() {
        return isOem;
    }

    public void setIsOem(int isOem) {
        this.isOem = isOem;
    }

    public boolean getIsAbcJiaxingScan() {
        return isAbcJiaxingScan;
    }

    public void setIsAbcJiaxingScan(boolean isAbcJiaxingScan) {
        this.isAbcJiaxingScan = isAbcJiaxingScan;
    }

    public boolean isCouponPay() {
        return couponPay;
    }

    public void setCouponPay(boolean couponPay) {
        this.couponPay = couponPay;
    }

    public boolean isPosScanClient() {
        return posScanClient;
    }

    public void setPosScanClient(boolean posScanClient) {
        this.posScanClient = posScanClient;
    }
    /** The channel recharges from this client are reported under. */
    public static String getRechargeChannelCode() {
        return "POS";
    }

    /** The configured pay method with this code, else the built-in one, else null. */
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        // The configured list wins: a code found there is returned even if the built-in list also
        // has it. A null configured list is skipped rather than scanned.
        if (AppGlobals.sdkCustomerPayMethods != null) {
            for (SdkCustomerPayMethod method : AppGlobals.sdkCustomerPayMethods) {
                if (method.getCode() == code) {
                    return method;
                }
            }
        }
        // Fallback scan of the built-in methods. For example, code 5 missing from the configured
        // list but present here returns the built-in entry, and a code missing from both gives
        // null, which callers must handle.
        for (SdkCustomerPayMethod method : AppGlobals.getPayMethod()) {
            if (method.getCode() == code) {
                return method;
            }
        }
        return null;
    }

    public boolean hasSurcharge() {
        // Only a strictly positive value counts. signum ignores scale, so 0.00 counts as no
        // surcharge just as 0 does.
        return surcharge != null && surcharge.signum() > 0;
    }

    /** Card-terminal sales are started by swiping a card rather than by scanning a code. */
    public boolean needSwipingCard() {
        // Depends on oCBCSale alone. The oCBCScan flag does not make a method require a swipe.
        return oCBCSale;
    }

    /** Face payments and methods with a surcharge settle the whole amount alone. */
    public boolean notSupportCombinePay() {
        // True when any one condition holds. For example, a surcharge of 0.50 with both face-pay
        // flags off still returns true. isWxFacePay is used, so a name match counts, but
        // alipayFacePay is read directly with no name check.
        return hasSurcharge() || isWxFacePay() || alipayFacePay;
    }

    public SdkCustomerPayMethod deepCopy() {
        // Returns whatever DeepCopier.copy produces for this instance, and this class adds no
        // copying of its own.
        return DeepCopier.copy(this);
    }
}
