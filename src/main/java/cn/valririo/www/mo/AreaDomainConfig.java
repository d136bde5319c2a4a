/*
 * Serializable pair of a domain string and an integer type, each read and replaced as given by its
 * getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AreaDomainConfig implements Serializable {
    private String domain;
    private int type;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
