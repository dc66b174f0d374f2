/*
 * A confirmation dialog for leaving the app. Cancel only closes the dialog. OK closes it and then
 * finishes the MixerActivity that opened it.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;

/**
 * A simple dialog asking the user to confirm closing the app.
 */
public class ExitDialog extends Dialog
        implements View.OnClickListener {

    /**
     * Activity from where the function was called from (From there we're able to access some methods like getting Resource Strings)
     */
    private MixerActivity mMixerActivity;

    /**
     * The context is cast, so it must be a MixerActivity; that activity is the one finished on OK.
     */
    public ExitDialog(final Context context) {
        super(context);
        mMixerActivity = (MixerActivity) context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);

        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnOk = findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The dialog is dismissed first so its window is no longer attached when its
                // owning activity finishes.
                dismiss();
                mMixerActivity.finish();
                break;
        }
    }
}
