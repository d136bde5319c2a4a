package com.garsafen.bean;

import java.io.Serializable;

/**
 * A box found in a picture: its corners [x1, y1, x2, y2] and the candidate categories with their
 * scores, best first.
 */
public class RecBox implements Serializable {
    private float[] box;
    private String[] categories;
    private float[] scores;

    public RecBox() {
    }

    public RecBox(float[] box, String[] categories, float[] scores) {
        this.box = box;
        this.categories = categories;
        this.scores = scores;
    }

    public float[] getBox() {
        return box;
    }

    public void setBox(float[] box) {
        this.box = box;
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public float[] getScores() {
        return scores;
    }

    public void setScores(float[] scores) {
        this.scores = scores;
    }
}
