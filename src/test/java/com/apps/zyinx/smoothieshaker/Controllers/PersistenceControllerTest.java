/*
 * Checks the defaults of PersistenceController and a full JSON round trip of a smoothie made by
 * the activity's own mixer.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersistenceControllerTest extends MixerActivityTestBase {

    /**
     * Describes each fruit entry by its unique id, with the amount and every field as one string,
     * in a TreeMap. Loaded Fruit keys are new objects, so comparing these maps checks content and
     * ignores entry order.
     */
    private static Map<String, String> fruits(Smoothie s) {
        Map<String, String> m = new TreeMap<>();
        for (Map.Entry<Fruit, Integer> e : s.getFruits().entrySet()) {
            Fruit f = e.getKey();
            m.put(f.getUniqueId(), e.getValue() + " " + f.getNameResName() + " " + f.getServingSize() + " " + f.getEnergy()
                    + " " + f.isOnePiece() + f.isNeedsToPeel() + f.isNeedsToCut() + " " + f.getPreparationStepResName()
                    + " " + f.getMaxValuePerSmoothie() + " " + f.getIngredientType() + " " + f.getImageResName());
        }
        return m;
    }

    /** Nothing stored gives default settings and empty lists; a mixed smoothie comes back whole. */
    @Test
    public void smoothieRoundTripAndEmptyDefaults() {
        // Runs before start, so nothing has been stored yet and each loader returns its default.
        assertTrue(storage().loadSmoothieCollection().isEmpty());
        assertTrue(storage().loadIngredientEnabledStatus().isEmpty());
        Settings settings = storage().loadSettings();
        assertEquals(500, settings.getSelectedSmoothieSize());
        assertEquals(2, settings.getMinIngredientsPerSmoothieEval());

        start();
        Smoothie mixed = activity.generateSmoothie();
        mixed.setRating(3);
        mixed.setName("Mein Smoothie");
        // Saved through the activity, so the same path the app uses is covered.
        activity.getSmoothies().add(mixed);
        activity.saveSmoothies();

        ArrayList<Smoothie> loaded = storage().loadSmoothieCollection();
        assertEquals(1, loaded.size());
        Smoothie s = loaded.get(0);
        // Guards against a trivially equal comparison of two empty maps.
        assertFalse(fruits(mixed).isEmpty());
        assertEquals(fruits(mixed), fruits(s));
        assertEquals("Mein Smoothie", s.getName());
        assertEquals(mixed.getSmoothieSize(), s.getSmoothieSize());
        assertEquals(mixed.getFluid().getUniqueId(), s.getFluid().getUniqueId());
        assertEquals(mixed.getFluid().getNameResName(), s.getFluid().getNameResName());
        assertEquals(mixed.getFluidAmount(), s.getFluidAmount());
        // Nutrient totals must survive within 0.001, and energy must be positive so that all-zero
        // values cannot pass.
        float[] before = {mixed.getEnergy(), mixed.getProtein(), mixed.getCarbohydrates(), mixed.getSugar(), mixed.getFat(), mixed.getFiber()};
        float[] after = {s.getEnergy(), s.getProtein(), s.getCarbohydrates(), s.getSugar(), s.getFat(), s.getFiber()};
        assertTrue(before[0] > 0);
        for (int i = 0; i < before.length; i++) assertEquals(before[i], after[i], 0.001f);
        assertEquals(3, s.getRating());
        assertEquals(mixed.getColor(), s.getColor());
        // A nonzero colour shows the colour was actually set and restored, not left at the default
        // 0.
        assertTrue(s.getColor() != 0);
        assertFalse(s.isJustCompleteServingSizes());
        assertEquals(26, s.getVersionCode());
    }
}
