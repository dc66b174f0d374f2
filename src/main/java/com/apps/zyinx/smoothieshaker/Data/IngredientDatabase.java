/*
 * Builds a fixed in-memory catalog of fruits and fluids, gives each a sequential unique id, and
 * sets each one's enabled flag from a caller-supplied map keyed by those ids. It then resolves
 * each ingredient's name resource, and some fruits' preparation-step resources, to resource ids by
 * name and caches them. Callers read filtered, sorted copies of the lists, look up localized
 * names, or find an ingredient by id. The constructor must build both lists before filling the
 * resource cache, because the cache loops walk those lists.
 */
package com.apps.zyinx.smoothieshaker.Data;

import android.content.Context;

import com.apps.zyinx.smoothieshaker.Helpers.IngredientComparator;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Database for storing all ingredients
 */
public class IngredientDatabase {

    // Context
    private Context mContext;
    // Lists of fruits and fluids
    private ArrayList<Fruit> mFruits;
    /**
     * Holds fluids with ids "fl0", "fl1", … in insertion order, separate from the fruit ids, which
     * start with "fr".
     */
    private ArrayList<Fluid> mFluids;

    // Maps resource string names to the resource ids
    private HashMap<String, Integer> mNameResMapping;

    // Map to encode enabled status of ingredient with key of its unique id
    private HashMap<String, Boolean> mIngredientEnabledStatus;

    /**
     * The status map must be non-null and assigned before the init calls, because addIngredient
     * reads it for every ingredient it stores.
     */
    public IngredientDatabase(Context context, HashMap<String, Boolean> ingredientEnabledStatus)
    {
        mContext = context;
        mIngredientEnabledStatus = ingredientEnabledStatus;

        // Init mapping
        mNameResMapping = new HashMap<>();

        // Init all ingredients
        initFruits();
        // Both lists exist from here on, so the loops below can register their resource names.
        initFluids();

        // Save accessible string ids in map
        for(Fruit ingredient : mFruits)
        {
            // Add name string resource
            addResToMappingIfExists(ingredient.getNameResName(), "plurals");

            // Only fruits given a preparation step name are checked. Fruit names are registered as
            // plurals and fluid names as strings, which matches how getIngredientName reads them
            // back.
            if(ingredient.getPreparationStepResName() != null) {
                addResToMappingIfExists(ingredient.getPreparationStepResName(), "plurals");
            }
        }
        for(Fluid ingredient : mFluids)
        {
            addResToMappingIfExists(ingredient.getNameResName(), "string");
        }

    }

    /**
     * Saves the id of the resource in the mapping if the resource exists.
     *
     * @param resName Name of resource
     * @param resType Type of resource e.g. drawable, plurals, string
     * @return true if the resource exists
     */
    private boolean addResToMappingIfExists(String resName, String resType)
    {
        // getIdentifier returns 0 when no resource of that name and type exists in the package.
        // Such names are left out of the cache, so getResIdByName later reports 0 for them.
        int resId = mContext.getResources().getIdentifier(resName, resType, mContext.getPackageName());
        if(resId != 0) {
            mNameResMapping.put(resName, resId);
            return true;
        }
        return false;
    }

