package cn.valririo.www.ticket;

/**
 * 计算回调.
 */
public interface ResultCallback {

    /**
     * 计算成功.
     */
    void success();

    /**
     * 计算失败.
     */
    void error();
}
