/*
 * Carries one settings change as a mutable value object: an int type code chosen from the
 * constants below, plus payload slots for an int, two strings, two booleans, a long uid and a view
 * id. Nothing here ties a type code to the slots it fills, so whoever sends and whoever reads an
 * event must agree on which getters matter for each code. The object starts empty, is filled
 * through its setters and read through its getters, and has no logic, validation or copying of its
 * own.
 */
package cn.valririo.www.otto;

public class SettingEvent {
    /**
     * TYPE_FUN equals 0, the default of an unset int, so a freshly constructed event whose setType
     * was never called already reads as TYPE_FUN through getType.
     */
    public static final int TYPE_FUN = 0;
    /**
     * The only negative code in this class; every other constant lies between 0 and 112, so the
     * sign alone sets this code apart from the rest.
     */
    public static final int TYPE_SINGLE_SELECT = -1;
    /* /*数据为字符串类型* */
    public static final int TYPE_TEXT = 54;
    /**
     * Codes are not declared in numeric order: this block runs 54, 55, 96, 101, 56 and later lines
     * jump back down to 2, so scan the whole list before picking a value for a new constant.
     */
    public static final int TYPE_RECOGNITION_MODE = 55;
    public static final int TYPE_RECOGNITION_SPEED = 96;
    public static final int TYPE_SELF_SALE_RECOGNITION_MODE = 101;
    /* /*输入ip地址和端口号类型* */
    public static final int TYPE_INPUT_IP_AND_PORT = 56;
    public static final int TYPE_PRICE_LABEL = 75;
    public static final int TYPE_WEIGHING_SCALE_SETTING = 77;
    public static final int TYPE_SYNC_MAPPING = 79;
    public static final int TYPE_WEIGHING_SCALE_UNIT = 81;
    public static final int TYPE_PRINTER_MODEL = 80;
    public static final int TYPE_DOOR_LOCK_TYPE = 82;
    public static final int TYPE_DOOR_LOCK_PORT = 83;
    /* /*对于秤端打印次数* */
    public static final int TYPE_FLOW_IN_PRINT_TIMES = 84;
    /* /*称鲜果类商品显示的个数* */
    public static final int TYPE_FRESH_SHOW_COUNT = 85;
    public static final int TYPE_MATCHING_ALGORITHM = 86;
    public static final int TYPE_SHOPPING_CARD_STYLE = 87;
    /**
     * Across the whole list no two constants share a value, and 1 and 4 are the only numbers from
     * 0 to 112 not assigned here; keeping codes distinct matters because getType returns a bare
     * int that cannot tell two names with one value apart.
     */
    public static final int TYPE_LED_DSP_BAUDRATE = 6;
    public static final int TYPE_LABEL_TYPE = 2;
    /* /*秤类型设置* */
    public static final int TYPE_SCALE_TYPE = 3;
    public static final int TYPE_SERIAL_PRINTER_BAUDRATE = 5;
    public static final int TYPE_NET_TYPE = 8;
    public static final int TYPE_SYMBOL = 7;
    public static final int TYPE_SCALE_DIGITAL = 9;
    public static final int TYPE_SLEEP_TIME = 10;
    public static final int TYPE_AD_TIME = 11;
    public static final int TYPE_INPUT_IP = 12;
    public static final int TYPE_RECEIPT_PRINT_TIMES = 13;
    public static final int TYPE_RECEIPT_PRINT_WIDTH = 14;
    public static final int TYPE_INPUT_TEXT = 15;
    /* /*通知间隔* */
    public static final int TYPE_NOTIFY_INTERVAL = 16;
    public static final int TYPE_KITCHEN_PRINTER = 17;
    public static final int TYPE_LABEL_PRINTER_FORMAT = 18;
    public static final int TYPE_LABEL_PRINTER_SETTING = 19;
    public static final int TYPE_MAIN_PRODUCT_SHOW_TYPE = 20;
    public static final int TYPE_INNER_PRINTER_PORT = 21;
    public static final int TYPE_INNER_LABEL_PRINTER_PORT = 44;
    public static final int TYPE_INNER_LED_PORT = 22;
    public static final int TYPE_INNER_SCALE_PORT = 23;
    public static final int TYPE_INPUT_MARKNO = 24;
    public static final int TYPE_CUSTOMER_BIRTHDAY_RANGE = 25;
    public static final int TYPE_SHELF_LIFE_RANGE = 26;
    public static final int TYPE_RECEIPT_LABEL_PRINT_TEMPLATE = 27;
    public static final int TYPE_SCALE_BARCODE_SETTING = 28;
    public static final int TYPE_IMAGE_THRESHOLD_VALUE = 29;
    public static final int TYPE_AI_COLLECT_TYPE = 30;
    public static final int TYPE_WORLD_PAY_LANEID = 31;
    /* * 小票保存时长* */
    public static final int TYPE_TICKET_SAVE_TIME = 32;
    public static final int TYPE_SCALE_UNIT = 33;
    public static final int TYPE_HANG_SPLIT_SETTIN = 34;
    public static final int TYPE_CARD_READ_TYPE = 37;
    public static final int TYPE_FACE_IDENTIFY_TIMES = 36;
    public static final int TYPE_PRODUCT_LABEL_PRINT_TEMPLATE = 35;
    public static final int TYPE_SHOW_SCALE_UNIT = 38;
    public static final int TYPE_BOX_THRESHOLD_TYPE = 39;
    public static final int TYPE_XMSMK_USE_TIMES = 40;
    public static final int TYPE_BLUETOOTH_SCALE = 41;
    public static final int TYPE_CLEAR_SHOPPING_CAR_WARN = 42;
    // 微信和支付宝支付通道
    public static final int TYPE_WX_ALI_PAY_CHANNEL = 43;
    public static final int TYPE_SERIAL_LABEL_PRINTER_BAUDRATE = 45;
    public static final int TYPE_CHARGING_MARCHINE = 46;
    /* 整型 */
    public static final int TYPE_INT = 47;
    public static final int TYPE_PROBABILITY = 48;
    public static final int TYPE_RANGE_WEIGHT = 49;
    public static final int TYPE_MAX_AMOUNT_ERROR = 50;
    public static final int TYPE_PASSWORD = 51;
    public static final int TYPE_NOT_CARE = 52;
    public static final int TYPE_SORT_TASK_ORDER_TYPE = 53;
    public static final int TYPE_PRODUCT_SELECT_SELL_SCOPE = 57;
    public static final int TYPE_PRINTER_PAGE_SIZE = 58;
    public static final int TYPE_PRICE_LABEL_CONVERSION_UNIT = 59;
    public static final int TYPE_CUSTOMER_PAY_TIMES = 60;
    public static final int TYPE_ROUNDING_TYPE = 61;
    public static final int TYPE_MAIN_PRODUCT_SElECT_TYPE = 62;
    public static final int TYPE_CHARGING_MACHINE_PORT = 63;

