/*
 * Serializable setting holding one int flag, isCollectPicture, stored and returned unchanged with
 * no range check.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductIdentificationConfig implements Serializable {
    private int isCollectPicture;

    public int getIsCollectPicture() {
        return isCollectPicture;
    }

    public void setIsCollectPicture(int isCollectPicture) {
        this.isCollectPicture = isCollectPicture;
    }
}
