/*
 * Runs the shaker many times on the activity's own ingredient database and settings, and checks
 * each random smoothie against the rules: which ingredients may appear, amounts in tens or in
 * whole servings, the total size, when ice cubes are used, the type filters, and which settings
 * make it refuse. setUp takes db and settings from the started activity once per test. enableOnly
 * and the settings setters change those same objects, and every shake builds a new Shaker, so each
 * change applies to the next shake. Random results are covered by repeating shakes 50 to 200 times
 * per check.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ShakerTest extends MixerActivityTestBase {
    private IngredientDatabase db;
    private Settings settings;

    @Before
    public void setUp() {
        start();
        db = activity.getIngredientsDB();
        settings = activity.getSettings();
    }

    /**
     * Turns every fruit and fluid off, then turns only the given ids on. An id the database does
     * not know gives null, so the call throws a NullPointerException.
     */
    private void enableOnly(String... ids) {
        for (Ingredient i : db.getFruits(IngredientStatus.ALL)) i.setEnabled(false);
        for (Ingredient i : db.getFluids(IngredientStatus.ALL)) i.setEnabled(false);
        for (String id : ids) db.getIngredientByUniqueId(id).setEnabled(true);
    }

    /**
     * A new Shaker on each call reads db and settings as they are at that moment, so setter calls
     * between shakes take effect. A refusal comes out as Shaker.SmoothieSettingsException.
     */
    private Smoothie shake() throws Throwable {
        return new Shaker(activity).shakeIt(db, settings, null, true, false);
    }

    private static int fruitSum(Smoothie s) {
        int sum = 0;
        for (int amount : s.getFruits().values()) sum += amount;
        return sum;
    }

    /** Without complete servings: fruits in tens (lemon at most one serving) plus fluid in tens make the size; count within the limits. */
    @Test
    public void amountsMakeTheSizeWithinTheCountLimits() throws Throwable {
        // Eight fruits and two fluids are on, so the fluid must be fl0 or fl2.
        enableOnly("fr0", "fr1", "fr2", "fr4", "fr6", "fr9", "fr11", "fr23", "fl0", "fl2");
        settings.setMinIngredientsPerSmoothie(2);
        settings.setMaxIngredientsPerSmoothie(4);
        Set<String> allowed = new HashSet<>(Arrays.asList("fr0", "fr1", "fr2", "fr4", "fr6", "fr9", "fr11", "fr23"));
        // 200 shakes let the random counts and amounts spread over their range, and any single bad
        // draw fails the test.
        for (int n = 0; n < 200; n++) {
            Smoothie s = shake();
            int count = s.getFruits().size();
            assertTrue("count " + count, count >= 2 && count <= 4);
            for (Map.Entry<Fruit, Integer> e : s.getFruits().entrySet()) {
                assertTrue(allowed.contains(e.getKey().getUniqueId()));
                assertTrue(e.getValue() > 0 && e.getValue() % 10 == 0);
                if (e.getKey().getUniqueId().equals("fr9")) assertTrue(e.getValue() <= 80);
            }
            assertTrue(s.getFluid().getUniqueId().matches("fl0|fl2"));
            assertEquals(0, s.getFluidAmount() % 10);
            assertTrue("fluid " + s.getFluidAmount(), s.getFluidAmount() >= 150);
            // Fruits and fluid fill exactly 500 ml. With at least 150 ml of fluid the fruits take
            // at most 350: for example, fruits of 100, 90, 80 and 80 leave 150 ml.
            assertEquals(500, fruitSum(s) + s.getFluidAmount());
            assertFalse(s.isJustCompleteServingSizes());
        }
        // With the custom limits off and three fruits on, 100 shakes must give every count from 1
        // to 3. A one-fruit smoothie is allowed here, although the limits above had a minimum of
        // 2.
        enableOnly("fr0", "fr2", "fr4", "fl0");
        settings.setCustomIngredientsLimits(false);
        Set<Integer> counts = new HashSet<>();
        for (int n = 0; n < 100; n++) counts.add(shake().getFruits().size());
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), counts);
    }

    /** Complete servings: each amount a whole number of servings, lemon one serving, dates at most three; fluid rounded up to tens. */
    @Test
    public void completeServingsAndCaps() throws Throwable {
        enableOnly("fr1", "fr2", "fr3", "fr7", "fr8", "fr9", "fr10", "fr15", "fr23", "fl4");
        settings.setJustCompleteIngredients(true);
        // The totals below are checked against 4000, the middle entry.
        settings.setSmoothiesSizes(new int[]{330, 4000, 750});
        settings.setMaxIngredientsPerSmoothie(6);
        for (int n = 0; n < 200; n++) {
            Smoothie s = shake();
            for (Map.Entry<Fruit, Integer> e : s.getFruits().entrySet()) {
                int serving = (int) e.getKey().getServingSize();
                assertEquals(0, e.getValue() % serving);
                if (e.getKey().getUniqueId().equals("fr9")) assertEquals(80, (int) e.getValue());
                // Dates (fr23) must stay at or below 45, the three-piece cap given in the method
                // comment. Lemon (fr9) must be exactly 80, one serving.
                if (e.getKey().getUniqueId().equals("fr23")) assertTrue(e.getValue() <= 45);
            }
            assertEquals(0, s.getFluidAmount() % 10);
            int total = fruitSum(s) + s.getFluidAmount();
            // Whole servings need not add up to tens, and the fluid is rounded up to the next ten,
            // so the total may exceed 4000 by up to 9. For example, fruits of 3873 leave 127 ml,
            // which rounds up to 130 and gives 4003.
            assertTrue("total " + total, total >= 4000 && total < 4010);
            assertTrue(s.isJustCompleteServingSizes());
        }
    }

    /** Ice cubes are left out with frozen fruits and for green-only smoothies, but used otherwise; fruits follow the type. */
    @Test
    public void iceCubesAndType() throws Throwable {
        // fr16 and fr17 are green and fr0 and fr2 are not. fl1 is ice cubes and fl0 is water.
        enableOnly("fr0", "fr2", "fr16", "fr17", "fl0", "fl1");
        settings.setUseFrozenFruits(true);
        // With frozen fruits on, ice cubes never serve as the fluid, and with the settings as
        // started only NOT_GREEN fruits are picked.
        for (int n = 0; n < 50; n++) {
            Smoothie s = shake();
            assertEquals("fl0", s.getFluid().getUniqueId());
            assertTrue(s.getFluidAmount() >= 200);
            for (Fruit f : s.getFruits().keySet()) assertEquals(IngredientType.NOT_GREEN, f.getIngredientType());
        }
        settings.setUseFrozenFruits(false);
        settings.setActivatedFruitSmoothie(false);
        settings.setActivatedGreenSmoothie(true);
        // With green only, water is still the only fluid, even though frozen fruits are now off.
        for (int n = 0; n < 50; n++) {
            Smoothie s = shake();
            assertEquals("fl0", s.getFluid().getUniqueId());
            for (Fruit f : s.getFruits().keySet()) assertEquals(IngredientType.GREEN, f.getIngredientType());
        }
        // With both types on, ice cubes must appear in at least one of the 50 shakes.
        settings.setActivatedFruitSmoothie(true);
        Set<String> fluids = new HashSet<>();
        for (int n = 0; n < 50; n++) fluids.add(shake().getFluid().getUniqueId());
        assertTrue(fluids.contains("fl1"));
    }

    /** No fluid (or ice cubes only, with frozen fruits) and too few fruits of the type are refused as settings faults. */
    @Test
    public void refusals() throws Throwable {
        settings.setMinIngredientsPerSmoothie(2);
        List<String[]> cases = Arrays.asList(
                new String[]{"fr0", "fr2"},
                new String[]{"fr0", "fr2", "fl1"},
                new String[]{"fr0", "fl0"},
                new String[]{"fr0", "fr2", "fr16", "fl0"});
        // Each case sets all three switches, so nothing carries over from the case before. Case 0
        // has no fluid. Case 1 has only ice cubes, with frozen fruits on. Case 2 has one fruit,
        // below the minimum of 2. Case 3 is green only, with a single green fruit.
        for (int i = 0; i < cases.size(); i++) {
            enableOnly(cases.get(i));
            settings.setUseFrozenFruits(i == 1);
            settings.setActivatedFruitSmoothie(i != 3);
            settings.setActivatedGreenSmoothie(i == 3);
            try {
                shake();
                // This line is reached only when the shake returns a smoothie. The catch accepts
                // only the settings exception, so any other throwable still fails the test.
                fail("case " + i);
            } catch (Shaker.SmoothieSettingsException expected) {
            }
        }
    }
}
