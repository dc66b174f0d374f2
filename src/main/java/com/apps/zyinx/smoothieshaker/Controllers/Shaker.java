/*
 * Builds one random smoothie from the enabled fruits and fluids of the settings' ingredient type.
 * shakeIt checks that the settings can be met, then draws a fruit count and a fluid share, and
 * splits the rest of the size among the fruits via generateRatios. Each fruit slot is filled
 * through selectPossibleFruit and rounded down to whole servings or MIN_FILLING_STEPS, and the
 * cut-off is passed to the next slot, so the last fruit's leftover ends up in the fluid. The fluid
 * is rounded up to MIN_FILLING_STEPS, then the name and color are derived from the chosen fruits.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import android.content.Context;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.Helpers.FruitAmountComparator;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeSet;

public class Shaker {
    /**
     * Granularity for fruit amounts when complete servings are off, and for rounding the fluid
     * amount up.
     */
    public static int MIN_FILLING_STEPS = 10;
    /**
     * Minimum ratio for one ingredient ( 0.05 = 5%). Maximum / Rest values will be calculated.
     */
    private static float MIN_INGREDIENT_RATIO = 0.05f;
    /**
     * shakeIt multiplies these bounds by 10 and truncates them, so the fluid share is drawn in
     * whole tenths from 0.3 (0.4 with frozen fruits) up to 0.5.
     */
    private float MIN_FLUID_PER_SMOOTHIE_RATIO = 0.3f;
    private float MIN_FLUID_PER_SMOOTHIE_RATIO_FROZEN = 0.40f;
    private float MAX_FLUID_PER_SMOOTHIE_RATIO = 0.5f;
    private Context mContext;

    public Shaker(Context context) {
        mContext = context;
    }


    public Smoothie shakeIt(IngredientDatabase db, Settings settings, NutritionPreference preference, boolean activatedFruitSmoothie, boolean activatedGreenSmoothie) throws Exception, SmoothieSettingsException {
        IngredientType simpleType = settings.getSmoothieIngredientType();
        ArrayList<Fruit> possibleFruits = new ArrayList<>(db.getFruits(IngredientStatus.ENABLED, simpleType));
        ArrayList<Fluid> possibleFluids = new ArrayList<>(db.getFluids(IngredientStatus.ENABLED, simpleType));
        int ingredientsCountMin = settings.getMinIngredientsPerSmoothieEval();
        // The upper bound is capped by the enabled fruit count, so a maximum of 5 with 3 enabled
        // fruits allows at most 3.
        int ingredientsCountMax = Math.min(settings.getMaxIngredientsPerSmoothieEval(), possibleFruits.size());

        // With frozen fruits, or a green-only smoothie, the fluid with id fl1 is taken out of the
        // choice.
        if (settings.isUseFrozenFruits() || (settings.isActivatedGreenSmoothie() && !settings.isActivatedFruitSmoothie())) {
            //Remove fluid fl1 from possible Fluids
            for (int i = 0; i < possibleFluids.size(); i++) {
                if (possibleFluids.get(i).getUniqueId().equals("fl1")) {
                    possibleFluids.remove(i);
                    break;
                }
            }
        }

        if (possibleFluids.size() == 0) {
            throw new SmoothieSettingsException("No fluid enabled!");
        }

        if (possibleFruits.size() < ingredientsCountMin) {
            throw new SmoothieSettingsException("Too less fruits enabled for the given smoothie-type to hold min-setting!");
        }

        Collections.shuffle(possibleFruits);

        int ingredientsCount = Randomizer.getRandomValue(ingredientsCountMin, ingredientsCountMax); //How many fruits?

        // Without frozen fruits, a drawn 4 gives a fluid share of 0.4.
        float fluidPart = (float) Randomizer.getRandomValue((int) (10 * (settings.isUseFrozenFruits() ? MIN_FLUID_PER_SMOOTHIE_RATIO_FROZEN : MIN_FLUID_PER_SMOOTHIE_RATIO)), (int) (10 * (MAX_FLUID_PER_SMOOTHIE_RATIO))) / 10;
        float[] fruitRatios = generateRatios(ingredientsCount);

        /*
        * Fruit-Ratio-Array:
        * First fruits (0..size-1), then fluid amount.
        * */
        float[] rawFruitsRatio = new float[fruitRatios.length + 1]; //one ratio space for fluids
        // Example: size 300, fluid share 0.4 and ratios 0.3, 0.3, 0.4 give fruit slots of 54, 54
        // and 72 and a fluid slot of 120.
        for (int i = 0; i < fruitRatios.length; i++) {
            rawFruitsRatio[i] = fruitRatios[i] * (1 - fluidPart) * settings.getSelectedSmoothieSize();
        }
        rawFruitsRatio[rawFruitsRatio.length - 1] = fluidPart * settings.getSelectedSmoothieSize();

        Smoothie smoothie = new Smoothie(settings.getSelectedSmoothieSize());
        boolean justCompleteServingSizes = settings.isJustCompleteIngredientsEnabled();
        /*
        * We have now the ratios of the ingredients (including the fluidPart.
        * Now, get the needed amount of the fruit(s) and redistribute the rest of that value to the next fruit (so the sum brutto is keept)
        * */
        for (int i = 0; i < rawFruitsRatio.length - 1; i++) { //ignore fluid, separatly added
            Fruit tempFruit = selectPossibleFruit(possibleFruits, rawFruitsRatio[i], justCompleteServingSizes);
            if (tempFruit != null) {
                // In both modes the step count is capped by getMaxValuePerSmoothie. Example: 48
                // without complete servings gives step 4, amount 40.
                int step = justCompleteServingSizes ? Math.min((int) (rawFruitsRatio[i] / tempFruit.getServingSize()), tempFruit.getMaxValuePerSmoothie()) : Math.min((int) (rawFruitsRatio[i] / MIN_FILLING_STEPS), tempFruit.getMaxValuePerSmoothie());
                int amount = (int) (step * (justCompleteServingSizes ? tempFruit.getServingSize() : MIN_FILLING_STEPS));
                // A zero amount, or no qualifying fruit, leaves the slot's value in place and does
                // not carry it on, so no later fruit or the fluid receives that share.
                if (amount != 0) {
                    smoothie.addFruit(tempFruit, amount);
                    possibleFruits.remove(tempFruit);
                    // The cut-off moves to the next slot, which for the last fruit is the fluid
                    // slot. For example, 54 without complete servings becomes 50, and the next
                    // slot grows by 4.
                    rawFruitsRatio[i + 1] += rawFruitsRatio[i] - amount;
                    rawFruitsRatio[i] = amount;
                }
            }
        }

        if (smoothie.getFruits().size() < ingredientsCountMin) {
            throw new Exception("Smoothie contains too less fruits!");
        }

        //Add Fluids
        Fluid tempFluid = possibleFluids.get(Randomizer.getRandomValue(0, possibleFluids.size() - 1));
        int fluidAmount = (int) rawFruitsRatio[rawFruitsRatio.length - 1];
        int remainder = fluidAmount % MIN_FILLING_STEPS;
        // Rounds up to a multiple of MIN_FILLING_STEPS: 124 becomes 130, while 120 stays.
        smoothie.setFluid(tempFluid, remainder > 0 ? fluidAmount + (MIN_FILLING_STEPS - remainder) : fluidAmount);

        //Generate Name
        smoothie.setName(new SmoothieNameGenerator(mContext).createFancySmoothieName(smoothie));

        smoothie.setRating(0);
        smoothie.setVersionCode(26);

        smoothie.setJustCompleteServingSizes(justCompleteServingSizes);
        //get Color by Ingredient
        Ingredient tempIngredient;
        ColorController colorController = new ColorController();
        // The fruit entries are ordered by FruitAmountComparator, and the fruit of the first entry
        // sets the color.
        TreeSet<Map.Entry<Fruit, Integer>> ingsForColor = new TreeSet<>(new FruitAmountComparator());
        ingsForColor.addAll(smoothie.getFruits().entrySet());
        tempIngredient = ingsForColor.first().getKey();
        smoothie.setColor(colorController.getColorForIngredient(tempIngredient));

        return smoothie;
    }

    /**
     * With complete servings, only fruits whose serving size fits into the slot amount qualify;
     * otherwise every remaining fruit does. Returns null when none qualifies.
     */
    private Fruit selectPossibleFruit(ArrayList<Fruit> possible, float fruitRatio, boolean justComplete) {
        ArrayList<Fruit> qualifyingFruits = new ArrayList<>();
        for (Fruit f : possible) {
            if (!justComplete || f.getServingSize() <= fruitRatio) {
                qualifyingFruits.add(f);
            }
        }
        if (qualifyingFruits.size() == 0)
            return null;

        return qualifyingFruits.get(Randomizer.getRandomValue(0, qualifyingFruits.size() - 1));
    }

    /**
     * Splits 100 percent into n shares, reserving min for each later share before each draw; the
     * last share gets the rest, and sorting puts the largest share in the last fruit slot. Example
     * n = 3: a draw of 40, then 30 (at most 55), leaves 30, giving 0.3, 0.3, 0.4. n must be at
     * least 1.
     */
    private float[] generateRatios(int n) {
        float[] result = new float[n];

        int min = (int) (MIN_INGREDIENT_RATIO * 100f);
        int sum = 0;
        for (int i = 0; i < n - 1; i++) {
            int maxPossible = 100 - sum - ((n - i - 1) * min);
            int temp = 0;
            // For n above 20 the reserve alone reaches 100, so early shares become 0.
            if (maxPossible >= min) {
                temp = Randomizer.getRandomValue(min, maxPossible);
            }
            sum += temp;
            result[i] = temp / 100f;
        }
        result[n - 1] = (100f - sum) / 100f;
        Arrays.sort(result);
        return result;
    }

    public class NutritionPreference {
        private NutritionSort nutritionSort;
        private NutritionType nutritionType;

        public NutritionPreference(NutritionSort nutritionSort, NutritionType nutritionType) {
            this.nutritionSort = nutritionSort;
            this.nutritionType = nutritionType;
        }

        public NutritionSort getNutritionSort() {
            return nutritionSort;
        }

        public NutritionType getNutritionType() {
            return nutritionType;
        }
    }

    private enum NutritionSort {
        min, max;
    }

    private enum NutritionType {
        energy, protein, carbohydrates, sugar, fat, fiber;
    }

    /**
     * A direct Throwable subtype thrown by shakeIt for settings that cannot be met; catch
     * (Exception) does not catch it.
     */
    public class SmoothieSettingsException extends Throwable {

        public SmoothieSettingsException(String s) {
            super(s);
        }
    }
}
