/*
 * Callback for resolveSyncTarget: it receives the resolved user and device ids, or an error
 * message.
 */
package cn.valririo.www.ai;

/**
 * 同步数据时需要下载的目标路径配置解析回调
 *
 */
public interface StudyTargetListener {

    void onTargetResolved(String targetUserId, String targetDeviceId);

    void error(String errorMsg);
}
