/*
 * Holds one log record: a ticket uid, six int click counters, totalDetectNum, totalNum and
 * totalTime as ints, a date time string, an upload count, a picture id and an upload state, plus
 * two String lists for detection results and replace details.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AiOperateLog implements Serializable {
    private long ticketUid;
    /**
     * Six click counters follow, one per action name; each is an int starting at 0 and is changed
     * only by its setter.
     */
    private int redetectClick;
    private int overlayClick;
    private int replaceClick;
    private int deleteClick;
    private int addClick;
    private int noCodeClick;
    /**
     * totalDetectNum and totalNum are stored independently; nothing here derives one from the
     * other or from the click counts.
     */
    private int totalDetectNum;
    private int totalNum;
    /**
     * An int, so any fractional time is lost before it reaches this field.
     */
    private int totalTime;
    private String dateTime;
    private int uploadCount;
    private String pictureId;
    /**
     * uploadState is an int code with no constants or range defined here.
     */
    private int uploadState;
    /**
     * Both lists hold plain Strings, unlike AiFreshLog, whose detectResult holds AiFreshTwoResult
     * objects.
     */
    private List<String> detectResult;
    private List<String> replaceDetail;

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public int getRedetectClick() {
        return redetectClick;
    }

    public void setRedetectClick(int redetectClick) {
        this.redetectClick = redetectClick;
    }

    public int getOverlayClick() {
        return overlayClick;
    }

    public void setOverlayClick(int overlayClick) {
        this.overlayClick = overlayClick;
    }

    public int getReplaceClick() {
        return replaceClick;
    }

    public void setReplaceClick(int replaceClick) {
        this.replaceClick = replaceClick;
    }

    public int getDeleteClick() {
        return deleteClick;
    }

    public void setDeleteClick(int deleteClick) {
        this.deleteClick = deleteClick;
    }

    public int getAddClick() {
        return addClick;
    }

    public void setAddClick(int addClick) {
        this.addClick = addClick;
    }

    public int getNoCodeClick() {
        return noCodeClick;
    }

    public void setNoCodeClick(int noCodeClick) {
        this.noCodeClick = noCodeClick;
    }

    public int getTotalDetectNum() {
        return totalDetectNum;
    }

    public void setTotalDetectNum(int totalDetectNum) {
        this.totalDetectNum = totalDetectNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public List<String> getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(List<String> detectResult) {
        this.detectResult = detectResult;
    }

    public List<String> getReplaceDetail() {
        return replaceDetail;
    }

    /**
     * Stores the list reference itself, so later edits by the caller show here.
     */
    public void setReplaceDetail(List<String> replaceDetail) {
        this.replaceDetail = replaceDetail;
    }
}
