/*
 * Value object for a label printing template: a title, label and spec type codes, a default flag,
 * and the template body held both as text and as JSON text, keyed by id and uid. It is a pure data
 * holder, and nothing keeps the two template forms in step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkLabelPrintingTemplate implements Serializable {
    /**
     * isDefault is an int rather than a boolean, and this class sets no rule on how many templates
     * may be default.
     */
    private int isDefault;
    private long uid;
    private String title;
    private int id;
    private int userId;
    private int labelType;
    private int specType;
    /**
     * template and templateJson are set separately; changing one leaves the other as it was.
     */
    private String template;
    /**
     * Free text kept alongside the int specType; neither is checked against the other.
     */
    private String specTypeValue;
    private String templateJson;

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getSpecType() {
        return specType;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getSpecTypeValue() {
        return specTypeValue;
    }

    public void setSpecTypeValue(String specTypeValue) {
        this.specTypeValue = specTypeValue;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }
}