    /**
     * Initializes all the fruits and saves them in list
     */
    private void initFruits()
    {
        // The order of the addIngredient calls fixes the ids. Banana becomes "fr0" and apple "fr5"
        // (sixth added), and the last of the 24 fruits, date, becomes "fr23". Inserting or
        // reordering entries shifts the ids, so saved enabled states would then apply to different
        // fruits.
        mFruits = new ArrayList<>();

        addIngredient(new Fruit("fruit_banana", 120, 96, 1.0f, 22.0f, 17.2f, 0.2f, 2.0f, true, true, true, "ic_014_banana"));
        addIngredient(new Fruit("fruit_blueberries", 30, 42, 0.6f, 7.4f, 7.3f, 0.6f, 4.9f, false, false, false, "ic_016_blueberry"));
        addIngredient(new Fruit("fruit_kiwi", 70, 51, 1.0f, 9.1f, 9.0f, 0.6f, 2.1f, true, true, true, "ic_067_kiwi"));
        addIngredient(new Fruit("fruit_strawberries", 20, 32, 0.8f, 5.5f, 0.4f, 2.0f, 2.0f, false, false, false, "ic_021_strawberry"));
        addIngredient(new Fruit("fruit_pear", 160, 52, 0.5f, 12.4f, 11.0f, 0.3f, 3.0f, true, false, true, "ic_012_pear"));
        Fruit apple = new Fruit("fruit_apple", 130, 52, 0.3f, 11.4f, 10.3f, 0.4f, 2.4f, true, true, true, "ic_001_apple");
        apple.setPreparationStepResName("prepstep_special_apple");
        addIngredient(apple);

        Fruit mango = new Fruit("fruit_mango", 200, 58, 0.6f, 12.5f, 12.5f, 0.5f, 1.7f, true, true, true, "ic_024_mango");
        mango.setPreparationStepResName("prepstep_special_mango");
        addIngredient(mango);

        addIngredient(new Fruit("fruit_grapes", 30, 71, 1.0f, 15.6f, 15.6f, 0.3f, 0.8f, false, false, false, "ic_080_grapes"));
        addIngredient(new Fruit("fruit_raspberries", 30, 34, 1.3f, 4.8f, 4.6f, 0.3f, 4.7f, false, false, false, "ic_020_raspberry"));
        Fruit lemon = new Fruit("fruit_lemon", 80, 36, 1.1f, 9.0f, 3.0f, 0.3f, 2.5f, true, true, true, "ic_045_lemon");
        lemon.setMaxValuePerSmoothie(1);
        addIngredient(lemon);

        Fruit cherries = new Fruit("fruit_cherries", 20, 63, 0.9f, 13.3f, 13.3f, 0.3f, 1.5f, false, false, false, "ic_015_cherry");
        cherries.setPreparationStepResName("prepstep_special_cherry");
        addIngredient(cherries);
        addIngredient(new Fruit("fruit_orange", 130, 43, 1f, 8.3f, 8.2f, 0.2f, 1.6f, true, true, true, "ic_034_orange"));

        Fruit melon = new Fruit("fruit_melon", 200, 55, 0.9f, 13.1f, 5.3f, 0.1f, 1.0f, false, false, true, "ic_040_melon");
        melon.setPreparationStepResName("prepstep_special_melon");
        addIngredient(melon);

        Fruit pomegranate = new Fruit("fruit_pomegranate", 150, 78, 0.7f, 16.7f, 16.7f, 0.6f, 2.2f, true, false, false, "ic_002_pomegranate");
        pomegranate.setPreparationStepResName("prepstep_special_pomegranate");
        addIngredient(pomegranate);

        Fruit peach = new Fruit("fruit_peach", 120, 41, 0.7f, 8.9f, 8.0f, 0.1f, 1.9f, true, false, true, "ic_068_peach");
        peach.setPreparationStepResName("prepstep_special_peach");
        addIngredient(peach);

        Fruit passionFruit = new Fruit("fruit_passion_fruit", 50, 67, 2.4f, 9.5f, 9.5f, 0.4f, 1.4f, true, false, false, "ic_059_passion_fruit");
        passionFruit.setPreparationStepResName("prepstep_special_passionfruit");
        addIngredient(passionFruit);

        Fruit cucumber = new Fruit("fruit_cucumber", 200, 12, 0.6f, 2.2f, 1.4f, 0.2f, 0.7f, false, false, true, "ic_004_cucumber");
        // Only the fruits given a type here are marked GREEN. The rest keep whatever type Fruit
        // assigns by default.
        cucumber.setIngredientType(IngredientType.GREEN);
        addIngredient(cucumber);

        Fruit broccoli = new Fruit("fruit_broccoli", 200, 26, 3.8f, 2.7f, 2.6f, 0.2f, 3.0f, false, false, true, "ic_025_broccoli");
        broccoli.setIngredientType(IngredientType.GREEN);
        addIngredient(broccoli);

        Fruit spinach = new Fruit("fruit_spinach", 50, 23, 2.9f, 1.4f, 0.4f, 0.4f, 2.2f, false, false, true, "ic_030_spinach");
        spinach.setIngredientType(IngredientType.GREEN);
        addIngredient(spinach);

        Fruit ginger = new Fruit("fruit_ginger", 10, 23, 2.9f, 1.4f, 0.4f, 0.4f, 2.2f, false, true, true, "ic_028_ginger");
        ginger.setMaxValuePerSmoothie(3);
        ginger.setPreparationStepResName("prepstep_special_ginger");
        ginger.setIngredientType(IngredientType.GREEN);
        addIngredient(ginger);

        Fruit avocado = new Fruit("fruit_avocado", 250, 217, 1.9f, 0.4f, 0.4f, 23.5f, 6.3f, true, true, true, "ic_056_avocado");
        avocado.setIngredientType(IngredientType.GREEN);
        avocado.setPreparationStepResName("prepstep_special_avocado");
        addIngredient(avocado);

        Fruit rhubarb = new Fruit("fruit_rhubarb", 50, 13, 0.6f, 1.3f, 1.1f, 0.1f, 3.2f, true, false, true, "ic_075_rhubarb");
        rhubarb.setIngredientType(IngredientType.GREEN);
        addIngredient(rhubarb);

        Fruit lettuce =new Fruit("fruit_lettuce", 100, 14, 1.3f, 2.0f, 2.0f, 0f, 1.6f, false, false, true, "ic_076_lettuce");
        lettuce.setIngredientType(IngredientType.GREEN);
        addIngredient(lettuce);

        Fruit date = new Fruit("fruit_date", 15, 274, 2.0f, 73.0f, 65.3f, 1.0f, 8.0f, false, false, false, "ic_069_date");
        date.setMaxValuePerSmoothie(3);
        date.setPreparationStepResName("prepstep_special_date");
        addIngredient(date);
    }

