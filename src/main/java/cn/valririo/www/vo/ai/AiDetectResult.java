package cn.valririo.www.vo.ai;

import java.io.Serializable;
import java.util.List;

/**
 * A box found in the picture and the products it may hold, best first.
 */
public class AiDetectResult implements Serializable {
    private AiLocation location;
    private List<AiProduct> aiProducts;

    public AiDetectResult() {
    }

    public AiDetectResult(AiLocation location, List<AiProduct> aiProducts) {
        this.location = location;
        this.aiProducts = aiProducts;
    }

    public AiLocation getLocation() {
        return location;
    }

    public List<AiProduct> getAiProducts() {
        return aiProducts;
    }
}
