/*
 * Scene-initialisation reply. On top of the base code and message, it carries the scene model, the
 * scene start time as a string, the latest sync id and the server boot marker. ServerBoot has the
 * same long type as InitSceneRequest's ServerBoot field. Both long fields read 0 if the JSON omits
 * them.
 */
package cn.valririo.www.hostclient.communication.entity;

import cn.valririo.www.hostclient.objects.InitSceneResponseModel;

public class InitSceneResponse extends BaseResponse {

    //场景基础数据
    private InitSceneResponseModel SceneData;

    //当前场景开始时间 UTC
    private String SceneTime;

    //最新数据同步ID
    private long SyncId;

    //服务器重启标记数
    private long ServerBoot;

    public InitSceneResponseModel getSceneData() {
        return SceneData;
    }

    public void setSceneData(InitSceneResponseModel sceneData) {
        SceneData = sceneData;
    }

    public String getSceneTime() {
        return SceneTime;
    }

    public void setSceneTime(String sceneTime) {
        SceneTime = sceneTime;
    }

    public long getSyncId() {
        return SyncId;
    }

    public void setSyncId(long syncId) {
        SyncId = syncId;
    }

    public long getServerBoot() {
        return ServerBoot;
    }

    public void setServerBoot(long serverBoot) {
        ServerBoot = serverBoot;
    }
}