    /**
     * Initializes all the fluids and saves them in list
     */
    private void initFluids()
    {
        mFluids = new ArrayList<>();

        // Every fluid is typed BOTH, so filterIngredients keeps fluids under any type filter.
        // Water is "fl0" and oat milk "fl5".
        addIngredient(new Fluid("fluid_water", 0, 0, 0, 0, 0, 0, "ic_water", IngredientType.BOTH));
        addIngredient(new Fluid("fluid_ice_cubes", 0, 0, 0, 0, 0, 0, "ic_ice_cubes", IngredientType.BOTH));
        addIngredient(new Fluid("fluid_whole_milk", 64, 3.3f, 4.8f, 4.8f, 3.5f, 9.0f, "ic_milk", IngredientType.BOTH));
        addIngredient(new Fluid("fluid_light_milk", 47, 3.5f, 5f, 5f, 1.5f, 0f, "ic_milk", IngredientType.BOTH));
        addIngredient(new Fluid("fluid_orange_juice", 43, 0.7f, 9f, 9f, 0.2f, 0.2f, "ic_orange_juice", IngredientType.BOTH));
        addIngredient(new Fluid("fluid_oat_milk", 48, 0.6f, 8.5f, 3.7f, 1.3f, 0.1f, "ic_oat_milk", IngredientType.BOTH));
    }

    /**
     * Returns the id of the resource. Returns 0 if not available.
     *
     * @param resName Name of resource
     * @return id of resource
     */
    public int getResIdByName(String resName)
    {
        // Names missing from the cache give null, which is turned into 0 here instead of being
        // unboxed.
        Integer resId = mNameResMapping.get(resName);
        return resId == null ? 0 : resId;
    }

    /**
     * Returns the localized name of the ingredient
     *
     * @param ingredient The ingredient
     * @return Name of the ingredient, null if no resource exists
     */
    public String getIngredientName(Ingredient ingredient)
    {
        // A name that was not cached gives 0, and the method then returns null instead of calling
        // into the resources.
        int resId = getResIdByName(ingredient.getNameResName());
        // Non existent
        if(resId == 0) return null;

        // Is fluid
        if (ingredient.getClass() == Fluid.class) {
            // The class check is exact, so only objects whose class is exactly Fluid are read as
            // plain strings here.
            return mContext.getString(resId);
        }
        // Is fruit
        else {
            // Fruit names are plurals resources, and a quantity of 1 selects the singular form.
            return mContext.getResources().getQuantityString(resId, 1);
        }
    }

