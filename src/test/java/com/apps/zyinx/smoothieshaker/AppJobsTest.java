/*
 * Robolectric tests that drive MixerActivity through the helpers inherited from
 * MixerActivityTestBase. They cover back-button navigation and the exit dialog, what survives
 * destroying the activity and starting a new one, and the privacy dialog. Each test first gets
 * past the tutorial, then acts only through clicks and back presses, checking the shown fragment,
 * dialogs and view texts.
 */
package com.apps.zyinx.smoothieshaker;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.Dialogs.ExitDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.PrivacyDialog;
import com.apps.zyinx.smoothieshaker.Fragments.MixerFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SmoothieFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppJobsTest extends MixerActivityTestBase {

    private void pressBack() {
        activity.onBackPressed();
        // Runs the main looper for 2000 ms so the screen change started by back is finished before
        // the next assertion.
        idle(2000);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // The holder is null for a position that is not laid out, so the position must be on
        // screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Back pops the stack, returns from settings to the mixer, and on the mixer asks before closing. */
    @Test
    public void backNavigation() {
        startPastTutorial();
        // Kept to show later that back from the smoothie or settings screen opens no new dialog.
        Dialog tutorial = latestDialog();
        click(view(R.id.btn_mix_it));
        assertTrue(screen() instanceof SmoothieFragment);
        pressBack();
        assertTrue(screen() instanceof MixerFragment);
        assertSame(tutorial, latestDialog());

        click(activity.findViewById(R.id.navigation_settings));
        pressBack();
        assertTrue(screen() instanceof MixerFragment);
        // Back from settings must also move the bottom navigation selection back to the mixer.
        assertEquals(R.id.navigation_mixer, ((BottomNavigationView) activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertSame(tutorial, latestDialog());

        pressBack();
        Dialog exit = latestDialog();
        assertTrue(exit instanceof ExitDialog);
        click(exit.findViewById(R.id.btn_cancel));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        pressBack();
        // A second back opens a new ExitDialog instance rather than reshowing the cancelled one.
        assertNotSame(exit, latestDialog());
        click(latestDialog().findViewById(R.id.btn_ok));
        assertTrue(activity.isFinishing());
    }

    /** A chosen size, a disabled fruit and an accepted smoothie are there again in a new MixerActivity. */
    @Test
    public void keptAcrossRestarts() {
        startPastTutorial();
        click(view(R.id.iv_smoothie_size_s));
        click(view(R.id.btn_select_ingredients));
        // Toggles the first ingredient in the list, which after the restart shows as disabled with
        // alpha 0.2.
        click(row((RecyclerView) latestDialog().findViewById(R.id.rv_ingredients), 0));
        latestDialog().dismiss();
        idle(0);
        // Captured before mixing so the new activity can be compared against exactly the same
        // summary text.
        String enabled = text(R.id.tv_enabled_ingredients);
        click(view(R.id.btn_mix_it));
        String name = text(R.id.tv_smoothie_name);
        // The small size is 330 ml, as the recipe headline shows.
        assertTrue(text(R.id.tv_zutaten_headline).contains("330"));
        click(view(R.id.btn_smoothie_yes));
        // Tears the activity down so the next start reads everything back from preferences.
        controller.pause().stop().destroy();

        start();
        assertTrue(screen() instanceof MixerFragment);
        assertEquals(enabled, text(R.id.tv_enabled_ingredients));
        assertEquals(R.drawable.ic_smoothie, shadowOf(((ImageView) view(R.id.iv_smoothie_size_s)).getDrawable()).getCreatedFromResId());
        click(view(R.id.btn_select_ingredients));
        ImageView first = row((RecyclerView) latestDialog().findViewById(R.id.rv_ingredients), 0).findViewById(R.id.iv_ingredient_image);
        assertEquals(0.2f, first.getAlpha(), 0f);
        latestDialog().dismiss();
        click(activity.findViewById(R.id.navigation_collection));
        TextView stored = row((RecyclerView) view(R.id.rv_collection), 0).findViewById(R.id.tv_headline);
        assertEquals(name, stored.getText().toString());
    }

    /** The privacy dialog shows the bundled HTML text and closes with OK. */
    @Test
    public void privacyDialog() {
        startPastTutorial();
        PrivacyDialog privacy = new PrivacyDialog(activity);
        privacy.show();
        idle(0);
        String shown = ((TextView) privacy.findViewById(R.id.tv_text)).getText().toString();
        assertTrue(shown, shown.contains("Beschleunigungssensor, solange sie geöffnet ist."));
        // No raw paragraph tags appear, so the bundled text was rendered as HTML rather than shown
        // as source.
        assertFalse(shown, shown.contains("<p>"));
        click(privacy.findViewById(R.id.btn_ok));
        assertFalse(privacy.isShowing());
    }
}
