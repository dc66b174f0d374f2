/*
 * Robolectric tests of the collection list, with smoothies written straight into storage before
 * the activity starts. One test scrolls through twelve alternating smoothies and deletes one.
 * After each step it checks that every attached row, including recycled ones, shows the stars,
 * icons and more marker of the smoothie at its own adapter position. The other test checks the
 * fields of two rows in detail, then swipes rows away, cancelling once and confirming twice until
 * the empty-collection screen replaces the list.
 */
package com.apps.zyinx.smoothieshaker;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.Adapters.CollectionRecyclerViewAdapter;
import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Dialogs.SmoothieDeleteDialog;
import com.apps.zyinx.smoothieshaker.Fragments.CollectionEmptyFragment;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionJobsTest extends MixerActivityTestBase {

    /**
     * Set by each test once the collection screen is shown; the helpers below all read from it.
     */
    private RecyclerView rows;

    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int shown(int position, int id) {
        // Identifies an icon by the drawable resource it was created from.
        return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Drags the row from the left edge over the whole width, as a finger swipes it away. */
    private void swipe(int position) {
        // Vertical middle of the row, so every touch event stays inside it.
        float y = row(position).getTop() + row(position).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        // Ten moves 10 ms apart, each a tenth of the width further right, end at 5 plus the full
        // width; the lift follows at 110 ms.
        for (int i = 1; i <= 10; i++)
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 5 + i * rows.getWidth() / 10f, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 5 + rows.getWidth(), y, 0));
        // Allows 2000 ms for the swipe to settle and the delete dialog to open.
        idle(2000);
    }

    /** Each shown row against its own smoothie: three stars or none, orange alone or water, apple, mango, grapes and more. */
    private void assertRowsShowTheirOwnSmoothie() {
        for (int child = 0; child < rows.getChildCount(); child++) {
            // Only attached children are checked, and each is matched to its smoothie through its
            // adapter position, which exposes a recycled row still bound to other data.
            int position = rows.getChildAdapterPosition(rows.getChildAt(child));
            // The smoothies here have rating 3 or 0, so the 0.3 alpha stands for every star being
            // off.
            boolean full = ((CollectionRecyclerViewAdapter) rows.getAdapter()).getSmoothieAt(position).getRating() == 3;
            for (int star : new int[]{R.id.iv_rating_0, R.id.iv_rating_1, R.id.iv_rating_2})
                assertEquals(full ? 1f : 0.3f, row(position).findViewById(star).getAlpha(), 0f);
            assertEquals(full ? View.VISIBLE : View.INVISIBLE, row(position).findViewById(R.id.iv_ingredient_3).getVisibility());
            assertEquals(full ? View.VISIBLE : View.INVISIBLE, row(position).findViewById(R.id.tv_more_ingredients).getVisibility());
            // Mango and grapes are compared as a set because their amounts are equal, so either
            // may take either slot.
            if (full)
                assertEquals(new HashSet<>(Arrays.asList(R.drawable.ic_024_mango, R.drawable.ic_080_grapes)),
                        new HashSet<>(Arrays.asList(shown(position, R.id.iv_ingredient_2), shown(position, R.id.iv_ingredient_3))));
            else
                assertEquals(R.drawable.ic_034_orange, shown(position, R.id.iv_ingredient_0));
        }
    }

    /** Rows that the list reuses, after scrolling and after a delete, show their own smoothie; equal amounts keep both icons. */
    @Test
    public void reusedRowsShowTheirOwnSmoothie() {
        IngredientDatabase db = new IngredientDatabase(RuntimeEnvironment.getApplication(), new HashMap<String, Boolean>());
        ArrayList<Smoothie> smoothies = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HashMap<Fruit, Integer> fruits = new HashMap<>();
            // Even smoothies hold five fruits, 20+20+10+10+130 = 190 g, and with fluid amount 310
            // make 500; odd ones hold a single 130 g fruit and no fluid.
            Object[] amounts = i % 2 == 0 ? new Object[]{"fr6", 20, "fr7", 20, "fr14", 10, "fr0", 10, "fr5", 130} : new Object[]{"fr11", 130};
            for (int f = 0; f < amounts.length; f += 2)
                fruits.put((Fruit) db.getIngredientByUniqueId((String) amounts[f]), (Integer) amounts[f + 1]);
            // Alternating a rated smoothie with water and an unrated one-fruit smoothie makes
            // neighbouring rows differ in every checked field.
            Smoothie smoothie = new Smoothie(500, fruits, "S" + i, i % 2 == 0 ? (Fluid) db.getIngredientByUniqueId("fl0") : null, 310);
            smoothie.setRating(i % 2 == 0 ? 3 : 0);
            smoothies.add(smoothie);
        }
        storage().saveSmoothieCollection(smoothies);
        startPastTutorial();
        click(activity.findViewById(R.id.navigation_collection));
        rows = view(R.id.rv_collection);

        // Scrolling one position at a time makes the list recycle holders and rebind them to other
        // smoothies, and each rebinding is checked.
        for (int position = 0; position < 12; position++) {
            rows.scrollToPosition(position);
            idle(0);
            assertRowsShowTheirOwnSmoothie();
        }
        rows.scrollToPosition(0);
        idle(0);
        swipe(0);
        // The view of the swiped row, kept so it can be clicked after the delete.
        View removed = row(0);
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // Clicks the view that showed the deleted smoothie; afterwards position 0 must hold the
        // next one, S1, and the rows must still match their data.
        click(removed);
        assertEquals("S1", text(0, R.id.tv_headline));
        assertRowsShowTheirOwnSmoothie();
    }

    /** Rows with name, size, colour, stars, icons and more marker; swipe asks: keep, delete, last one leaves the empty screen. */
    @Test
    public void collectionRowsAndSwipeToDeleteOrKeep() {
        IngredientDatabase db = new IngredientDatabase(RuntimeEnvironment.getApplication(), new HashMap<String, Boolean>());
        HashMap<Fruit, Integer> four = new HashMap<>();
        for (String id : new String[]{"fr0", "fr1", "fr2", "fr3"})
            four.put((Fruit) db.getIngredientByUniqueId(id), 60 + 10 * four.size());
        // A 750 ml smoothie with four fruits and water, rated 2 and given a fixed colour, so every
        // field of the row is filled.
        Smoothie alpha = new Smoothie(750, four, "Alpha", (Fluid) db.getIngredientByUniqueId("fl0"), 300);
        alpha.setRating(2);
        alpha.setColor(Color.parseColor("#A3CF30"));
        HashMap<Fruit, Integer> one = new HashMap<>();
        one.put((Fruit) db.getIngredientByUniqueId("fr5"), 130);
        Smoothie beta = new Smoothie(330, one, "Beta", null, 0);
        storage().saveSmoothieCollection(new ArrayList<>(Arrays.asList(alpha, beta)));
        startPastTutorial();

        click(activity.findViewById(R.id.navigation_collection));
        rows = view(R.id.rv_collection);
        assertEquals("Alpha", text(0, R.id.tv_headline));
        assertEquals("750 ml", text(0, R.id.tv_size));
        // The glass icon is tinted with the smoothie's stored colour.
        assertEquals(Color.parseColor("#A3CF30"), glassColour(row(0).findViewById(R.id.iv_smoothie_logo)));
        // Rating 2 lights the first two stars; the third stays at 0.3.
        assertEquals(1f, row(0).findViewById(R.id.iv_rating_1).getAlpha(), 0f);
        assertEquals(0.3f, row(0).findViewById(R.id.iv_rating_2).getAlpha(), 0f);
        // The fluid takes the first icon slot, ahead of the fruits.
        assertEquals(R.drawable.ic_water, shown(0, R.id.iv_ingredient_0));
        assertEquals(R.drawable.ic_021_strawberry, shown(0, R.id.iv_ingredient_1));
        assertEquals(R.drawable.ic_016_blueberry, shown(0, R.id.iv_ingredient_3));
        // Water plus four fruits makes five ingredients, one more than slots 0 to 3 hold, so the
        // more marker shows.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.tv_more_ingredients).getVisibility());
        assertEquals("Beta", text(1, R.id.tv_headline));
        assertEquals(0.3f, row(1).findViewById(R.id.iv_rating_0).getAlpha(), 0f);
        assertEquals(R.drawable.ic_001_apple, shown(1, R.id.iv_ingredient_0));
        // Beta has one fruit and no fluid, so only slot 0 is used and the rest stay invisible.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.iv_ingredient_1).getVisibility());
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.tv_more_ingredients).getVisibility());

        swipe(0);
        SmoothieDeleteDialog ask = (SmoothieDeleteDialog) latestDialog();
        assertEquals("Soll „Alpha“ wirklich gelöscht werden?", ((TextView) ask.findViewById(R.id.tv_text)).getText().toString());
        // Cancel must keep the data and also slide the row back to translation 0.
        click(ask.findViewById(R.id.btn_cancel));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(0f, row(0).getTranslationX(), 0f);
        assertEquals("Alpha", text(0, R.id.tv_headline));
        assertEquals(2, storage().loadSmoothieCollection().size());

        swipe(0);
        // Confirming removes Alpha from the adapter and from storage, leaving Beta at position 0.
        click(latestDialog().findViewById(R.id.btn_ok));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Beta", text(0, R.id.tv_headline));
        assertEquals("Beta", storage().loadSmoothieCollection().get(0).getName());

        swipe(0);
        click(latestDialog().findViewById(R.id.btn_ok));
        assertTrue(storage().loadSmoothieCollection().isEmpty());
        // Deleting the last smoothie swaps the list for the empty-collection fragment.
        assertTrue(screen() instanceof CollectionEmptyFragment);
    }
}
