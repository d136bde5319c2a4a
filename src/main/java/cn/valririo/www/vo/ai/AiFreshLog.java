/*
 * Holds one log record: its uid, a click count, a selected result and a recommended result as
 * text, a picture id, the list of AiFreshTwoResult detections, an upload count and a date time
 * string.
 */
package cn.valririo.www.vo.ai;

import com.garsafen.bean.AiFreshTwoResult;
import java.io.Serializable;
import java.util.List;

public class AiFreshLog implements Serializable {
    private long uid;
    /**
     * detectResultClick and uploadCount are plain int counters with default 0; nothing here
     * increments them.
     */
    private int detectResultClick;
    private String selectResult;
    private String pictureId;
    /**
     * Unlike selectResult and recommendResult, which are Strings, detections are kept as
     * structured AiFreshTwoResult objects.
     */
    private List<AiFreshTwoResult> detectResult;
    private String recommendResult;
    private int uploadCount;
    /**
     * Kept as text with no parsing or format check.
     */
    private String dateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDetectResultClick() {
        return detectResultClick;
    }

    public void setDetectResultClick(int detectResultClick) {
        this.detectResultClick = detectResultClick;
    }

    public String getSelectResult() {
        return selectResult;
    }

    public void setSelectResult(String selectResult) {
        this.selectResult = selectResult;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public List<AiFreshTwoResult> getDetectResult() {
        return detectResult;
    }

    /**
     * Keeps the caller's list, not a copy.
     */
    public void setDetectResult(List<AiFreshTwoResult> detectResult) {
        this.detectResult = detectResult;
    }

    public String getRecommendResult() {
        return recommendResult;
    }

    public void setRecommendResult(String recommendResult) {
        this.recommendResult = recommendResult;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
