/*
 * Pairs a service project type name with its content text; ServiceProject keeps a list of these,
 * and both fields stay null until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ServiceProjectItem implements Serializable {
    private String serviceProjectTypeName;
    private String serviceContent;

    public String getServiceProjectTypeName() {
        return serviceProjectTypeName;
    }

    public void setServiceProjectTypeName(String serviceProjectTypeName) {
        this.serviceProjectTypeName = serviceProjectTypeName;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }
}
