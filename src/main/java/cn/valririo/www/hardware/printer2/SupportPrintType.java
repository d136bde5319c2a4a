/*
 * Pairs a PrintJob subclass with a numeric index to describe one print type a printer supports.
 */
package cn.valririo.www.hardware.printer2;

import cn.valririo.www.hardware.receipt.PrintJob;

/**
 * 表示打印机支持的打印类型
 */
public class SupportPrintType {
    public Class<? extends PrintJob> clazz;
    public long index;

    public SupportPrintType() {
    }

    public SupportPrintType(Class<? extends PrintJob> clazz, long index) {
        this.clazz = clazz;
        this.index = index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    /**
     * Equal only to another object of exactly SupportPrintType, not a subclass, with the same
     * class object and index.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o.getClass() == SupportPrintType.class) {
            SupportPrintType pt = (SupportPrintType) o;
            equals = this.clazz == pt.clazz && this.index == pt.index;
        }
        return equals;
    }

    @Override
    public String toString() {
        return "SupportPrintType:" + clazz + "-" + index;
    }
}
