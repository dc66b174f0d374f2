/*
 * Turns a finished smoothie into display text: a short name, an ingredient list, a nutrition
 * summary and numbered preparation steps. Each method reads the smoothie's fruit map and fluid and
 * resolves names through the activity's ingredient database and Android plural resources.
 * getQuantity turns a one-piece fruit's amount into a piece count, which getIngredientName and the
 * preparation steps use to pick singular or plural forms.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import android.content.Context;
import android.content.res.Resources;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.apps.zyinx.smoothieshaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmoothieNameGenerator {
    private static final int CHARS_FROM_INGREDIENT_NAME = 3;
    private static final int INGREDIENTS_FOR_NAME = 3;

    private Context mContext;
    private Resources mRes;
    private IngredientDatabase mIngredientDB;

    /**
     * The context must be a MixerActivity, since the ingredient database is taken from it; any
     * other context fails the cast.
     */
    public SmoothieNameGenerator(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        mIngredientDB = ((MixerActivity) context).getIngredientsDB();
    }

    public String createFancySmoothieName(Smoothie smoothie) {
        String temp;
        // The prefix comes from the fluid id: fl1 gives Frozen, fl3 gives Light, no fluid gives
        // Pure, and any other gives none; trim drops the leading space in that last case.
        switch (smoothie.getFluid() == null ? "" : smoothie.getFluid().getUniqueId()) {
            case "fl1":
                temp = "Frozen";
                break;
            case "fl3":
                temp = "Light";
                break;
            case "":
                temp = "Pure";
                break;
            default:
                temp = "";
                break;
        }
        temp += " ";
        int i = 0;

        for (Fruit ingredient : smoothie.getFruits().keySet()) {
            // Uses the quantity-0 plural form, and names shorter than three characters are skipped
            // and not counted. Example: prefix Light with Bananas and Apples gives Light BanApp.
            String iName = mRes.getQuantityString(mIngredientDB.getResIdByName(
                            ingredient.getNameResName()), 0);
            if (iName.length() < CHARS_FROM_INGREDIENT_NAME) {
                continue;
            }
            temp += iName.substring(0, CHARS_FROM_INGREDIENT_NAME);
            // The loop stops after the third accepted fruit: up to three 3-character pieces, in
            // the fruit map's iteration order.
            if (++i == INGREDIENTS_FOR_NAME) {
                break;
            }
        }

        return temp.trim();
    }

    public String getIngredientsString(Smoothie smoothie) {
        String temp = "";
        for (Map.Entry<Fruit, Integer> entry : smoothie.getFruits().entrySet()) {
            // Spaces become non-breaking so one ingredient entry is not split across lines.
            // Without a fluid the text ends with the separator ", ".
            temp += getIngredientString(entry.getKey(), entry.getValue(), smoothie.isJustCompleteServingSizes()).replace(" ", "\u00A0") + ", ";
        }
        if (smoothie.getFluid() != null) {
            temp += mRes.getString(R.string.fluid_amount,
                    mContext.getString(
                            mIngredientDB.getResIdByName(smoothie.getFluid().getNameResName())),
                    smoothie.getFluidAmount()).replace(" ", "\u00A0");
        }
        return temp;
    }

    private String getIngredientString(Fruit ingredient, int amount, boolean justCompleteServingSizes) {
        // One-piece fruits in complete-serving mode show a piece count with the serving size. Any
        // other fruit shows its amount, with the plural form chosen by the amount in complete mode
        // and by 1 otherwise.
        if (ingredient.isOnePiece() && justCompleteServingSizes) {
            int tempAmount = getQuantity(ingredient, amount);
            return mContext.getString(R.string.ingredient_one_pcs,
                    getIngredientName(ingredient, amount),
                    tempAmount, (int) ingredient.getServingSize());
        } else {
            return mContext.getString(R.string.ingredient_not_one_pcs,
                    mRes.getQuantityString(
                            mIngredientDB.getResIdByName(ingredient.getNameResName()),
                            justCompleteServingSizes ? amount : 1),
                    amount);
        }
    }

    private int getQuantity(Fruit ingredient, int amount) {
        // Truncating division: 250 with a serving size of 120 gives 2 pieces.
        return ingredient.isOnePiece() ? (int) (amount / ingredient.getServingSize()) : amount;
    }

    private String getIngredientName(Fruit ingredient, int amount) {
        return mRes.getQuantityString(mIngredientDB.getResIdByName(
                ingredient.getNameResName()), getQuantity(ingredient, amount));
    }

    public String getNutritionsString(Smoothie smoothie) {
        String temp = "";
        temp += mContext.getString(R.string.energy, (int) smoothie.getEnergy()) + ", ";
        temp += mContext.getString(R.string.protein, (int) smoothie.getProtein()) + ", ";
        temp += mContext.getString(R.string.carbohydrates, (int) smoothie.getCarbohydrates()) + ", ";
        temp += mContext.getString(R.string.sugar, (int) smoothie.getSugar()) + ", ";
        // Values are truncated to int, and fat that truncates to 0 uses the fat_lower_than_1 text
        // instead of showing 0.
        if ((int) smoothie.getFat() == 0) {
            temp += mContext.getString(R.string.fat_lower_than_1) + ", ";
        } else {
            temp += mContext.getString(R.string.fat, (int) smoothie.getFat()) + ", ";
        }
        temp += mContext.getString(R.string.fiber, (int) smoothie.getFiber());
        return temp;
    }

    /**
     * Steps are numbered in order: step 1 first, then one step per fruit with a special
     * preparation resource, one joint peel step, one joint cut step, and the mix step last.
     * Example: one special fruit plus peel and cut gives steps 1 to 5.
     */
    public String getPreparationSteps(Smoothie smoothie) {
        String temp = "";
        int i = 1;
        temp += mContext.getString(R.string.prepstep_1, 1) + "\n";
        // Advanced past the fixed first step, so the next step is numbered 2.
        i++;
        for (Map.Entry<Fruit, Integer> entry : smoothie.getFruits().entrySet()) {
            // The quantity form counts pieces for one-piece fruits, as getIngredientName does.
            if (entry.getKey().getPreparationStepResName() != null) {
                String ingredientName = mRes.getQuantityString(
                        mIngredientDB.getResIdByName(entry.getKey().getPreparationStepResName())
                        , getQuantity(entry.getKey(), entry.getValue()));
                temp += mContext.getString(R.string.prepstep_special, i++, ingredientName) + "\n";
            }
        }

        List<String> ingredientsWithNeededPeelSteps = new ArrayList<>();
        for (Map.Entry<Fruit, Integer> entry : smoothie.getFruits().entrySet()) {
            if (entry.getKey().isNeedsToPeel()) {
                ingredientsWithNeededPeelSteps.add(getIngredientName(entry.getKey()
                        , entry.getValue()));
            }
        }
        // Names are joined with commas, and the last of two or more is wrapped by
        // prepstep_last_name after a space; a single name is used as is.
        if (!ingredientsWithNeededPeelSteps.isEmpty()) {
            String listString = "";
            listString += ingredientsWithNeededPeelSteps.get(0);
            for (int ii = 1; ii < ingredientsWithNeededPeelSteps.size(); ii++) {
                if (ii == ingredientsWithNeededPeelSteps.size() - 1) {
                    listString += " " + mContext.getString(R.string.prepstep_last_name
                            , ingredientsWithNeededPeelSteps.get(ii));
                } else {
                    listString += ", " + ingredientsWithNeededPeelSteps.get(ii);
                }
            }

            temp += mContext.getString(R.string.prepstep_peel, i++, listString) + "\n";
        }

        List<String> ingredientsWithNeededCutSteps = new ArrayList<>();
        for (Map.Entry<Fruit, Integer> entry : smoothie.getFruits().entrySet()) {
            if (entry.getKey().isNeedsToCut()) {
                ingredientsWithNeededCutSteps.add(getIngredientName(entry.getKey()
                        , entry.getValue()));
            }
        }
        // Built the same way as the peel list, as its own numbered step.
        if (!ingredientsWithNeededCutSteps.isEmpty()) {
            String listString = "";
            listString += ingredientsWithNeededCutSteps.get(0);
            for (int ii = 1; ii < ingredientsWithNeededCutSteps.size(); ii++) {
                if (ii == ingredientsWithNeededCutSteps.size() - 1) {
                    listString += " " + mContext.getString(R.string.prepstep_last_name
                            , ingredientsWithNeededCutSteps.get(ii));
                } else {
                    listString += ", " + ingredientsWithNeededCutSteps.get(ii);
                }
            }

            temp += mContext.getString(R.string.prepstep_cut, i++, listString) + "\n";
        }
        // The mix step takes the next free number without advancing i.
        temp += mContext.getString(R.string.prepstep_mix, i);
        return temp;
    }
}
