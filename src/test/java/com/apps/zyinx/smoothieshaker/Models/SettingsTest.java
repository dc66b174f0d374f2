/*
 * Tests the Settings model on its own, with no activity involved. It checks how the fruit and
 * green toggles map to an IngredientType, and how the custom-limits switch chooses between the
 * stored limits and the range 1 to Integer.MAX_VALUE. It also checks how the chosen SmoothieSize
 * picks an entry of the sizes array and how that size is formatted for display. Each test builds
 * its own Settings, and only the last one changes the JVM default Locale, restoring it in a
 * finally block.
 */
package com.apps.zyinx.smoothieshaker.Models;

import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.Models.Settings.SmoothieSize;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class SettingsTest {

    /** Both toggles give BOTH, green alone GREEN, fruit alone or none NOT_GREEN. */
    @Test
    public void typeFollowsTheTwoToggles() {
        Settings settings = new Settings();
        // Each row is {fruit, green}, applied to the same Settings object. Row {false, true}
        // leaves only green on and so expects GREEN.
        boolean[][] toggles = {{true, true}, {false, true}, {true, false}, {false, false}};
        IngredientType[] expected = {IngredientType.BOTH, IngredientType.GREEN, IngredientType.NOT_GREEN, IngredientType.NOT_GREEN};
        for (int i = 0; i < toggles.length; i++) {
            settings.setActivatedFruitSmoothie(toggles[i][0]);
            settings.setActivatedGreenSmoothie(toggles[i][1]);
            assertEquals(expected[i], settings.getSmoothieIngredientType());
        }
    }

    /** Limits off: at least 1 and no maximum; on again: the stored limits apply. */
    @Test
    public void limitsOffMeanOneToUnlimited() {
        Settings settings = new Settings();
        // The limits are stored before the switch goes off. Turning the switch back on returns 3
        // and 4, which shows that switching off does not touch the stored values.
        settings.setMinIngredientsPerSmoothie(3);
        settings.setMaxIngredientsPerSmoothie(4);
        settings.setCustomIngredientsLimits(false);
        assertEquals(1, settings.getMinIngredientsPerSmoothieEval());
        assertEquals(Integer.MAX_VALUE, settings.getMaxIngredientsPerSmoothieEval());
        settings.setCustomIngredientsLimits(true);
        assertEquals(3, settings.getMinIngredientsPerSmoothieEval());
        assertEquals(4, settings.getMaxIngredientsPerSmoothieEval());
    }

    /** The chosen size picks its entry of the sizes; display sizes are grouped by thousands. */
    @Test
    public void selectedAndDisplayedSizes() {
        Locale before = Locale.getDefault();
        // A German locale makes the thousands separator a dot. The previous default is restored
        // afterwards so other tests in the same JVM keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Settings settings = new Settings();
            // A fresh Settings reports 500 as its selected size before any sizes array is set.
            assertEquals(500, settings.getSelectedSmoothieSize());
            settings.setSmoothiesSizes(new int[]{250, 1500, 10000});
            int[] expected = {250, 1500, 10000};
            for (SmoothieSize size : SmoothieSize.values()) {
                settings.setShakeSize(size);
                // The expected array is indexed by ordinal, so S, M and L map to 250, 1500 and
                // 10000 in declaration order.
                assertEquals(expected[size.ordinal()], settings.getSelectedSmoothieSize());
            }
            assertEquals("250", settings.getDisplaySize(SmoothieSize.S));
            // With German grouping, 1500 becomes "1.500" and 10000 becomes "10.000". The value 250
            // has no thousands group, so it stays "250".
            assertEquals("1.500", settings.getDisplaySize(SmoothieSize.M));
            assertEquals("10.000", settings.getDisplaySize(SmoothieSize.L));
        } finally {
            Locale.setDefault(before);
        }
    }
}
