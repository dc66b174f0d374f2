/*
 * Walks through the settings screen. Four switches are flipped and checked in the stored Settings,
 * and a NumberPicker dialog sets the minimum ingredients and one smoothie size. Last come the
 * licence, contact and privacy entries. The picker's displayed values give the allowed range
 * through their first and last entries. Input is typed into the picker's own text field, then OK
 * is tapped, and results are checked both in storage and in the preference summaries.
 */
package com.apps.zyinx.smoothieshaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Models.Settings;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NATIVE graphics: only then does Robolectric hand the NumberPicker its displayed values. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends MixerActivityTestBase {

    private Dialog open(String key) {
        preference(key).performClick();
        // Pending work runs before the dialog is fetched, so latestDialog() returns the one this
        // click opened.
        idle(0);
        return latestDialog();
    }

    private static String[] bounds(Dialog dialog) {
        String[] values = ((NumberPicker) dialog.findViewById(R.id.np_value)).getDisplayedValues();
        // Only the ends of the displayed values are kept, for example {"1", "6"} for the minimum.
        return new String[]{values[0], values[values.length - 1]};
    }

    private static void type(Dialog dialog, String value) {
        // The picker's text field is a platform view, so its id is looked up in the android
        // package rather than the app's R.
        EditText input = dialog.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        input.requestFocus();
        input.setText(value);
        click(dialog.findViewById(R.id.btn_ok));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Switches, ingredient limits and sizes through the number dialog, licences, contact and privacy. */
    @Test
    public void settings() {
        startPastTutorial();
        click(activity.findViewById(R.id.navigation_settings));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A sensor listener is registered at this point. Switching shake_to_mix off removes it,
        // which is checked below.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // Each click flips a switch, so the stored values below are the opposite of each switch's
        // state before the click.
        for (String key : new String[]{"shake_to_mix", "just_complete_ingredients", "animations", "custom_ingredient_limits"})
            preference(key).performClick();
        Settings stored = storage().loadSettings();
        assertFalse(stored.isShakeToMixEnabled());
        assertTrue(stored.isJustCompleteIngredientsEnabled());
        assertFalse(stored.isAnimationsEnabled());
        assertFalse(stored.isCustomIngredientsLimitsEnabled());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        Dialog min = open("min_ingredients_amount");
        assertArrayEquals(new String[]{"1", "6"}, bounds(min));
        type(min, "3");
        assertEquals(3, storage().loadSettings().getMinIngredientsPerSmoothie());
        assertEquals("Mindestens 3 Zutaten", preference("min_ingredients_amount").getSummary().toString());
        Dialog max = open("max_ingredients_amount");
        int fruits = activity.getIngredientsDB().getFruits(IngredientStatus.ALL).size();
        // After the minimum is set to 3, the maximum picker starts at 3 and ends at the number of
        // fruits in the ingredients database.
        assertArrayEquals(new String[]{"3", String.valueOf(fruits)}, bounds(max));
        click(max.findViewById(R.id.btn_cancel));

        Dialog size = open("volume_size_s");
        assertArrayEquals(new String[]{"200", "10000"}, bounds(size));
        assertEquals("Erlaubt sind 200 bis 10000 in Schritten von 10.", text(size, R.id.tv_text));
        // An empty entry keeps the dialog open and sets an error on tv_error.
        type(size, "");
        assertTrue(size.isShowing());
        assertNotNull(((TextView) size.findViewById(R.id.tv_error)).getError());
        type(size, "800");
        assertFalse(size.isShowing());
        // After 800 is entered through the S entry, the stored sizes read {500, 750, 800}, and 800
        // ml appears in the L summary.
        assertArrayEquals(new int[]{500, 750, 800}, storage().loadSettings().getSmoothiesSizes());
        assertEquals("800 ml", preference("volume_size_l").getSummary().toString());

        assertEquals("Lizenzen", text(open("licences"), R.id.tv_title));
        assertTrue(text(open("contact"), R.id.tv_text).endsWith("Version: 2.6.26"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No activity was started before this tap, so the next started intent must come from the
        // privacy entry.
        preference("privacy").performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getDataString().startsWith("https://www.iubenda.com/privacy-policy/"));
    }
}
