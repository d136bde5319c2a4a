package cn.valririo.www.hardware.device;

public interface ValueReader {
    int readCount(int factor);

    int readStatus(int factor);
}