    public static final int TYPE_CLOUD_PRINTER_CONNECTED = 64;
    // 打印机
    public static final int TYPE_PRINTER_SPEED = 65;
    public static final int TYPE_PRODUCER = 66;
    public static final int TYPE_SET_UNIQUE_BARCODE = 67;


    // 日期时间
    public static final int TYPE_TIME_TYPE = 68;
    // 预约状态
    public static final int TYPE_APPOINTMENT_STATUS = 69;
    public static final int TYPE_PACKAGE_LABEL_PRINT_TEMPLATE = 70;
    public static final int TYPE_PACKAGE_LABEL_BARCODE = 71;
    public static final int TYPE_CARD_READ_RULE = 72;
    public static final int TYPE_CUSTOMER_PER_DAY_PAY_TIMES = 73;
    public static final int TYPE_CUSTOMER_PAY_LIMIT_TYPE = 74;
    public static final int TYPE_LOCK_SCREEN_TIME = 76;
    public static final int TYPE_OUTBOUND = 78;

    public static final int TYPE_FRESH_THRESHOLD_VALUES = 92;
    public static final int TYPE_SELECT_KDS_BAKE = 93;
    public static final int TYPE_SCAN_OUT_MODEL = 94;
    public static final int TYPE_TOTAL_AMOUNT_PRINT_ROUNDING = 95;
    // 分拣
    public static final int TYPE_SORT_MODEL_TYPE = 100;
    public static final int TYPE_SELF_SALE_BOX_TYPE = 102;
    public static final int TYPE_SELF_SALE_BOX_PORT = 103;

    public static final int TYPE_MAIN_INTERFACE_STYLE = 97;
    public static final int TYPE_WEB_ORDER_APPOINTMENT_SPEECH_TIMES = 98;
    // 收银机型
    public static final int TYPE_MODEL_TYPE = 90;
    public static final int TYPE_SCALE_HOT_KEY_SETTING = 88;
    // ICBC 展示方式
    public static final int TYPE_ICBC_SHOW_TYPE = 89;
    public static final int TYPE_SUCCESS_DWLL_TIEM = 91;
    public static final int TYPE_INPUT_DEVICE_NAME = 105;
    public static final int TYPE_STUDY_LIST_TYPE = 104;
    public static final int TYPE_FACE_CAMERA_ROTATION = 106;
    public static final int TYPE_PRODUCER_SORT = 107;
    public static final int TYPE_MULTI_PRODUCER_ONE_LABEL = 108;
    public static final int TYPE_TABLE_SPAN_COUNT = 109;
    public static final int TYPE_SPECIFY_DEVICE = 112;

    /* 烘焙是否连接KDS打印机* */
    public static final int TYPE_BAKE_KDS_PRINTER_CONNECTED = 99;
    // 电感秤称重
    public static final int TYPE_INDUCTIVE_WEIGHT = 110;

    /**
     * Declared last but not the largest: TYPE_SPECIFY_DEVICE at 112 holds the highest value, so
     * the next unused number above the list is 113, with 1 and 4 also free.
     */
    public static final int TYPE_CHARGING_MACHINE_BAUDRATE=111;

    /**
     * Holds the event's code; setType accepts any int, including values that match none of the
     * constants above, and nothing here checks it.
     */
    private int type;
    /**
     * Integer payload, 0 until set, so a zero read back cannot be told apart from a value never
     * assigned.
     */
    private int valueInt;
    /**
     * String payloads start as null, not empty, so a reader must handle null when the sender
     * filled only the int or boolean slots.
     */
    private String valueString;
    /**
     * Second string slot, independent of valueString, so a code that needs two pieces of text can
     * carry both in one event.
     */
    private String valueString2;
    /**
     * Both boolean slots default to false, so an unset flag reads as false.
     */
    private boolean valueBoolean;
    private boolean valueBoolean2;
    /**
     * A long rather than an int, so it can hold identifiers beyond the int range; defaults to 0.
     */
    private long uid;
    /**
     * Defaults to 0 like the other numeric slots.
     */
    private int viewId;

    public int getType() {
        return type;
    }

    /**
     * Overwrites the code in place; because instances are mutable, any holder of the same
     * reference sees the new type afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getValueString2() {
        return valueString2;
    }

    public void setValueString2(String valueString2) {
        this.valueString2 = valueString2;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public boolean isValueBoolean2() {
        return valueBoolean2;
    }

    public void setValueBoolean2(boolean valueBoolean2) {
        this.valueBoolean2 = valueBoolean2;
    }
}
