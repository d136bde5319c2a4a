package com.garsafen.bean.request;

/**
 * A bakery (box detection) recognition request, with the detection mode or its configuration.
 */
public class FoodBakeAiRequest extends BaseAiRequest {
    private int mode;
    private String config;

    public FoodBakeAiRequest(int mode) {
        this.mode = mode;
    }

    public FoodBakeAiRequest(String config) {
        this.config = config;
    }

    public int getMode() {
        return mode;
    }

    public String getConfig() {
        return config;
    }
}
