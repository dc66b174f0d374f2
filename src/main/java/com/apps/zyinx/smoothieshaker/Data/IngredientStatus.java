package com.apps.zyinx.smoothieshaker.Data;

/**
 * Status of ingredient
 */
public enum IngredientStatus {
    /**
     * ALL skips status filtering; the other two keep matching ingredients.
     */
    ALL, ENABLED, DISABLED;
}
