package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * The delivery types a ticket can have; the id is what the ticket table stores (0 for none).
 */
public enum SdkTicketDeliveryTypeEnum {
    NULL(0, ""),
    CURRENT(1, "堂食"),
    TAKE(2, "自提"),
    SEND(3, "外送"),
    WEB_ORDER(4, "网店订单"),
    SELF_ORDER(5, "自助点餐"),
    INSTORE_ORDER(6, "店内下单"),
    SUBSCRIBE_ORDER(7, "预约订单"),
    TAKEOUT_ORDER(8, "外卖订单"),
    KOUBEI_ORDER(9, "口碑订单");

    private final SdkTicketDeliveryType sdkTicketDeliveryType;

    SdkTicketDeliveryTypeEnum(int id, String name) {
        sdkTicketDeliveryType = new SdkTicketDeliveryType(id, name);
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    /** The type stored under this id, or NULL's for an unknown id. */
    public static SdkTicketDeliveryType getSdkTicketDeliveryType(int id) {
        for (SdkTicketDeliveryTypeEnum e : values()) {
            if (e.sdkTicketDeliveryType.getId() == id) {
                return e.sdkTicketDeliveryType;
            }
        }
        return NULL.sdkTicketDeliveryType;
    }
}
