/*
 * Shows a message with an optional title, optional text, an OK button that closes it and an
 * optional second action button. Callers construct it, may call addSecondButton, then call show().
 * onCreate reads the stored fields when the dialog is first created, so the second button only
 * appears if it was added before that.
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
import android.widget.TextView;

import com.apps.zyinx.smoothieshaker.R;

public class NotificationDialog extends Dialog {
    private String mTitle;
    private String mText;
    private SecondButtonClickedListener mListener;

    private String mSecondButtonText;

    public interface SecondButtonClickedListener
    {
        void OnButtonClicked();
    }

    public NotificationDialog(Context context, String title, String text)
    {
        super(context);
        mTitle = title;
        mText = text;
    }

    //set an action to a second button
    public NotificationDialog addSecondButton(SecondButtonClickedListener listener, String title)
    {
        // Both values are needed; onCreate shows the second button only when the listener and the
        // label are both non-null.
        mListener = listener;
        mSecondButtonText = title;

        // Returns this so the call can be chained after the constructor.
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);

        Button ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = findViewById(R.id.tv_title);
        TextView text = findViewById(R.id.tv_text);

        // A null title or text hides its view rather than leaving an empty line.
        title.setText(mTitle == null ? "" : mTitle);
        title.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        text.setText(mText == null ? "" : mText);
        text.setVisibility(mText == null ? View.GONE : View.VISIBLE);

        //add second button
        if(mListener != null && mSecondButtonText != null)
        {
            // Without a listener and label this button is left as the layout defines it.
            final Button second = findViewById(R.id.btn_second_action);
            second.setVisibility(View.VISIBLE);
            second.setText(mSecondButtonText);

            second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so whatever it saves is done when the
                    // dialog closes.
                    mListener.OnButtonClicked();
                    dismiss();
                }
            });
        }

        // Full width, as tall as its content, with a transparent window background so only the
        // layout is drawn.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
