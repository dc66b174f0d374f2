/*
 * Extends Ingredient with a serving size and preparation flags. The per-serving getters scale the
 * stored nutrient values, which Smoothie treats as amounts per 100 units, by servingSize/100.
 */
package com.apps.zyinx.smoothieshaker.Models;

public class Fruit extends Ingredient {
    private float servingSize;

    /**
     * Cached value of servingSize/100, computed once in the constructor; servingSize has no
     * setter, so the two stay in step.
     */
    private float servingSizeFactor;

    private boolean isOnePiece;

    private boolean needsToPeel;

    private boolean needsToCut;

    /**
     * Not set by the constructor, so it stays null until setPreparationStepResName is called.
     */
    private String preparationStepResName;

    public Fruit(String nameResName, float servingSize, float energy, float protein, float carbohydrates, float sugar, float fat, float fiber, boolean isOnePiece, boolean needsToPeel, boolean needsToCut, String imageResName) {
        this.nameResName = nameResName;
        this.servingSize = servingSize;
        this.energy = energy;
        this.protein = protein;
        this.carbohydrates = carbohydrates;
        this.sugar = sugar;
        this.fat = fat;
        this.fiber = fiber;
        this.isOnePiece = isOnePiece;
        this.needsToPeel = needsToPeel;
        this.needsToCut = needsToCut;
        this.imageResName = imageResName;
        // Float division, so a serving of 150 gives a factor of 1.5, and an energy of 50 per 100
        // then gives 75 per serving; a serving of 0 makes every per-serving value 0.
        servingSizeFactor = servingSize/100;
    }

    public boolean isOnePiece() {
        return isOnePiece;
    }

    public float getServingSize() {
        return servingSize;
    }

    public float getEnergyPerServing() {
        return energy*servingSizeFactor;
    }

    public float getProteinPerServing() {
        return protein*servingSizeFactor;
    }

    public float getCarbohydratesPerServing() {
        return carbohydrates*servingSizeFactor;
    }

    public float getSugarPerServing() {
        return sugar*servingSizeFactor;
    }

    public float getFatPerServing() {
        return fat*servingSizeFactor;
    }

    public float getFiberPerServing() {
        return fiber*servingSizeFactor;
    }

    public String getPreparationStepResName() {
        return preparationStepResName;
    }

    public void setPreparationStepResName(String preparationStepResName) {
        this.preparationStepResName = preparationStepResName;
    }

    public boolean isNeedsToPeel() {
        return needsToPeel;
    }

    public boolean isNeedsToCut() {
        return needsToCut;
    }
}
