/*
 * Asks the user to rate the app through three buttons. Cancel only closes the dialog; hide marks
 * the rate prompt as hidden and saves the settings; rate now opens the app's store page, then sets
 * and saves the same flag. The context must be a MixerActivity, since the constructor casts it.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.R;

public class RateAppDialog extends Dialog {
    private String mSmoothieName;
    private MixerActivity mMixerActivity;

    public RateAppDialog(Context context)
    {
        super(context);
        mMixerActivity = (MixerActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);

        Button cancel = findViewById(R.id.btn_cancel);
        Button hide = findViewById(R.id.btn_hide);
        Button rateNow = findViewById(R.id.btn_rate_now);

        // Cancel leaves the RATE_THIS_APP flag untouched.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide notification for the future
                mMixerActivity.getSettings().setHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP, true);
                mMixerActivity.saveSettings();

                //close dialog
                dismiss();
            }
        });

        // The store is opened before the flag is saved, and both happen before the dialog is
        // dismissed.
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open Play store for app rating
                openPlaystore();

                //hide notification for the future
                mMixerActivity.getSettings().setHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP, true);
                mMixerActivity.saveSettings();

                //close dialog
                dismiss();
            }
        });

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * First tries the market: scheme so an installed store app opens this package's page. If no
     * activity handles it, the resulting ActivityNotFoundException leads to the same page being
     * opened as a web address in whatever app handles that.
     */
    private void openPlaystore()
    {
        Uri globalURI = Uri.parse("market://details?id=" + mMixerActivity.getPackageName());
        Intent globalIntent = new Intent(Intent.ACTION_VIEW, globalURI);
        // NO_HISTORY drops the store screen from the back stack once the user leaves it.
        // NEW_DOCUMENT together with MULTIPLE_TASK starts it in a task of its own instead of on
        // top of this app.
        globalIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try
        {
            mMixerActivity.startActivity(globalIntent);
        }catch (ActivityNotFoundException e)
        {
            //open from browser
            mMixerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mMixerActivity.getPackageName())));
        }
    }
}
