/*
 * ValueReader that returns zero for every count and status read, whatever the factor.
 */
package cn.valririo.www.hardware.device;

public class ZeroValueReader implements ValueReader {
    @Override
    public int readCount(int factor) {
        return 0;
    }

    @Override
    public int readStatus(int factor) {
        return 0;
    }
}
