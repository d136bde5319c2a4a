/*
 * Carries a scale reading: a type, a status, and BigDecimal weight and tare that are both null
 * until set.
 */
package cn.valririo.www.otto;

/**
 * A scale reading.
 */
public class ScaleEvent {
    private int type;
    private int status;
    /**
     * Compare with compareTo, not equals, because BigDecimal equals counts scale: 1.0 and 1.00 are
     * not equal, yet they compare as 0.
     */
    private java.math.BigDecimal weight;
    private java.math.BigDecimal tare;

    public ScaleEvent() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public java.math.BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(java.math.BigDecimal weight) {
        this.weight = weight;
    }

    public java.math.BigDecimal getTare() {
        return tare;
    }

    public void setTare(java.math.BigDecimal tare) {
        this.tare = tare;
    }
}
