/*
 * Drives MixerActivity through whole user jobs under Robolectric with native graphics: splash and
 * tutorial, mixing by button or by shake, refusals, saving to the collection, the overlay bar and
 * the ingredient dialog. Tests seed stored data through storage() before start and read results
 * back from the same preferences, so each assertion checks what was persisted as well as what is
 * shown. Animation progress is made visible by pausing the Choreographer and stepping the clock in
 * 16 ms frames. Shakes are fed to the registered sensor listeners by hand, with chosen timestamps.
 */
package com.apps.zyinx.smoothieshaker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.CustomViews.InvertedCircleView;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.Dialogs.IngredientsSelectionDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.TutorialDialog;
import com.apps.zyinx.smoothieshaker.Fragments.CollectionFragment;
import com.apps.zyinx.smoothieshaker.Fragments.MixerFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SettingsFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SmoothieFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SplashFragment;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixerJobsTest extends MixerActivityTestBase {

    /** Lets the clock run for n frames of 16 ms with frames following it, so an animation is seen half way. */
    private static void frames(int n) {
        // Pausing first makes frame callbacks follow the clock steps, so after n frames an
        // animation is about n × 16 ms in: 12 frames is 192 ms and 25 frames is 400 ms. The pause
        // is lifted at the end so later idle calls run freely.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < n; i++) idle(16);
        ShadowChoreographer.setPaused(false);
    }

    /** Robolectric draws no frames on its own: draws the window every 16 ms, so a MotionLayout transition runs. */
    private void drawFrames(int n) {
        // Each round advances the clock 16 ms and draws the whole decor view into an off-screen
        // bitmap of the window's size. The drawing is what advances a MotionLayout transition, so
        // 60 rounds cover about 960 ms.
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < n; i++) {
            idle(16);
            window.draw(new Canvas(bitmap));
        }
    }

    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    /** Gives the device an accelerometer; MixerActivity looks for it when it loads its data. */
    private void addAccelerometer() {
        // Must run before start so the activity finds the sensor. The shadow manager kept here is
        // used later to send events and to count listeners.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    /** A strong accelerometer event at the given time of the sensor's clock. */
    private void shake(long millis) {
        // Timestamps are in nanoseconds, hence millis × 1,000,000. A value of 40 on the x axis,
        // with the other axes at zero, makes a strong shake.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{40f, 0f, 0f}).setTimestamp(millis * 1000000).build());
    }

    /**
     * Reads the stored count of free mixes. 3 is returned when nothing is stored yet, so after a
     * first mix the count reads 2.
     */
    private static int freeMixesLeft() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MixerActivity", Context.MODE_PRIVATE)
                .getInt("free_contingent", 3);
    }

    /**
     * Settings with the tutorial marked as seen, so that start() opens no tutorial dialog.
     */
    private static Settings tutorialSeen() {
        Settings settings = new Settings();
        settings.setHelpNotificationHidden(Settings.HelpNotification.TUTORIAL, true);
        return settings;
    }

    /**
     * Sets each fruit and fluid to enabled exactly when its id is in the list, and to disabled
     * otherwise.
     */
    private void enableOnly(String... ids) {
        List<String> on = Arrays.asList(ids);
        List<Ingredient> all = new ArrayList<>(activity.getIngredientsDB().getFruits(IngredientStatus.ALL));
        all.addAll(activity.getIngredientsDB().getFluids(IngredientStatus.ALL));
        for (Ingredient ingredient : all) ingredient.setEnabled(on.contains(ingredient.getUniqueId()));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Compares the resource id the ImageView's drawable was created from, so a swap of the
     * highlight can be detected without comparing pixels.
     */
    private static boolean shows(View view, int drawableId) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawableId;
    }

    /** Splash shakes without the bar, then the mixer; old smoothies upgraded and stored; tutorial only until closed. */
    @Test
    public void startShowsSplashThenMixerUpgradesOldSmoothiesAndShowsTutorialOnce() {
        // A stored smoothie with version code 3 and complete servings off. Start must upgrade it
        // to version 4 with the flag set.
        Smoothie old = new Smoothie(500);
        old.setJustCompleteServingSizes(false);
        old.setVersionCode(3);
        storage().saveSmoothieCollection(new ArrayList<>(Arrays.asList(old)));

        // Paused before setup, so the splash animation can advance only through frames().
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(MixerActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        frames(20);
        assertTrue(screen() instanceof SplashFragment);
        // After 20 frames (about 320 ms), the mixer image is mid-shake, so its translation is not
        // zero.
        assertNotEquals(0f, view(R.id.iv_mixer).getTranslationX(), 0f);
        assertEquals(View.GONE, navigation.getVisibility());

        // Idling 2000 ms lets the splash finish and switches to the mixer, with the three-item bar
        // shown.
        idle(2000);
        assertTrue(screen() instanceof MixerFragment);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals(3, navigation.getMenu().size());
        assertEquals(R.id.navigation_mixer, navigation.getSelectedItemId());
        Smoothie upgraded = storage().loadSmoothieCollection().get(0);
        assertEquals(4, upgraded.getVersionCode());
        assertTrue(upgraded.isJustCompleteServingSizes());

        Dialog tutorial = latestDialog();
        assertTrue(tutorial instanceof TutorialDialog && tutorial.isShowing());
        click(tutorial.findViewById(R.id.btn_ok));
        assertTrue(storage().loadSettings().isHelpNotificationHidden(Settings.HelpNotification.TUTORIAL));

        // A second start builds a new activity. Because OK stored the tutorial as hidden, no new
        // dialog opens and the latest dialog is still the old one.
        start();
        assertTrue(screen() instanceof MixerFragment);
        assertSame(tutorial, latestDialog());
    }

    /** The shaker shakes, then the recipe of the two enabled fruits in their colour; a tap flips the glass. */
    @Test
    public void mixButtonShakesThenShowsTintedRecipeThatFlips() {
        startPastTutorial();
        enableOnly("fr0", "fr5", "fl0");
        ShadowChoreographer.setPaused(true);
        view(R.id.btn_mix_it).performClick();
        // About 192 ms in, the shaker is still animating on the mixer screen.
        frames(12);
        assertTrue(screen() instanceof MixerFragment);
        assertNotEquals(0f, view(R.id.iv_mixer).getTranslationX(), 0f);

        idle(2000);
        assertTrue(screen() instanceof SmoothieFragment);
        assertFalse(text(R.id.tv_smoothie_name).isEmpty());
        assertEquals("Zutaten für 500 ml", text(R.id.tv_zutaten_headline));
        String ingredients = text(R.id.tv_ingredients);
        assertTrue(ingredients, ingredients.contains("Banane") && ingredients.contains("Apfel")
                && ingredients.contains("ml\u00A0Wasser"));
        assertTrue(text(R.id.tv_nutritions).contains("kcal"));
        String steps = text(R.id.tv_preparation_steps);
        assertTrue(steps, steps.startsWith("1. Obst und Gemüse waschen.\n2. ")
                && steps.endsWith("5. Alles in den Mixer geben und fein pürieren."));
        ImageView glass = view(R.id.iv_smoothie);
        // glassColour samples the drink colour at two thirds of the glass height.
        assertEquals(Color.parseColor("#FFDE9E"), glassColour(glass));

        ShadowChoreographer.setPaused(true);
        glass.performClick();
        // 25 frames (about 400 ms) catch the flip partway, with the rotation strictly between 0
        // and 360.
        frames(25);
        assertTrue(glass.getRotationY() > 0f && glass.getRotationY() < 360f);
    }

    /** Too few fruits, no fluid (counts and limits), or no fit with complete servings (general reason and hint). */
    @Test
    public void refusedMixNamesCountsAndLimitsOrGivesGeneralReason() {
        startPastTutorial();
        // One fruit with water, against limits of 2 to 6, gives the counts message. The mix button
        // stays enabled.
        enableOnly("fr0", "fl0");
        click(view(R.id.btn_mix_it));
        assertTrue(screen() instanceof MixerFragment);
        assertTrue(view(R.id.btn_mix_it).isEnabled());
        assertTrue(text(latestDialog(), R.id.tv_text).endsWith(
                "Es ist nur 1 Obstsorte eingeschaltet. Ein Smoothie braucht 2 bis 6 Zutaten."));
        latestDialog().dismiss();

        // All fruits are on but water is off, so no fluid is left. The message still names the 17
        // fruit-type fruits, and because the minimum equals the maximum it says exactly 3.
        for (Ingredient fruit : activity.getIngredientsDB().getFruits(IngredientStatus.ALL)) fruit.setEnabled(true);
        activity.getIngredientsDB().getIngredientByUniqueId("fl0").setEnabled(false);
        activity.getSettings().setMinIngredientsPerSmoothie(3);
        activity.getSettings().setMaxIngredientsPerSmoothie(3);
        click(view(R.id.btn_mix_it));
        assertTrue(text(latestDialog(), R.id.tv_text).endsWith(
                "Es sind nur 17 Obstsorten eingeschaltet. Ein Smoothie braucht genau 3 Zutaten."));
        latestDialog().dismiss();

        // Two fruits and water, with whole servings at size S, leave no fitting mix, so the
        // general reason and hint appear instead of counts.
        enableOnly("fr6", "fr12", "fl0");
        activity.getSettings().setMinIngredientsPerSmoothie(2);
        activity.getSettings().setJustCompleteIngredients(true);
        activity.getSettings().setShakeSize(Settings.SmoothieSize.S);
        click(view(R.id.btn_mix_it));
        Dialog general = latestDialog();
        assertEquals("Kein Smoothie", text(general, R.id.tv_title));
        assertTrue(text(general, R.id.tv_text).endsWith("Versuche es noch einmal oder schalte mehr Zutaten ein. "
                + "Tipp: Schalte in den Einstellungen „Nur ganze Portionen“ aus."));
        assertTrue(general.isShowing());
        assertTrue(screen() instanceof MixerFragment);
    }

    /** A shake opens the flipping smoothie; the settings switch and pausing stop listening. */
    @Test
    public void shakeMixesWithFlipUnlessSwitchedOffOrPaused() {
        // The accelerometer has to exist before start.
        addAccelerometer();
        startPastTutorial();

        ShadowChoreographer.setPaused(true);
        // A single shake at time 0 mixes straight away. 25 paused frames catch the glass mid-flip,
        // and the later idle lets the flip finish.
        shake(0);
        frames(25);
        assertTrue(screen() instanceof SmoothieFragment);
        float rotation = view(R.id.iv_smoothie).getRotationY();
        assertTrue(rotation > 0f && rotation < 360f);
        idle(2000);

        click(activity.findViewById(R.id.navigation_settings));
        // Switching shake-to-mix off stores the setting and unregisters the listener, so the shake
        // at 1000 ms reaches no one.
        preference("shake_to_mix").performClick();
        assertFalse(storage().loadSettings().isShakeToMixEnabled());
        assertTrue(sensors.getListeners().isEmpty());
        shake(1000);
        idle(1000);
        assertFalse(screen() instanceof SmoothieFragment);

        preference("shake_to_mix").performClick();
        assertTrue(storage().loadSettings().isShakeToMixEnabled());
        assertEquals(1, sensors.getListeners().size());
        // Pausing the activity also unregisters the listener.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
    }

    /** One continuous shake mixes once and takes one free mix; a new shake after a pause mixes again. */
    @Test
    public void continuousShakeMixesOnceAndAgainAfterPause() {
        addAccelerometer();
        startPastTutorial();
        // Sixteen shakes 100 ms apart, from 0 to 1500 ms, form one continuous shake. It must mix
        // once, leaving one back stack entry and 2 of the 3 free mixes.
        for (long t = 0; t <= 1500; t += 100) {
            shake(t);
            idle(100);
        }
        assertTrue(screen() instanceof SmoothieFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(2, freeMixesLeft());

        // After the gap from 1500 to 3000 ms, the next shake counts as a new one and mixes again:
        // two back stack entries and one free mix left.
        shake(3000);
        idle(2000);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(1, freeMixesLeft());
    }

    /** Recreated on the settings screen, as on a configuration change: the settings show their values and a shake still mixes. */
    @Test
    public void recreatedOnSettingsKeepsValuesAndShakeToMix() {
        Settings settings = tutorialSeen();
        settings.setSmoothiesSizes(new int[]{250, 400, 900});
        storage().saveSettings(settings);
        addAccelerometer();
        start();
        click(activity.findViewById(R.id.navigation_settings));

        // recreate rebuilds the activity as a configuration change would. activity is reassigned
        // because controller now holds a new instance.
        activity = controller.recreate().get();
        idle(2000);
        assertTrue(screen() instanceof SettingsFragment);
        assertTrue(preference("volume_size_s").getSummary().toString().contains("250"));
        // Exactly one listener is registered after recreation, not one per instance.
        assertEquals(1, sensors.getListeners().size());
        shake(0);
        idle(2000);
        assertTrue(screen() instanceof SmoothieFragment);
    }

    /** Yes stores and shows the collection at the new last row; no goes back to the mixer. */
    @Test
    public void yesStoresAndShowsCollectionAtLastNoReturnsToMixer() {
        Settings settings = tutorialSeen();
        settings.setAnimationsEnabled(false);
        storage().saveSettings(settings);
        Smoothie first = new Smoothie(500);
        first.setName("Erster");
        // Seven copies of one stored smoothie make the new smoothie row 7, the eighth entry.
        storage().saveSmoothieCollection(new ArrayList<>(Collections.nCopies(7, first)));
        start();

        click(view(R.id.btn_mix_it));
        String name = text(R.id.tv_smoothie_name);
        click(view(R.id.btn_smoothie_yes));
        // Drawing 60 frames (about 960 ms) lets the transition to the collection run to its end.
        drawFrames(60);
        assertTrue(screen() instanceof CollectionFragment);
        assertEquals(R.id.navigation_collection,
                ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        ArrayList<Smoothie> collection = storage().loadSmoothieCollection();
        assertEquals(8, collection.size());
        assertEquals(name, collection.get(7).getName());
        RecyclerView rv = view(R.id.rv_collection);
        // The list is scrolled so that the new row 7 is the last fully visible one.
        assertEquals(7, ((LinearLayoutManager) rv.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        TextView lastRow = rv.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_headline);
        assertEquals(name, lastRow.getText().toString());

        click(activity.findViewById(R.id.navigation_mixer));
        click(view(R.id.btn_mix_it));
        // Tapping No discards the smoothie: the stored count stays at 8 and the mixer shows again.
        click(view(R.id.btn_smoothie_no));
        assertTrue(screen() instanceof MixerFragment);
        assertEquals(8, storage().loadSmoothieCollection().size());
    }

    /** The bar opens and closes; sizes, fruit/green toggles with counts, green help once disabling ice cubes. */
    @Test
    public void barOpensClosesWithSizesTypesAndGreenHelpOnce() {
        Settings settings = tutorialSeen();
        settings.setSmoothiesSizes(new int[]{250, 400, 900});
        storage().saveSettings(settings);
        start();
        View bar = view(R.id.icv_overlay_bar);
        // tap sends a touch to the bar's cut-out view, which opens the bar with its size and type
        // controls.
        tap(bar);
        assertEquals(View.VISIBLE, view(R.id.iv_smoothie_size_s).getVisibility());
        assertEquals("250 ml", text(R.id.tv_smoothie_size_s));
        assertEquals("400 ml", text(R.id.tv_smoothie_size_m));
        assertEquals("900 ml", text(R.id.tv_smoothie_size_l));
        // ic_smoothie marks the selected size, here M, while the other sizes show
        // ic_smoothie_icon.
        assertTrue(shows(view(R.id.iv_smoothie_size_m), R.drawable.ic_smoothie));
        // 17 is the number of enabled fruit-type fruits.
        assertEquals("Aktive Obstsorten: 17", text(R.id.tv_enabled_ingredients));

        click(view(R.id.iv_smoothie_size_l));
        assertTrue(shows(view(R.id.iv_smoothie_size_l), R.drawable.ic_smoothie));
        assertTrue(shows(view(R.id.iv_smoothie_size_m), R.drawable.ic_smoothie_icon));
        assertEquals(900, storage().loadSettings().getSelectedSmoothieSize());

        // With green turned on as well, ingredients of both types are counted: 17 + 7 = 24.
        click(view(R.id.iv_green_smoothie));
        assertEquals("Aktive Zutaten: 24", text(R.id.tv_enabled_ingredients));
        // Turning the fruit type off leaves the 7 green ingredients, dims its icon to 0.4, stores
        // ice cubes as disabled and shows the green help.
        click(view(R.id.iv_fruit_smoothie));
        assertEquals("Aktive grüne Zutaten: 7", text(R.id.tv_enabled_ingredients));
        assertEquals(0.4f, view(R.id.iv_fruit_smoothie).getAlpha(), 0.01f);
        assertEquals(Boolean.FALSE, storage().loadIngredientEnabledStatus().get("fl1"));
        Dialog help = latestDialog();
        assertEquals("Grüner Smoothie", text(help, R.id.tv_title));
        // The second action hides this help for good, and that choice is stored.
        click(help.findViewById(R.id.btn_second_action));
        assertFalse(help.isShowing());
        assertTrue(storage().loadSettings().isHelpNotificationHidden(Settings.HelpNotification.GREEN_SMOOTHIE));

        // Green is the only type left, so tapping it again keeps it on, and no new help dialog
        // appears.
        click(view(R.id.iv_green_smoothie));
        assertEquals("Aktive grüne Zutaten: 7", text(R.id.tv_enabled_ingredients));
        assertEquals(IngredientType.GREEN, storage().loadSettings().getSmoothieIngredientType());
        assertSame(help, latestDialog());

        tap(bar);
        assertEquals(View.GONE, view(R.id.iv_smoothie_size_s).getVisibility());
    }

    /** The bar's cut-out view, made in code, paints its colour around the cut-out oval. */
    @Test
    public void cutOutViewMadeInCodePaintsAroundItsOval() {
        InvertedCircleView cutOut = new InvertedCircleView(RuntimeEnvironment.getApplication());
        // Laid out by hand to 100 by 40 because it is not in a window. The pixel at (1, 38) lies
        // outside the oval and the centre (50, 20) inside it.
        cutOut.layout(0, 0, 100, 40);
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        cutOut.draw(new Canvas(bitmap));
        assertEquals(cutOut.getResources().getColor(android.R.color.holo_green_dark), bitmap.getPixel(1, 38));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 20)));
    }

    private static void tap(View view) {
        // A down event and an up event 50 ms later at the same point count as a tap. The idle
        // gives the bar time to animate.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1500);
    }

    /** Toggles (dimmed, stored), enable/disable all, frozen hides ice cubes, water kept on. */
    @Test
    public void ingredientDialogTogglesStoresHidesIceAndKeepsWater() {
        storage().saveSettings(tutorialSeen());
        start();
        click(view(R.id.btn_select_ingredients));
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof IngredientsSelectionDialog);
        RecyclerView rv = dialog.findViewById(R.id.rv_ingredients);
        View enableAll = dialog.findViewById(R.id.btn_enable_all_ingredients);
        View disableAll = dialog.findViewById(R.id.btn_disable_all_ingredients);
        // 32 rows with everything on and frozen fruits off. Enable-all is hidden because nothing
        // is off.
        assertEquals(32, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, enableAll.getVisibility());

        // Row 0 is the first not-green fruit by name in the ALL list.
        String first = activity.getIngredientsDB().getFruits(IngredientStatus.ALL, IngredientType.NOT_GREEN).get(0).getUniqueId();
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(0.2f, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_ingredient_image).getAlpha(), 0.01f);
        assertEquals(View.VISIBLE, enableAll.getVisibility());
        assertEquals(Boolean.FALSE, storage().loadIngredientEnabledStatus().get(first));

        // Disable-all keeps water on and reports this in a separate dialog.
        click(disableAll);
        HashMap<String, Boolean> status = storage().loadIngredientEnabledStatus();
        assertEquals(Boolean.TRUE, status.get("fl0"));
        assertEquals(Boolean.FALSE, status.get("fl2"));
        assertEquals(View.GONE, disableAll.getVisibility());
        Dialog keepWater = latestDialog();
        assertEquals("Wasser bleibt an", text(keepWater, R.id.tv_title));
        keepWater.dismiss();

        click(enableAll);
        assertFalse(storage().loadIngredientEnabledStatus().containsValue(false));
        assertEquals(View.GONE, enableAll.getVisibility());

        SwitchCompat frozen = dialog.findViewById(R.id.s_frozen_fruits);
        // Turning frozen fruits on hides the ice cube row, stores ice cubes as disabled and shows
        // its help dialog.
        click(frozen);
        assertEquals(31, rv.getAdapter().getItemCount());
        assertTrue(storage().loadSettings().isUseFrozenFruits());
        assertEquals(Boolean.FALSE, storage().loadIngredientEnabledStatus().get("fl1"));
        assertEquals("Gefrorenes Obst", text(latestDialog(), R.id.tv_title));
        latestDialog().dismiss();
        click(frozen);
        assertEquals(32, rv.getAdapter().getItemCount());
        assertFalse(storage().loadSettings().isUseFrozenFruits());

        // The row 0 toggle made before Cancel stays in effect, so the mixer shows 16 of 17 fruits
        // active.
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        click(dialog.findViewById(R.id.btn_cancel));
        assertEquals("Aktive Obstsorten: 16", text(R.id.tv_enabled_ingredients));
    }
}
