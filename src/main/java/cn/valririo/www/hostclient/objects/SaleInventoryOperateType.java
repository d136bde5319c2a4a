package cn.valririo.www.hostclient.objects;

/**
 * What took the stock of a SaleInventoryCostOrder: a sale or an outbound order.
 */
public enum SaleInventoryOperateType {
    Sale,
    Outbound
}
