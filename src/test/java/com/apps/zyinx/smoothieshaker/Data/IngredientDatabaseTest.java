/*
 * Builds IngredientDatabase from a map of stored enabled states, then checks lookups by id, names,
 * and the status and type filters on the fruit and fluid lists. The counts follow from the data:
 * 24 fruits, 7 of them green, and 6 fluids.
 */
package com.apps.zyinx.smoothieshaker.Data;

import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IngredientDatabaseTest extends MixerActivityTestBase {

    /**
     * Reduces a list to its ids so that order and contents can be compared in one assertEquals.
     */
    private static List<String> ids(List<? extends Ingredient> ingredients) {
        List<String> ids = new ArrayList<>();
        for (Ingredient i : ingredients) ids.add(i.getUniqueId());
        return ids;
    }

    /** Ids follow insertion order and stored states apply by id; lookups by id reach fruits and fluids. */
    @Test
    public void idsAndStoredStates() {
        start();
        HashMap<String, Boolean> states = new HashMap<>();
        states.put("fr0", false);
        states.put("fr16", false);
        states.put("fl1", false);
        states.put("fl2", true);
        // Ids missing from the map come out enabled: 22 of the 24 fruits are enabled, and only fr0
        // and fr16 are stored as off.
        IngredientDatabase db = new IngredientDatabase(activity, states);
        String[][] names = {{"fr0", "Banane"}, {"fr9", "Zitrone"}, {"fr16", "Gurke"}, {"fr23", "Dattel"},
                {"fl0", "Wasser"}, {"fl1", "Eiswürfel"}, {"fl3", "Milch (fettarm)"}, {"fl5", "Haferdrink"}};
        for (String[] n : names) assertEquals(n[1], db.getIngredientName(db.getIngredientByUniqueId(n[0])));
        assertTrue(db.getIngredientByUniqueId("fl1") instanceof Fluid);
        // Ids beyond those in use give null instead of throwing.
        assertNull(db.getIngredientByUniqueId("fr24"));
        assertNull(db.getIngredientByUniqueId("fl6"));
        // Disabled lists are sorted by name, so Banane comes before Gurke.
        assertEquals(Arrays.asList("fr0", "fr16"), ids(db.getFruits(IngredientStatus.DISABLED)));
        assertEquals(Arrays.asList("fl1"), ids(db.getFluids(IngredientStatus.DISABLED)));
        assertEquals(22, db.getFruits(IngredientStatus.ENABLED).size());
    }

    /** Status and type filters; fluids are typed BOTH and pass every type; lists are sorted by name. */
    @Test
    public void filtersByStatusAndType() {
        start();
        HashMap<String, Boolean> states = new HashMap<>();
        states.put("fr16", false);
        states.put("fr1", false);
        states.put("fl0", false);
        IngredientDatabase db = new IngredientDatabase(activity, states);
        // The enabled green fruits come in name order. fr16 is the seventh green fruit and drops
        // out because it is disabled.
        assertEquals(Arrays.asList("fr20", "fr17", "fr19", "fr21", "fr22", "fr18"),
                ids(db.getFruits(IngredientStatus.ENABLED, IngredientType.GREEN)));
        assertEquals(7, db.getFruits(IngredientStatus.ALL, IngredientType.GREEN).size());
        List<String> notGreen = ids(db.getFruits(IngredientStatus.ENABLED, IngredientType.NOT_GREEN));
        // 16 enabled not-green fruits: the 17 not-green fruits minus the disabled fr1.
        assertEquals(16, notGreen.size());
        assertTrue(!notGreen.contains("fr1") && !notGreen.contains("fr16") && notGreen.contains("fr23"));
        assertEquals(Arrays.asList("fr1"), ids(db.getFruits(IngredientStatus.DISABLED, IngredientType.NOT_GREEN)));
        assertEquals(Arrays.asList("fr16"), ids(db.getFruits(IngredientStatus.DISABLED, IngredientType.GREEN)));
        // Fluids are typed BOTH, so the green filter still returns them. Disabled water (fl0)
        // drops out of the enabled list and returns, last by name, in the ALL list.
        assertEquals(Arrays.asList("fl1", "fl5", "fl3", "fl4", "fl2"),
                ids(db.getFluids(IngredientStatus.ENABLED, IngredientType.GREEN)));
        assertEquals(Arrays.asList("fl1", "fl5", "fl3", "fl4", "fl2", "fl0"),
                ids(db.getFluids(IngredientStatus.ALL, IngredientType.NOT_GREEN)));
    }
}
