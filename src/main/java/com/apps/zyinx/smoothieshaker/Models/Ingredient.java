/*
 * Base nutrient record shared by fruits and fluids: name and image resource names, six nutrient
 * values, an on/off flag, a per-smoothie cap and a type. Identity rests on uniqueId alone, so two
 * ingredients with the same id are equal in maps and sets even when their nutrients differ.
 */
package com.apps.zyinx.smoothieshaker.Models;

import com.apps.zyinx.smoothieshaker.Data.IngredientType;

import java.io.Serializable;

public class Ingredient implements Serializable {
    protected String uniqueId;

    protected String nameResName;

    protected String imageResName;

    protected float energy;

    protected float protein;

    protected float carbohydrates;

    protected float sugar;

    protected float fat;

    protected float fiber;

    /**
     * Transient, so Java serialization skips it; the first non-serializable superclass is Object,
     * so this initializer does not run on deserialization and a restored ingredient reads false.
     */
    protected transient boolean enabled = true;

    /**
     * Integer.MAX_VALUE means no cap until setMaxValuePerSmoothie is called.
     */
    private int maxValuePerSmoothie = Integer.MAX_VALUE;

    protected IngredientType ingredientType = IngredientType.NOT_GREEN;


    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getNameResName() {
        return nameResName;
    }

    public String getImageResName() {
        return imageResName;
    }

    public float getEnergy() {
        return energy;
    }

    public float getProtein() {
        return protein;
    }

    public float getCarbohydrates() {
        return carbohydrates;
    }

    public float getSugar() {
        return sugar;
    }

    public float getFat() {
        return fat;
    }

    public float getFiber() {
        return fiber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxValuePerSmoothie() {
        return maxValuePerSmoothie;
    }

    public void setMaxValuePerSmoothie(int maxValuePerSmoothie) {
        this.maxValuePerSmoothie = maxValuePerSmoothie;
    }

    /**
     * uniqueId must be non-null before equals or hashCode runs, since both call methods on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Ingredient) {
            return getUniqueId().equals(((Ingredient) obj).getUniqueId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    public IngredientType getIngredientType() {
        return ingredientType;
    }

    public void setIngredientType(IngredientType ingredientType) {
        this.ingredientType = ingredientType;
    }
}
