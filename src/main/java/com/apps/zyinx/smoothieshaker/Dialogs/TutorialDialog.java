/*
 * Shows the tutorial as swipeable pages: a ViewPager filled by TutorialFragmentAdapter, a
 * TabLayout as page indicator and an OK button that closes the dialog. Whenever the dialog is
 * dismissed, the dismiss listener marks the tutorial help notification as hidden and saves the
 * settings. The context must be a MixerActivity, as the constructor casts it.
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

import androidx.viewpager.widget.ViewPager;

import com.apps.zyinx.smoothieshaker.Adapters.TutorialFragmentAdapter;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.R;
import com.google.android.material.tabs.TabLayout;

public class TutorialDialog extends Dialog {
    private MixerActivity mMixerActivity;

    public TutorialDialog(Context context)
    {
        super(context);
        mMixerActivity = (MixerActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tutorial);

        //add ok button and dismiss dialog
        Button ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //Initialize fragment layout
        ViewPager vp = findViewById(R.id.vp_tutorial);
        // The adapter is given the activity, which supplies the page contents.
        vp.setAdapter(new TutorialFragmentAdapter(mMixerActivity));

        //Add layout indicator
        TabLayout tl = findViewById(R.id.tl_tutorial_indicator);
        // With autoRefresh set to true, the tabs follow the adapter's pages and are rebuilt when
        // its data changes.
        tl.setupWithViewPager(vp, true);


        //dismiss listener
        setOnDismissListener(new OnDismissListener() {
            // A cancel by back press or outside touch also ends in dismiss, so closing the
            // tutorial any of these ways marks it as seen.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            //hide notification next time
                mMixerActivity.getSettings().setHelpNotificationHidden(Settings.HelpNotification.TUTORIAL, true);
                mMixerActivity.saveSettings();
            }
        });

        // Full width, as tall as its content, with a transparent window background so only the
        // layout is drawn.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
