package cn.valririo.www.hardware.display;

/**
 * 屏显处理类
 */
public interface DisplayWorker {

    /**
     * 停止
     */
    void stop();

    /**
     * 清空屏显
     */
    void clear();

}
