/*
 * Carries an int type and optionally a Product; the one-argument constructor sets only type.
 */
package cn.valririo.www.otto;

/**
 * A weight reading for AI recognition.
 */
public class AiWeightEvent {
    private int type;
    /**
     * product stays null until setProduct is called, so receivers should check it before use.
     */
    private cn.valririo.www.mo.Product product;

    public AiWeightEvent() {
    }

    public AiWeightEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public cn.valririo.www.mo.Product getProduct() {
        return product;
    }

    public void setProduct(cn.valririo.www.mo.Product product) {
        this.product = product;
    }
}
