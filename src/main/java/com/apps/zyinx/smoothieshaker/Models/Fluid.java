/*
 * Holds the nutrient values of a liquid ingredient, storing them straight into the inherited
 * Ingredient fields with no scaling.
 */
package com.apps.zyinx.smoothieshaker.Models;

import com.apps.zyinx.smoothieshaker.Data.IngredientType;

public class Fluid extends Ingredient {

    /**
     * Leaves ingredientType at the Ingredient default of NOT_GREEN and uniqueId unset; uniqueId
     * must be set before the fluid is compared or hashed.
     */
    public Fluid(String nameResName, float energy, float protein, float carbohydrates, float sugar, float fat, float fiber, String imageResName) {
        this.nameResName = nameResName;
        this.energy = energy;
        this.protein = protein;
        this.carbohydrates = carbohydrates;
        this.sugar = sugar;
        this.fat = fat;
        this.fiber = fiber;
        this.imageResName = imageResName;
    }

    /**
     * Same as the shorter constructor, but the caller picks the type instead of taking the
     * default.
     */
    public Fluid(String nameResName, float energy, float protein, float carbohydrates, float sugar, float fat, float fiber, String imageResName, IngredientType ingredientType) {
        this.nameResName = nameResName;
        this.energy = energy;
        this.protein = protein;
        this.carbohydrates = carbohydrates;
        this.sugar = sugar;
        this.fat = fat;
        this.fiber = fiber;
        this.imageResName = imageResName;
        this.ingredientType = ingredientType;
    }
}
