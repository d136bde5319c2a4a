/*
 * ValueReader whose count and status reads always return zero, ignoring factor.
 */
package cn.valririo.www.hardware.device;

public class NullValueReader implements ValueReader {
    @Override
    public int readCount(int factor) {
        return 0;
    }

    @Override
    public int readStatus(int factor) {
        return 0;
    }
}
