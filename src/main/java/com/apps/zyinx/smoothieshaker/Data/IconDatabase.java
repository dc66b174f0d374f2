package com.apps.zyinx.smoothieshaker.Data;

import android.content.Context;

import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the icon names of all ingredients to their drawable resource ids
 */
public class IconDatabase {

    // Maps drawable names to the resource ids
    private HashMap<String, Integer> mNameResMapping = new HashMap<>();

    public IconDatabase(Context context, List<Fruit> fruits, List<Fluid> fluids)
    {
        // If any argument is null the map stays empty, and every lookup then returns 0.
        if(context == null || fruits == null || fluids == null) return;

        // Put all in list
        ArrayList<Ingredient> ingredientsTmp = new ArrayList<>();
        ingredientsTmp.addAll(fruits);
        ingredientsTmp.addAll(fluids);

        // Check for each ingredient if drawable exists and if yes, save in map
        for (Ingredient ingredient : ingredientsTmp)
        {

            // getIdentifier returns 0 when no drawable has this name. Such names are left out, and
            // ingredients that share an image name share one entry.
            int resId = context.getResources().getIdentifier(ingredient.getImageResName(), "drawable", context.getPackageName());
            if (resId != 0) {
                mNameResMapping.put(ingredient.getImageResName(), resId);
            }
        }
    }

    /**
     * Returns the id of a drawable with the given name. Returns 0 if not available.
     *
     * @param resName Name of drawable
     * @return R id of resource
     */
    public int getResIdByName(String resName)
    {
        Integer resId = mNameResMapping.get(resName);
        return resId == null ? 0 : resId;
    }
}
