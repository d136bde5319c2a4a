package cn.valririo.www.otto;

import android.content.Intent;

import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;

/**
 * Event telling listeners what to refresh. The type selects the kind, and the other fields are
 * payloads that only some types fill in. The rest stay null, false or 0.
 */
public class RefreshEvent {
    /**
     * 事件-广告更新
     */
    public transient static final int TYPE_AD = 28;
    /**
     * 事件-广告下载完毕
     */
    public transient static final int TYPE_AD_DOWNLOAD_OK = 29;
    /**
     * 事件-所有Tab刷新
     */
    public transient static final int TYPE_REFRESH_ALL_TAB = 30;
    /**
     * 事件-角色类型/店铺类型刷新
     */
    public transient static final int TYPE_REFRESH_TYPE_SETTING = 31;
    /**
     * 事件-自助点餐菜单刷新（上架、下架、切换模式等等）
     */
    public transient static final int TYPE_REFRESH_SELF_ORDER = 32;
    /**
     * 事件-自助点餐挂单更新
     */
    public transient static final int TYPE_REFRESH_SELF_ORDER_HANG = 33;
    /**
     * 事件-自助点餐后台配置刷新
     */
    public transient static final int TYPE_REFRESH_SETTING = 34;
    /**
     * 事件-云喇叭叫号
     */
    public transient static final int TYPE_CALL_NUMBER = 35;
    /**
     * 事件-播放系统音频
     */
    public transient static final int TYPE_PLAY_SYSTEM_BROADCAST = 36;
    /**
     * 外卖单
     * 事件-外卖单取消
     */
    public transient static final int TYPE_DELIVER_CANCELED = 37;
    /**
     * 外卖单
     * 事件-外卖单已完成操作
     */
    public transient static final int TYPE_DELIVER_COMPLETE = 38;
    /**
     * 外卖单
     * 事件-外卖选货来源选择
     */
    public transient static final int TYPE_DELIVER_GOODS_SELECT = 39;
    /**
     * 外卖单
     * 事件-外卖配送方式选择
     */
    public transient static final int TYPE_DELIVER_TYPE_SELECT = 40;

    /**
     * 事件-支付数据更新
     */
    public transient static final int TYPE_UPDATE_PAY_DATA = 42;

    public transient static final int TYPE_STORE_NOTIFICATION = 41;

    public transient static final int TYPE_UPDATE_PRODUCT_ORDER_REFUND_RESULT = 45;

    public transient static final int TYPE_DELIVER_PACKAGE = 43;

    public transient static final int TYPE_SCALE_PRODUCT = 44;

    public transient static final int TYPE_NEW_WHOLESALE_WEB_ORDER = 46;

    public transient static final int TYPE_SELF_ORDER_AUTO_HANG_FAIL = 54;

    public transient static final int TYPE_SELF_ORDER_AUTO_HANG_SUCCESS = 47;

    public transient static final int TYPE_GO_PAY_CHECK_FAILS = 53;

    /**
     * 连接主机失败
     */
    public transient static final int TYPE_CONNECT_HOST_FAIL = 55;

    /**
     * The data-sync types use values 10 to 27, below the feature events that start at 28.
     */
    public transient static final int TYPE_AREA_DOMAIN_CONFIG = 26;
    public transient static final int TYPE_TABLE = 25;
    public transient static final int TYPE_MODE_TYPE = 24;
    public transient static final int TYPE_BG_IMAGE = 23;
    public transient static final int TYPE_USER_OPTION = 22;
    public transient static final int TYPE_SELL_CACULATED = 21;
    public transient static final int TYPE_CATE = 20;
    public transient static final int TYPE_MAIN_SHOWED = 19;
    public transient static final int TYPE_CUSTOMER_PAYMETHOD = 18;
    public transient static final int TYPE_CTG_OPTION = 17;
    public transient static final int TYPE_PRODUCT_OPTION = 16;
    public transient static final int TYPE_CASHIER = 15;
    public transient static final int TYPE_TAG = 14;
    public transient static final int TYPE_GUIDER = 13;
    public transient static final int TYPE_COMBO = 12;
    public transient static final int TYPE_PRODUCT = 11;
    public transient static final int TYPE_CTG = 10;
    public transient static final int TYPE_CTG_ADD = 27;

    public transient static final int TYPE_PET_TYPE = 50;

    public transient static final int TYPE_PASS_PRODUCT = 51;

    public transient static final int TYPE_APPOINT_ORDER_SYNC = 52;

    public transient static final int TYPE_HOLILAND_MESSAGE_COMING = 56;
    public transient static final int TYPE_HOLILAND_WEB_SOCKET_CLOSE = 48;
    public transient static final int TYPE_HOLILAND_WEB_SOCKET_EXCEPTION = 49;
    public transient static final int TYPE_HOLILAND_WEB_SOCKET_OPEN = 57;

    /**
     * TYPE_BRAND sits well above the other values, at 101.
     */
    public transient static final int TYPE_BRAND = 101;

    public static final String INTENT_ID = "id";

    /**
     * type defaults to 0, and 0 matches none of the constants here, so an event posted without
     * setType has no recognised kind.
     */
    private int type;

    private String content;

    private Intent data;

    private List<Long> uids;

    private ProductOrderAndItems productOrderAndItems;

    private Product scaleProduct;

    /**
     * isDelete starts false and only changes through setIsDelete.
     */
    private boolean isDelete = false;

    private List<SdkProduct> sdkProducts;

    private List<SdkCategory> sdkCategories;
    private List<SyncProductOption> syncProductOptions;

    /**
     * The count stays 0 unless a sender sets it.
     */
    private int selfServiceOrderCnt;

    private Appointment appointment;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public List<SdkProduct> getSdkProducts() {
        return sdkProducts;
    }

    public void setSdkProducts(List<SdkProduct> sdkProducts) {
        this.sdkProducts = sdkProducts;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public void setSdkCategories(List<SdkCategory> sdkCategories) {
        this.sdkCategories = sdkCategories;
    }

    public List<SyncProductOption> getSyncProductOptions() {
        return syncProductOptions;
    }

    public void setSyncProductOptions(List<SyncProductOption> syncProductOptions) {
        this.syncProductOptions = syncProductOptions;
    }

    public int getSelfServiceOrderCnt() {
        return selfServiceOrderCnt;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public Product getScaleProduct() {
        return scaleProduct;
    }

    public void setScaleProduct(Product scaleProduct) {
        this.scaleProduct = scaleProduct;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }
}
