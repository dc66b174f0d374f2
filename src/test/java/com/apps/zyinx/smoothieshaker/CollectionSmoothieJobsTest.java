/*
 * Robolectric tests of the smoothie detail screen opened from the collection. A helper stores one
 * 500 ml banana smoothie and opens it. One test checks the recipe text, rating, renaming with
 * validation, the share intent and the glass flip. The other checks that the screen still shows
 * the ingredients after its saved state went through a Parcel into a new activity.
 */
package com.apps.zyinx.smoothieshaker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Fragments.CollectionFragment;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionSmoothieJobsTest extends MixerActivityTestBase {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Stores one banana smoothie with water and opens it from the collection. */
    private void openStoredBananaSmoothie() {
        IngredientDatabase db = new IngredientDatabase(RuntimeEnvironment.getApplication(), new HashMap<String, Boolean>());
        HashMap<Fruit, Integer> fruits = new HashMap<>();
        // 240 g of one fruit plus 260 ml of water fills the 500 ml size.
        fruits.put((Fruit) db.getIngredientByUniqueId("fr0"), 240);
        ArrayList<Smoothie> stored = new ArrayList<>();
        stored.add(new Smoothie(500, fruits, "Bananentraum", (Fluid) db.getIngredientByUniqueId("fl0"), 260));
        storage().saveSmoothieCollection(stored);
        startPastTutorial();
        click(activity.findViewById(R.id.navigation_collection));
        click(((RecyclerView) view(R.id.rv_collection)).findViewHolderForAdapterPosition(0).itemView);
    }

    /** A stored smoothie opened from the collection shows its recipe; rate, rename, share and flip. */
    @Test
    public void smoothieFromCollection() {
        openStoredBananaSmoothie();
        assertEquals("Bananentraum", text(R.id.tv_smoothie_name));
        assertEquals("Zutaten für 500 ml", text(R.id.tv_zutaten_headline));
        // Non-breaking spaces keep each entry together on a line; the 240 g shows as 2 pieces of
        // 120 g each.
        assertEquals("2\u00A0Bananen\u00A0(je\u00A0120\u00A0g), 260\u00A0ml\u00A0Wasser", text(R.id.tv_ingredients));
        assertTrue(text(R.id.tv_preparation_steps).startsWith("1. Obst und Gemüse waschen.\n2. Bananen schälen.\n3. Bananen klein schneiden.\n4. "));

        click(view(R.id.iv_rating_1));
        // The second star gives rating 2, which is written straight to storage.
        assertEquals(2, storage().loadSmoothieCollection().get(0).getRating());
        assertEquals(1f, view(R.id.iv_rating_1).getAlpha(), 0f);
        assertEquals(0.3f, view(R.id.iv_rating_2).getAlpha(), 0f);

        click(view(R.id.iv_edit));
        EditText name = latestDialog().findViewById(R.id.et_smoothie_name);
        assertEquals("Bananentraum", name.getText().toString());
        // This has five characters but only two after trimming, so the error shows the length
        // check runs on the trimmed name.
        name.setText("  ab ");
        click(latestDialog().findViewById(R.id.btn_ok));
        // An invalid name keeps the dialog open and puts the error on the field.
        assertTrue(latestDialog().isShowing());
        assertEquals("Der Name muss 3 bis 40 Zeichen lang sein.", name.getError().toString());
        name.setText("Gelber Riese");
        click(latestDialog().findViewById(R.id.btn_ok));
        assertFalse(latestDialog().isShowing());
        assertEquals("Gelber Riese", storage().loadSmoothieCollection().get(0).getName());
        assertEquals("Gelber Riese", text(R.id.tv_smoothie_name));

        click(view(R.id.btn_share));
        // The share button starts an ACTION_SEND activity, which is captured here instead of being
        // launched.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String shared = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("\"Gelber Riese\" (500ml)"));
        assertTrue(shared, shared.contains(text(R.id.tv_ingredients)));
        assertTrue(shared, shared.contains(text(R.id.tv_preparation_steps)));

        View glass = view(R.id.iv_smoothie);
        glass.performClick();
        // During the flip the card's elevation is 0; after 1000 ms the glass has turned a full 360
        // degrees and the elevation is back to elevationShadow.
        assertEquals(0f, view(R.id.view3).getElevation(), 0f);
        idle(1000);
        assertEquals(360f, glass.getRotationY(), 0f);
        assertEquals(activity.getResources().getDimension(R.dimen.elevationShadow), view(R.id.view3).getElevation(), 0f);

        // Starting a second flip and pressing back at once must still end on the collection
        // screen.
        glass.performClick();
        activity.onBackPressed();
        idle(1000);
        assertTrue(screen() instanceof CollectionFragment);
    }

    /** After the process was gone, the restored smoothie screen still shows the ingredients. */
    @Test
    public void smoothieScreenRestoredFromParcelKeepsIngredients() {
        openStoredBananaSmoothie();

        Bundle saved = new Bundle();
        // Saves state as the system would before killing the process.
        controller.pause().stop().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // Writing to a Parcel and reading back forces every value in the bundle through real
        // serialization, as after process death.
        parcel.setDataPosition(0);
        // A new activity is set up from the restored bundle, replacing the fields that the base
        // class helpers read.
        controller = Robolectric.buildActivity(MixerActivity.class).setup(Bundle.CREATOR.createFromParcel(parcel));
        activity = controller.get();
        idle(2000);
        assertEquals("2\u00A0Bananen\u00A0(je\u00A0120\u00A0g), 260\u00A0ml\u00A0Wasser", text(R.id.tv_ingredients));
    }
}
