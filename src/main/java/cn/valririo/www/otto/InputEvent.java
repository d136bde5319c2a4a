package cn.valririo.www.otto;

/**
 * 统一处理输入事件：
 * <p/>
 * <ul>
 * <li>扫码输入</li>
 * <li>手动输入(数字小键盘、汉字全键盘)</li>
 * </ul>
 */
public class InputEvent {
    /**
     * 输入类型：扫码输入
     */
    public static final int TYPE_SCANNER = 0;
    /**
     * 输入类型：IC卡
     */
    public static final int TYPE_IC = 1;
    /**
     * 输入类型：身份证号
     */
    public static final int TYPE_ID = 2;
    /**
     * 输入类型：数字小键盘
     */
    public static final int TYPE_KEYBOARD = 3;
    /**
     * 输入类型：汉字全键盘
     */
    public static final int TYPE_DF_KEYBOARD = 4;
    /**
     * 输入类型：磁卡
     */
    public static final int TYPE_MAGCARD = 5;
    /**
     * 输入类型：密码小键盘
     */
    public static final int TYPE_PASSWORD_KEYBOARD = 6;
    /**
     * 输入类型：二维码
     */
    public static final int TYPE_QRCODE = 7;
    /**
     * 输入类型：字符串类型
     * 适合UID这种不是长整型, 因为数字不可能太长
     */
    public static final int TYPE_CUSTOMER_UID = 8;
    /**
     * 输入RFID
     */
    public static final int TYPE_RFID = 9;

    /**
     * 输入手机号
     */
    public static final int TYPE_PHONE_MD5 = 10;

    /**
     * 输入团购ID
     */
    public static final int TYPE_TUANGOU = 11;

    /**
     * A new event is scanner input with regular handling, so a sender that sets only data is
     * treated as a plain scan.
     */
    private int type = TYPE_SCANNER; //类型

    /**
     * The result type picks what is done with the input, separately from the input type that says
     * how it was entered.
     */
    public static final int RESULT_TYPE_GEN = 0;//常规处理
    public static final int RESULT_TYPE_HANG_RECEIPT = 1;//调用挂单
    public static final int RESULT_TYPE_CHECKOUT = 2;//直接结算
    public static final int RESULT_TYPE_COUPON = 3;//储值或Check优惠券
    public static final int RESULT_TYPE_WEBORDER = 4;//网络订单
    public static final int RESULT_TYPE_HEXIAO = 5;//核销电子发票
    public static final int RESULT_TYPE_LABEL_PRINT = 6;//标签打印输入
    public static final int RESULT_TYPE_CUSTOMER = 7;//会员输入
    public static final int RESULT_TYPE_COUPON_SALE = 8;//优惠券促销后操作（RESULT_TYPE_COUPON针对优惠券check和退货）
    public static final int RESULT_TYPE_WEIGHT_SEARCH = 9;//查询商品
    public static final int RESULT_TYPE_SN_SEARCH = 10;//查询商品序列号
    public static final int RESULT_TYPE_TRACE_CODE_SCAN = 11;//扫描追溯码

    private int resultType = RESULT_TYPE_GEN; //输入结果的处理类型

    private String data; //数据

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The data is quoted so that leading or trailing spaces in the input are visible in logs.
        return "InputEvent{" +
                "type=" + type +
                ", resultType=" + resultType +
                ", data='" + data + '\'' +
                '}';
    }
}
