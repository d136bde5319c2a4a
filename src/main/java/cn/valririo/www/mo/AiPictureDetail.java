/*
 * Serializable record of one picture. The three-argument constructor sets filePath, aiPictureId
 * and updateTime together, and path and name are filled separately through setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiPictureDetail implements Serializable {
    private String path;
    private String name;
    private String filePath;
    private String aiPictureId;
    /**
     * A long that reads 0 when unset; its unit is not fixed here.
     */
    private long updateTime;

    public AiPictureDetail() {
    }

    /**
     * path and name stay null after this constructor.
     */
    public AiPictureDetail(String filePath, String aiPictureId, long updateTime) {
        this.filePath = filePath;
        this.aiPictureId = aiPictureId;
        this.updateTime = updateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAiPictureId() {
        return aiPictureId;
    }

    public void setAiPictureId(String aiPictureId) {
        this.aiPictureId = aiPictureId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
