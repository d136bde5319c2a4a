/*
 * Carries the boxes of one box-detection result.
 */
package com.garsafen.bean.response;

import com.garsafen.bean.RecBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The boxes found in a bakery picture.
 */
public class FoodBakeAiResponse extends BaseAiResponse {
    private final ArrayList<RecBox> recBoxes;

    public FoodBakeAiResponse(List<? extends RecBox> recBoxes) {
        // A null argument becomes an empty list, so getRecBoxes never returns null; otherwise the
        // entries are copied into a new list that later changes to the caller's list don't reach.
        this.recBoxes = recBoxes == null ? new ArrayList<>() : new ArrayList<>(recBoxes);
    }

    public ArrayList<RecBox> getRecBoxes() {
        return recBoxes;
    }
}
