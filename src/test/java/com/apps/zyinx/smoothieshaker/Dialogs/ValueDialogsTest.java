package com.apps.zyinx.smoothieshaker.Dialogs;

import android.content.res.Resources;
import android.widget.EditText;
import android.widget.TextView;

import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;
import com.apps.zyinx.smoothieshaker.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** NATIVE graphics: only then does the NumberPicker keep its displayed values (and filter input by them). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ValueDialogsTest extends MixerActivityTestBase {

    /** The picker completes typed text, so bad values come from deleting digits: off the step or below the minimum, OK shows the error and saves nothing; a valid value typed hides it. */
    @Test
    public void editValueRejectsOffStepAndBelowMinimum() {
        start();
        final List<Integer> saved = new ArrayList<>();
        EditValueDialog dialog = new EditValueDialog(activity, 200, 10000, 500, saved::add);
        dialog.setStepSize(10);
        dialog.show();
        idle(1000);
        EditText input = dialog.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        TextView error = dialog.findViewById(R.id.tv_error);
        input.requestFocus();
        input.setText("5050");
        input.getText().delete(3, 4);
        assertEquals("505", input.getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
        assertNotNull(error.getError());
        assertTrue(dialog.isShowing());
        input.setText("1230");
        assertNull(error.getError());
        input.getText().delete(1, 4);
        assertEquals("1", input.getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
        assertNotNull(error.getError());
        assertTrue(dialog.isShowing());
        assertTrue(saved.isEmpty());
    }

    /** A name longer than 40 (kept from before) is refused; a name of 3 after trimming is saved trimmed. */
    @Test
    public void smoothieNameBoundsAfterTrim() {
        start();
        final List<String> saved = new ArrayList<>();
        String tooLong = "Ein sehr langer Name für einen Smoothie!!";
        EditSmoothieNameDialog dialog = new EditSmoothieNameDialog(activity, tooLong, saved::add);
        dialog.show();
        EditText name = dialog.findViewById(R.id.et_smoothie_name);
        assertEquals(41, name.getText().length());
        click(dialog.findViewById(R.id.btn_ok));
        assertNotNull(name.getError());
        assertTrue(dialog.isShowing());
        name.setText("  Kiw  ");
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals(1, saved.size());
        assertEquals("Kiw", saved.get(0));
        assertFalse(dialog.isShowing());
    }
}
