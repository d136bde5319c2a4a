package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * How a client printer is reached: portType 1 means a network printer whose address is portValue.
 */
public class PrinterPortTypeRule implements Serializable {
    private int portType;
    private String portValue;

    public int getPortType() {
        return portType;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getPortValue() {
        return portValue;
    }

    public void setPortValue(String portValue) {
        this.portValue = portValue;
    }
}