    private void addIngredient(Ingredient ingredient)
    {
        if(ingredient.getClass() == Fruit.class)
        {
            // The id is the prefix plus the list size before adding, so ids in each list count up
            // from 0 with no gaps.
            ingredient.setUniqueId("fr"+mFruits.size());
            mFruits.add((Fruit)ingredient);
        }
        else if(ingredient.getClass() == Fluid.class)
        {
            ingredient.setUniqueId("fl"+ mFluids.size());
            mFluids.add((Fluid)ingredient);
        }

        // An id missing from the map leaves the ingredient enabled, so ingredients with no saved
        // state start enabled.
        Boolean enabledStatus = mIngredientEnabledStatus.get(ingredient.getUniqueId());
        ingredient.setEnabled(enabledStatus == null ? true : enabledStatus);
    }

    public List<Fruit> getFruits(IngredientStatus statusFilter)
    {
        // BOTH as the type filter lets every type through, so only the status filter applies.
        return getFruits(statusFilter, IngredientType.BOTH);
    }

    public List<Fruit> getFruits(IngredientStatus statusFilter, IngredientType typeFilter)
    {
        // filterIngredients returns a new list, so the sort below never reorders mFruits and
        // cannot change which ids belong to which fruit.
        ArrayList<Fruit> fruits = filterIngredients(mFruits, statusFilter, typeFilter);

        // Sort list
        Collections.sort(fruits, new IngredientComparator(mContext.getResources(), this));

        return fruits;
    }

    public List<Fluid> getFluids(IngredientStatus statusFilter)
    {
        // Same as the fruit overload: passing BOTH turns off type filtering.
        return  getFluids(statusFilter, IngredientType.BOTH);
    }

    public List<Fluid> getFluids(IngredientStatus statusFilter, IngredientType typeFilter)
    {
        // Sorts a fresh filtered copy, so mFluids keeps its insertion order.
        ArrayList<Fluid> fluids = filterIngredients(mFluids, statusFilter, typeFilter);

        // Sort list
        Collections.sort(fluids, new IngredientComparator(mContext.getResources(), this));

        return fluids;
    }

    private <T extends Ingredient> ArrayList<T> filterIngredients(ArrayList<T> ingredients, IngredientStatus statusFilter, IngredientType typeFilter)
    {
        // New output list
        ArrayList<T> filteredIngredients = new ArrayList<>();

        // Filter by enabled status
        for(T ingredient : ingredients)
        {
            // With ALL, neither of these two checks skips anything. ENABLED drops disabled items
            // and DISABLED drops enabled ones.
            if(statusFilter == IngredientStatus.ENABLED && !ingredient.isEnabled())
                continue;
            if(statusFilter == IngredientStatus.DISABLED && ingredient.isEnabled())
                continue;

            // filter for BOTH, GREEN or NOT_GREEN
            if(typeFilter == IngredientType.BOTH || ingredient.getIngredientType() == IngredientType.BOTH)
            {
                // An ingredient typed BOTH passes any type filter. For example, with GREEN as the
                // filter, water (BOTH) is kept here.
                filteredIngredients.add(ingredient);
            }
            else if(typeFilter == ingredient.getIngredientType())
            {
                // Otherwise the types must match exactly, so a GREEN filter keeps cucumber and
                // drops any NOT_GREEN ingredient.
                filteredIngredients.add(ingredient);
            }
        }
        return filteredIngredients;
    }

    /**
     * Looks for an ingredient by uniqueId and returns it
     * @param id Unique id of the ingredient
     * @return null if ingredient not found
     */
    public Ingredient getIngredientByUniqueId(String id)
    {
        // Linear search through fruits first, then fluids. The "fr" and "fl" prefixes mean an id
        // can match in at most one list.
        for(Fruit fruit : mFruits)
        {
            if(fruit != null && fruit.getUniqueId().equals(id))
            {
                return fruit;
            }
        }

        for(Fluid fluid : mFluids)
        {
            if(fluid != null && fluid.getUniqueId().equals(id))
            {
                return fluid;
            }
        }

        // Reached when no fruit or fluid has this id, including ids past the end of either list,
        // such as "fr24".
        return null;
    }
}
