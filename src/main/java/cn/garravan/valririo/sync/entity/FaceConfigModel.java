package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class FaceConfigModel extends Entity implements Serializable {
    private String tecentCloudConfig;
    private int isEncrypt;

    public String getTecentCloudConfig() {
        return tecentCloudConfig;
    }

    public void setTecentCloudConfig(String tecentCloudConfig) {
        this.tecentCloudConfig = tecentCloudConfig;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
