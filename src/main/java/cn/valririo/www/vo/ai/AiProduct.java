package cn.valririo.www.vo.ai;

import java.io.Serializable;

/**
 * A product candidate of a detected box: its category (barcode) and the confidence in percent.
 */
public class AiProduct implements Serializable {
    private String category;
    private String originalCategory;
    private float confidence;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOriginalCategory() {
        return originalCategory;
    }

    public void setOriginalCategory(String originalCategory) {
        this.originalCategory = originalCategory;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
