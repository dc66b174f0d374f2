/*
 * Opens IngredientsSelectionDialog on the started activity and checks its ingredient list. It
 * covers the ice cube row that the frozen-fruit switch hides and brings back, and water being
 * turned back on when every fluid is tapped off. Rows are read by creating and binding a holder at
 * a given position, so rows off screen can be checked without scrolling.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.R;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IngredientsSelectionDialogTest extends MixerActivityTestBase {

    /**
     * Builds and binds a fresh holder through the adapter instead of looking up a laid-out one, so
     * any position works regardless of what is on screen.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).itemView.findViewById(R.id.tv_ingredient_name)).getText().toString();
    }

    /**
     * Each call creates and shows a new dialog. Later lookups use latestDialog, which returns this
     * dialog until another one opens.
     */
    private RecyclerView open() {
        Dialog dialog = new IngredientsSelectionDialog(activity);
        dialog.show();
        return dialog.findViewById(R.id.rv_ingredients);
    }

    /** Ice cubes hidden when frozen fruits are on at opening; switching off puts them back first among the fluids, still off; green-only keeps them hidden. */
    @Test
    public void iceCubesHiddenAndPutBackUnlessGreenOnly() {
        start();
        Settings settings = activity.getSettings();
        settings.setUseFrozenFruits(true);
        activity.getIngredientsDB().getIngredientByUniqueId("fl1").setEnabled(false);
        RecyclerView rv = open();
        // There are 31 rows with ice cubes hidden and 32 with them shown. The first fluid row is
        // position 26, so Haferdrink sits there while Eiswürfel is hidden.
        assertEquals(31, rv.getAdapter().getItemCount());
        assertEquals("Haferdrink", name(rv, 26));
        click(latestDialog().findViewById(R.id.s_frozen_fruits));
        assertFalse(storage().loadSettings().isUseFrozenFruits());
        assertEquals(32, rv.getAdapter().getItemCount());
        assertEquals("Eiswürfel", name(rv, 26));
        assertEquals("Haferdrink", name(rv, 27));
        // Alpha 0.2 is the dimmed look of a disabled row: the ice cubes come back still switched
        // off, as they were set before opening.
        assertEquals(0.2f, row(rv, 26).itemView.findViewById(R.id.iv_ingredient_image).getAlpha(), 0.01f);
        latestDialog().dismiss();

        settings.setActivatedFruitSmoothie(false);
        settings.setActivatedGreenSmoothie(true);
        rv = open();
        Dialog dialog = latestDialog();
        // In green-only mode the switch is turned off and on again, and the ice cubes stay hidden
        // throughout.
        assertEquals(31, rv.getAdapter().getItemCount());
        click(dialog.findViewById(R.id.s_frozen_fruits));
        click(dialog.findViewById(R.id.s_frozen_fruits));
        assertEquals(31, rv.getAdapter().getItemCount());
        assertEquals("Haferdrink", name(rv, 26));
    }

    /** Tapping the fluids off one by one, water last, turns water back on with the keep-water help. */
    @Test
    public void lastFluidTappedOffBringsWaterBack() {
        start();
        RecyclerView rv = open();
        Dialog dialog = latestDialog();
        // Scrolling to the last row and idling lays out positions 26 to 31, the six fluid rows, so
        // findViewHolderForAdapterPosition returns them. Water is the last of them by name.
        rv.scrollToPosition(31);
        idle(0);
        for (int position = 26; position <= 31; position++)
            click(rv.findViewHolderForAdapterPosition(position).itemView);
        HashMap<String, Boolean> stored = storage().loadIngredientEnabledStatus();
        assertEquals(Boolean.TRUE, stored.get("fl0"));
        for (String id : new String[]{"fl1", "fl2", "fl3", "fl4", "fl5"}) assertEquals(Boolean.FALSE, stored.get(id));
        assertTrue(activity.getIngredientsDB().getIngredientByUniqueId("fl0").isEnabled());
        // A new dialog has opened over the selection dialog, saying that water stays on.
        assertTrue(latestDialog() != dialog);
        assertEquals("Wasser bleibt an", ((TextView) latestDialog().findViewById(R.id.tv_title)).getText().toString());
    }
}
