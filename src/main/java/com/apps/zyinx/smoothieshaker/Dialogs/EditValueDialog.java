/*
 * A number-picking dialog: a NumberPicker offers every multiple of the step size between the
 * minimum and maximum, starting at the old value. Typing is also allowed, through the picker's
 * internal text field, which is found by its platform id. That field's typed text is validated on
 * the keyboard's done action, on text changes and on OK. OK maps the picker's index back to its
 * number and hands it to the ValueSavedListener. Step size, title and suffix are read in onCreate,
 * so their setters must be called before the dialog is first shown.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;

import java.util.ArrayList;

public class EditValueDialog extends Dialog {
    /**
     * Activity from where the function was called from (From there we're able to access some methods like getting Resource Strings)
     */
    private MixerActivity mMixerActivity;

    public interface ValueSavedListener {
        void onValueSaved(int value);
    }

    private ValueSavedListener mListener;
    private NumberPicker mNpValue;
    private EditText mNumberInput;
    /**
     * Inclusive range of allowed values, fixed by the constructor.
     */
    private int mMin, mMax;
    private int mOldValue;
    /**
     * Starts at 1; only multiples of this inside the range are offered and accepted.
     */
    private int mStepSize;
    private String mTitle;
    private String mSuffix;
    /**
     * The picker's labels; the picker's value is an index into this array, not the number itself.
     */
    private String[] mNumberValues;


    public EditValueDialog(final Context context, final int minValue, final int maxValue, final int oldValue, final ValueSavedListener listener) {
        super(context);
        mMixerActivity = (MixerActivity) context;
        mListener = listener;
        mMin = minValue;
        mMax = maxValue;
        mOldValue = oldValue;
        mStepSize = 1;
        mSuffix = "";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_value);

        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnOk = findViewById(R.id.btn_ok);

        // Make the NumberPicker's EditText able to detect the "done"-click.
        mNumberInput = findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        mNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

                // For the done action, the error is shown or cleared to match, and the event is
                // consumed only when the input is valid; any other action is always consumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Fix the scenario that an invalid Value is entered
                    final boolean result = validateInput();
                    showError(!result);
                    return result;
                }
                return true;
            }
        });

        // Listen to changes so the error message may get shown/hidden
        mNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                Log.d("t", "");
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                Log.d("t", "");
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Text changes can only clear the error; an invalid entry is flagged when done or
                // OK is pressed.
                if (validateInput()) showError(false);
            }
        });

        // Handle all user-actions-listener.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!validateInput()) {
                    showError(true);
                    return;
                }
                // Clearing focus lets the picker take up any text typed into its field before the
                // index is read.
                mNpValue.clearFocus();
                // Map the picker's index to the value displayed at that index.
                final int value = mNpValue.getValue();
                final int transformedValue = Integer.parseInt(mNumberValues[value]);
                mListener.onValueSaved(transformedValue);
                dismiss();
            }
        });

        // Initialize
        mNpValue = findViewById(R.id.np_value);
        // Create the corresponding arrays in order for the stepSize setting to work.
        final ArrayList<String> arrayList = new ArrayList<>();
        // Keeps only numbers divisible by the step; with min 0, max 10 and step 5 the labels are
        // "0", "5" and "10".
        for (int i = mMin; i <= mMax; i++) {
            if (i % mStepSize == 0)
                arrayList.add(i + "");
        }
        mNumberValues = arrayList.toArray(new String[0]);
        // The labels are set while the range is still at its default, then the range 0 to length-1
        // is opened so every index has a label.
        mNpValue.setDisplayedValues(mNumberValues);
        mNpValue.setMinValue(0);
        mNpValue.setMaxValue(mNumberValues.length - 1);
        // Turns the old value into an index; with min 0, step 5 and old value 10 this gives (10 -
        // 0) / 5 = 2, the label "10".
        mNpValue.setValue((mOldValue - mMin) / mStepSize);
        mNpValue.setWrapSelectorWheel(false);
        mNumberInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);


        // Optional settings
        if (this.mTitle != null)
            ((TextView) findViewById(R.id.tv_title)).setText(mTitle);

        // Change the step size information, if necessary.
        TextView tvText = findViewById(R.id.tv_text);
        // With a step other than 1 the rule (range and step) is shown up front, using the same
        // string as the error.
        if (mStepSize != 1) {
            tvText.setText(mMixerActivity.getString(R.string.txt_dialog_text_size_validation_error, mMin, mMax, mStepSize));
            tvText.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.tv_suffix)).setText(mSuffix);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Panning keeps the focused field visible when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * The error is set on the tv_error view, and passing null removes it.
     */
    private void showError(boolean show) {
        TextView error = findViewById(R.id.tv_error);
        if (show) {
            error.setError(mMixerActivity.getString(R.string.txt_dialog_text_size_validation_error, mMin, mMax, mStepSize));
        } else {
            error.setError(null);
        }
    }

    /**
     * With min 10, max 100 and step 5: "35" passes, "37" fails the modulo, "105" fails the
     * maximum, and empty or non-numeric text fails parsing.
     */
    private boolean validateInput() {
        boolean validInput = true;
        int inputValue = 0;
        try {
            inputValue = Integer.parseInt(mNumberInput.getText().toString());
        } catch (final NumberFormatException e) {
            validInput = false;
        }
        if (inputValue % mStepSize != 0 || inputValue < mMin || inputValue > mMax) {
            validInput = false;
        }
        return validInput;
    }

    private void hideKeyboardFrom(final Context c, final View view) {
        final InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Acts only when some view in the dialog has focus, hiding the keyboard through that view's
     * window token.
     */
    private void hideKeyboard(final Context c) {
        // Check if no view has focus:
        final View view = this.getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The minimum step size for every input. Must be set, before it the dialog starts and must
     * be a natural number.
     *
     * @param stepSize A natural number
     */
    public void setStepSize(int stepSize) {
        // Zero or negative sizes become 1, since the step is used as a divisor and in modulo, and
        // 0 would throw.
        mStepSize = stepSize <= 0 ? 1 : stepSize;
    }

    public void setDialogTitle(final String title) {
        this.mTitle = title;
    }

    public void setSuffix(final String suffix) {
        // A null suffix becomes an empty string before it is set on the suffix view.
        this.mSuffix = suffix == null ? "" : suffix;
    }


}
