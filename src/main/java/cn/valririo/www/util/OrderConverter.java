package cn.valririo.www.util;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Copies between classes with the same JSON fields.
 */
public class OrderConverter {

    /** An object of the target class with the source's fields of the same names. */
    public static <T> T convert(Object source, Class<T> targetClass) {
        return source == null ? null : JsonUtil.getGson().fromJson(JsonUtil.getGson().toJson(source), targetClass);
    }

    /** A deep copy of the order, so changes to it leave the original alone. */
    public static ProductOrderAndItems copyOrder(ProductOrderAndItems order) {
        return convert(order, ProductOrderAndItems.class);
    }
}
