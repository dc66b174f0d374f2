/*
 * Asks whether a named smoothie should be deleted and reports the answer through
 * DeleteButtonClickedListener. OK calls onDeleteButtonClicked. The cancel button, a back press and
 * a touch outside all call onKeepButtonClicked, so each of these ways of closing reaches exactly
 * one callback.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.apps.zyinx.smoothieshaker.R;

public class SmoothieDeleteDialog extends Dialog {
    private DeleteButtonClickedListener mListener;
    private Context mContext;
    private String mSmoothieName;

    /**
     * The listener is called with no null check on every close path, so it must not be null.
     */
    public SmoothieDeleteDialog(Context context, DeleteButtonClickedListener listener, String smoothieName)
    {
        super(context);
        mContext = context;
        mListener = listener;
        mSmoothieName = smoothieName;
    }


    /**
     * Implemented by the caller to act on the user's choice; the dialog itself deletes nothing.
     */
    public interface DeleteButtonClickedListener
    {
        void onDeleteButtonClicked();
        void onKeepButtonClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_smoothie_delete);

        Button cancel = findViewById(R.id.btn_cancel);
        Button ok = findViewById(R.id.btn_ok);
        TextView text = findViewById(R.id.tv_text);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still showing.
                mListener.onKeepButtonClicked();
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteButtonClicked();
                dismiss();
            }
        });

        // The smoothie name is passed as the format argument of the string resource.
        text.setText(mContext.getString(R.string.txt_dialog_smoothie_delete_text, mSmoothieName));

        // Runs on back and touches outside the dialog. The button handlers call dismiss()
        // themselves, which does not run this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onKeepButtonClicked();
                dismiss();
            }
        });

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
