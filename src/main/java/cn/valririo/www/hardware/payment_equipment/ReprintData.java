package cn.valririo.www.hardware.payment_equipment;

/**
 * 重打数据: the terminal payment whose slip is printed again; the same fields as ReverseData, with no
 * amount set.
 */
public class ReprintData extends ReverseData {
}
