/*
 * Supplies colors as ARGB ints: a fixed color for each listed ingredient unique id, and four
 * filling-and-details pairs for the shaker, chosen by name or at random. Both maps are filled in
 * the constructor and only read afterwards. Ingredients without an entry fall back to the shared
 * grey in mGreySmoothieColor.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import android.graphics.Color;

import com.apps.zyinx.smoothieshaker.Models.Ingredient;

import java.util.HashMap;

public class ColorController {
    public static int mGreySmoothieColor = Color.parseColor("#EADFD9");
    /**
     * The constructor puts a pair for every ShakerColorNames value, so a lookup by any name finds
     * a color.
     */
    private HashMap<ShakerColorNames, ShakerColor> mShakerColors = new HashMap<>();
    private HashMap<String, Integer> mIngredientColors;

    public enum ShakerColorNames {RED, BLUE, GREEN, YELLOW}

    public ColorController() {
        mShakerColors.put(ShakerColorNames.RED, new ShakerColor(Color.parseColor("#EA5664"), Color.parseColor("#AD482A")));
        mShakerColors.put(ShakerColorNames.BLUE, new ShakerColor(Color.parseColor("#3D557F"), Color.parseColor("#7AABFF")));
        mShakerColors.put(ShakerColorNames.GREEN, new ShakerColor(Color.parseColor("#59998D"), Color.parseColor("#0B4019")));
        mShakerColors.put(ShakerColorNames.YELLOW, new ShakerColor(Color.parseColor("#FFDB6A"), Color.parseColor("#7F6E35")));

        mIngredientColors = new HashMap<>();
        // All ids in one array share a color; an id listed in two arrays would keep the color
        // assigned later.
        for(String id : new String[] {"fr6", "fr11", "fl4"})
            mIngredientColors.put(id, Color.parseColor("#FFB725"));
        for(String id : new String[] {"fr3", "fr8", "fr10", "fr13"})
            mIngredientColors.put(id, Color.parseColor("#EA5664"));
        for(String id : new String[] {"fr2", "fr16", "fr17", "fr18"})
            mIngredientColors.put(id, Color.parseColor("#A3CF30"));
        for(String id : new String[] {"fr1"})
            mIngredientColors.put(id, Color.parseColor("#B377D7"));
        for(String id : new String[] {"fr0", "fr4", "fr5", "fr7", "fr9"})
        mIngredientColors.put(id, Color.parseColor("#FFDE9E"));
    }

    public class ShakerColor {
        private int mFilling;
        private int mDetails;

        public ShakerColor(int filling, int details) {
            this.mFilling = filling;
            this.mDetails = details;
        }

        public int getFilling() {
            return mFilling;
        }

        public int getDetails() {
            return mDetails;
        }
    }

    public int getColorForIngredient(Ingredient ingredient) {
        // Ids that are not in the map give the grey default instead of null.
        Integer color = mIngredientColors.get(ingredient.getUniqueId());
        return color == null ? mGreySmoothieColor : color;
    }

    public ShakerColor getRandomShakerColor() {
        // Copies the four pairs into an array and picks an index from 0 to size - 1 through
        // Randomizer.
        ShakerColor[] fillings = mShakerColors.values().toArray(new ShakerColor[0]);
        return fillings[Randomizer.getRandomValue(0, mShakerColors.size() - 1)];
    }

    public ShakerColor getShakerColor(ShakerColorNames shakerColorName) {
        return mShakerColors.get(shakerColorName);
    }
}
