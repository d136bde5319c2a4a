package com.garsafen.bean;

import java.io.Serializable;

/**
 * One candidate of a fresh-food recognition: the recognized name (barcode or category) and its score.
 */
public class AiFreshTwoResult implements Serializable {
    private String name;
    private float score;

    public AiFreshTwoResult() {
    }

    public AiFreshTwoResult(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
