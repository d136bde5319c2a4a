/*
 * A serializable entity describing one print template of a user: type and size codes, a name,
 * metadata and a JSON body, a system-default mark, a template flag, a thumbnail URL, an enable
 * value, and creation and update times. It only carries these values; nothing here parses the
 * JSON, checks the codes or compares the times.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

public class SyncClientPrintTemplate extends Entity implements Serializable {
    private long uid;
    private int userId;
    /**
     * A short, as is templateSize: values outside -32768..32767 can't be held, and casting an int
     * wraps silently, so 40000 becomes -25536.
     */
    private short templateType;
    private short templateSize;
    private String name;
    private String metaData;
    /**
     * Raw text that this class never parses or validates.
     */
    private String jsonData;
    /**
     * A short, while enable is an int; neither has values defined here.
     */
    private short isSystemDefault;
    private String systemTemplateFlag;
    private String thumbnailUrl;
    private int enable;
    /**
     * Times kept as strings in whatever format the sender uses, so ordering them needs parsing
     * unless the format is fixed-width.
     */
    private String createDatetime;
    private String sysUpdateDatetime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public short getTemplateType() {
        return templateType;
    }

    public void setTemplateType(short templateType) {
        this.templateType = templateType;
    }

    public short getTemplateSize() {
        return templateSize;
    }

    public void setTemplateSize(short templateSize) {
        this.templateSize = templateSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public short getIsSystemDefault() {
        return isSystemDefault;
    }

    public void setIsSystemDefault(short isSystemDefault) {
        this.isSystemDefault = isSystemDefault;
    }

    public String getSystemTemplateFlag() {
        return systemTemplateFlag;
    }

    public void setSystemTemplateFlag(String systemTemplateFlag) {
        this.systemTemplateFlag = systemTemplateFlag;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }
}
