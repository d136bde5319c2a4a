package cn.valririo.www.hardware.payment_equipment;

/**
 * 查询数据: the terminal payment to look up; the same fields as ReverseData, with no amount set.
 */
public class QueryData extends ReverseData {
}
