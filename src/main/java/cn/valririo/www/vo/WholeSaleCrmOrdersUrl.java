/*
 * Exposes one public String field directly, with no accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class WholeSaleCrmOrdersUrl implements Serializable {
    public String crmOrdersUrl;
}
