/*
 * Sorts ingredients alphabetically by their localized display names. Each ingredient's
 * name-resource name is turned into a resource id through the ingredient database, and that id is
 * then read from Resources.
 */
package com.apps.zyinx.smoothieshaker.Helpers;

import android.content.res.Resources;
import android.util.Log;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;

import java.util.Comparator;

public class IngredientComparator implements Comparator<Ingredient> {
    private Resources mRessources;
    private IngredientDatabase mIngredientDb;

    public IngredientComparator(Resources ressources, IngredientDatabase ingredientDatabase) {
        mRessources = ressources;
        mIngredientDb = ingredientDatabase;
    }

    @Override
    public int compare(Ingredient o1, Ingredient o2) {
        try {
            String o1_name;
            String o2_name;
            // Fruit names are plural resources read with quantity 1. The lookup kind for both
            // names is chosen from o1's class alone, so both arguments are expected to be of the
            // same kind.
            if (o1.getClass() == Fruit.class) {
                o1_name = mRessources.getQuantityString(mIngredientDb.getResIdByName(o1.getNameResName()), 1);
                o2_name = mRessources.getQuantityString(mIngredientDb.getResIdByName(o2.getNameResName()), 1);
            } else {
                o1_name = mRessources.getString(mIngredientDb.getResIdByName(o1.getNameResName()));
                o2_name = mRessources.getString(mIngredientDb.getResIdByName(o2.getNameResName()));
            }
            // String.compareTo is case-sensitive and orders by UTF-16 code units, not by locale
            // collation.
            return o1_name.compareTo(o2_name);
        }
        catch (Exception e){
            Log.d("asd", "asd");
        }
        return 1;

    }
}
