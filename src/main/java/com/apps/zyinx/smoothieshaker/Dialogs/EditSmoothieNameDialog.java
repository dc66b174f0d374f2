/*
 * A dialog for renaming a smoothie, with Cancel and OK buttons and a text field prefilled with the
 * old name. Typing is capped at NAME_MAX_LENGTH characters by an input filter. On OK the trimmed
 * text is checked against both length bounds. A valid name goes to the SmoothieNameSavedListener
 * and the dialog closes; otherwise the field shows an error naming both bounds and the dialog
 * stays open.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;

public class EditSmoothieNameDialog extends Dialog
        implements View.OnClickListener {

    /**
     * Activity from where the function was called from (From there we're able to access some methods like getting Resource Strings)
     */
    private MixerActivity mMixerActivity;

    /**
     * Inclusive bounds on the trimmed name, also formatted into the error text shown on the field.
     */
    private final int NAME_MIN_LENGTH = 3;
    private final int NAME_MAX_LENGTH = 40;

    public interface SmoothieNameSavedListener {
        void onSmoothieNameSaved(String smoothieName);
    }

    private SmoothieNameSavedListener mListener;
    private EditText mEtSmoothieName;
    private String mOldSmoothieName;


    /**
     * The context is cast, so it must be a MixerActivity; the old name only prefills the field.
     */
    public EditSmoothieNameDialog(Context context, String oldSmoothieName, SmoothieNameSavedListener listener) {
        super(context);
        mMixerActivity = (MixerActivity) context;
        mListener = listener;
        mOldSmoothieName = oldSmoothieName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_smoothie_name);

        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnOk = findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        mEtSmoothieName = findViewById(R.id.et_smoothie_name);
        mEtSmoothieName.setText(mOldSmoothieName);
        // From here on, edits to the field are cut off at NAME_MAX_LENGTH characters.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(NAME_MAX_LENGTH);
        mEtSmoothieName.setFilters(fArray);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // Trimming happens before validation, so "  ab " becomes "ab", length 2, which
                // fails the minimum of 3; the listener only ever receives the trimmed name.
                String currentProposedSmoothieName = mEtSmoothieName.getText().toString().trim();
                if (validate(currentProposedSmoothieName)) {
                    mListener.onSmoothieNameSaved(currentProposedSmoothieName);
                    dismiss();
                } else {
                    mEtSmoothieName.setError(mMixerActivity.getString(R.string.txt_dialog_error_smoothie_name, NAME_MIN_LENGTH, NAME_MAX_LENGTH));
                }
                break;
        }
    }

    /**
     * True for lengths 3 through 40, both ends included.
     */
    private boolean validate(String name) {
        return name.length() >= NAME_MIN_LENGTH && name.length() <= NAME_MAX_LENGTH;
    }
}
