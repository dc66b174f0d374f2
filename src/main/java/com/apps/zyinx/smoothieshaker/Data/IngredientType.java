package com.apps.zyinx.smoothieshaker.Data;

/**
 * Type of ingredient. Color
 */
public enum IngredientType{
    /**
     * BOTH matches any filter, and as a filter accepts everything.
     */
    BOTH, GREEN, NOT_GREEN;
}
