/*
 * Builds smoothies by hand from the activity's ingredient database and checks the German name and
 * the preparation text that SmoothieNameGenerator makes from them. Each test calls start first,
 * because the smoothie helper reads the db field, which is set only after start. assertList
 * compares the fruit lists inside the steps as sets, so the order in which the generator lists
 * fruits is left open.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SmoothieNameGeneratorTest extends MixerActivityTestBase {
    private IngredientDatabase db;

    /**
     * Takes ids and amounts in pairs, such as ("fr0", 120, "fr2", 70); an odd count throws on the
     * missing amount. The size is always 500 and a given fluid always gets 200 ml, while null
     * leaves the fluid unset.
     */
    private Smoothie smoothie(String fluid, Object... fruitsAndAmounts) {
        Smoothie s = new Smoothie(500);
        for (int i = 0; i < fruitsAndAmounts.length; i += 2)
            s.addFruit((Fruit) db.getIngredientByUniqueId((String) fruitsAndAmounts[i]), (Integer) fruitsAndAmounts[i + 1]);
        if (fluid != null) s.setFluid((Fluid) db.getIngredientByUniqueId(fluid), 200);
        return s;
    }

    /** Asserts "n. A, B und C <suffix>" with the names in any order. */
    private static void assertList(String line, String prefix, String suffix, String... names) {
        assertTrue(line, line.startsWith(prefix) && line.endsWith(suffix));
        // Worked through for "3. Apfel, Bananen und Kiwi schälen.": the list is "Apfel, Bananen
        // und Kiwi". Splitting on commas gives "Apfel" and "Bananen und Kiwi", the last piece
        // splits in two, and the set is {Apfel, Bananen, Kiwi}.
        String list = line.substring(prefix.length(), line.length() - suffix.length());
        String[] parts = list.split(", ");
        String[] lastTwo = parts[parts.length - 1].split(" und ");
        HashSet<String> got = new HashSet<>(Arrays.asList(parts).subList(0, parts.length - 1));
        got.addAll(Arrays.asList(lastTwo));
        // With two or more names, the last piece must contain exactly one "und"; a single name
        // must contain none. Because sets are compared, a name listed twice still passes.
        assertEquals(line, names.length > 1 ? 2 : 1, lastTwo.length);
        assertEquals(line, new HashSet<>(Arrays.asList(names)), got);
    }

    /** The fluid gives the name's prefix: ice cubes Frozen, light milk Light, none Pure, others nothing. */
    @Test
    public void namePrefixByFluid() {
        start();
        db = activity.getIngredientsDB();
        SmoothieNameGenerator generator = new SmoothieNameGenerator(activity);
        // Each pair is a fluid id and the expected name for 120 of fr0, whose piece is "Ban".
        // Water and fl2 add no prefix.
        String[][] cases = {{"fl1", "Frozen Ban"}, {"fl3", "Light Ban"}, {null, "Pure Ban"}, {"fl0", "Ban"}, {"fl2", "Ban"}};
        for (String[] c : cases) assertEquals(c[1], generator.createFancySmoothieName(smoothie(c[0], "fr0", 120)));
    }

    /** The name takes three 3-letter pieces however many fruits there are. */
    @Test
    public void nameFromThreePieces() {
        start();
        db = activity.getIngredientsDB();
        String name = new SmoothieNameGenerator(activity).createFancySmoothieName(
                smoothie("fl0", "fr0", 120, "fr2", 70, "fr3", 20, "fr6", 200, "fr5", 130));
        // Five fruits still give nine letters: three pieces of three letters each.
        assertEquals(name, 9, name.length());
    }

    /** The special step counts pieces for one-piece fruits and the amount for others. */
    @Test
    public void specialStepCountsPieces() {
        start();
        db = activity.getIngredientsDB();
        SmoothieNameGenerator generator = new SmoothieNameGenerator(activity);
        // fr5 at 130 counts as one apple and at 260 as two, so the article and noun turn plural.
        // fr10 at 20 already reads as plural. Index 1 is the step right after washing.
        String[][] cases = {{"fr5", "130", "2. Den Apfel entkernen."}, {"fr5", "260", "2. Die Äpfel entkernen."}, {"fr10", "20", "2. Die Kirschen entsteinen."}};
        for (String[] c : cases)
            assertEquals(c[2], generator.getPreparationSteps(smoothie(null, c[0], Integer.valueOf(c[1]))).split("\n")[1]);
    }

    /** Steps: wash first, special steps, one peel and one cut step listing the fruits "A, B und C", mix last. */
    @Test
    public void numberedPreparationSteps() {
        start();
        db = activity.getIngredientsDB();
        SmoothieNameGenerator generator = new SmoothieNameGenerator(activity);
        // fr1 appears in neither the peel list nor the cut list, and only the apple gets a special
        // step. That makes five steps: wash, special, peel, cut and mix.
        String[] steps = generator.getPreparationSteps(
                smoothie("fl0", "fr5", 130, "fr0", 240, "fr2", 70, "fr4", 160, "fr1", 30)).split("\n");
        assertEquals(5, steps.length);
        assertEquals("1. Obst und Gemüse waschen.", steps[0]);
        assertTrue(steps[1], steps[1].startsWith("2. ") && steps[1].contains("entkernen"));
        assertList(steps[2], "3. ", " schälen.", "Apfel", "Bananen", "Kiwi");
        assertList(steps[3], "4. ", " klein schneiden.", "Apfel", "Bananen", "Kiwi", "Birne");
        assertEquals("5. Alles in den Mixer geben und fein pürieren.", steps[4]);

        // Without the apple there is no special step, so peeling moves up to step 2. 120 of fr0
        // reads as singular Banane, where 240 read as Bananen.
        steps = generator.getPreparationSteps(smoothie(null, "fr0", 120, "fr4", 160)).split("\n");
        assertEquals(4, steps.length);
        assertEquals("2. Banane schälen.", steps[1]);
        assertList(steps[2], "3. ", " klein schneiden.", "Banane", "Birne");
        assertTrue(steps[3].startsWith("4. Alles"));

        // A single fr1 needs neither peeling nor cutting, which leaves only wash and mix.
        steps = generator.getPreparationSteps(smoothie("fl1", "fr1", 30)).split("\n");
        assertEquals(2, steps.length);
        assertTrue(steps[1].startsWith("2. Alles"));
    }
}
