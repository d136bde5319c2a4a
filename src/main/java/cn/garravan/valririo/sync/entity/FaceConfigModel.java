/*
 * A serializable entity pairing a nested holder of a secret id and secret key with an int
 * isEncrypt value. The nested class is static, so it can be built and serialized without an outer
 * instance, and both parts stay null or 0 until set.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class FaceConfigModel extends Entity implements Serializable {
    private TecentCloudConfig tecentCloudConfig;
    /**
     * An int rather than a boolean; this class defines none of its values and checks nothing.
     */
    private int isEncrypt;

    public TecentCloudConfig getTecentCloudConfig() {
        return tecentCloudConfig;
    }

    public void setTecentCloudConfig(TecentCloudConfig tecentCloudConfig) {
        this.tecentCloudConfig = tecentCloudConfig;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /** Tencent Cloud API credentials of the face service. */
    public static class TecentCloudConfig implements Serializable {
        private String secretId;
        private String secretKey;

        public String getSecretId() {
            return secretId;
        }

        public void setSecretId(String secretId) {
            this.secretId = secretId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }
    }
}
