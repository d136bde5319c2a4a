package cn.valririo.www.hardware.led;

/**
 * LED显示接口
 */

public interface LedDisplay {

    /**
     * 向LED写出数据
     *
     * @param argsType 要执行的动作
     * @param argsNum  参数，主要是LED的数字信息
     * @param light    亮度参数
     */
    void writeData(String argsType, String argsNum, String light);

    /**
     * 重置LED
     */
    void resetDisplay();

}
