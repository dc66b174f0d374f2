/*
 * Shows the privacy policy in a full-screen dialog with an OK button that closes it. onCreate
 * reads an HTML raw resource, converts it with Html.fromHtml into styled text and sets it on the
 * text view. The context must be a MixerActivity, which the constructor casts.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;

import java.io.InputStream;

public class PrivacyDialog extends Dialog {
    private MixerActivity mMixerActivity;

    public PrivacyDialog(Context context)
    {
        super(context);
        mMixerActivity = (MixerActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);

        Button ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView text = findViewById(R.id.tv_text);
        //add Html privacy policy to text view
        // On any failure the error is only logged, and the text view keeps its layout content.
        try (InputStream stream = mMixerActivity.getResources().openRawResource(R.raw.privacy_de)) {

            // The buffer size comes from available(), and the bytes are taken with a single read.
            // The try-with-resources statement closes the stream whether or not reading succeeds.
            byte[] b = new byte[stream.available()];
            stream.read(b);

            // new String(b) decodes the bytes with the platform default charset before the HTML is
            // parsed.
            text.setText(Html.fromHtml((new String(b))));
        }catch(Exception e)
        {
            Log.e("PrivacyDialog", "Couldn't load privacy policy.");
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
