package com.apps.zyinx.smoothieshaker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.billingclient.api.BillingClient;
import com.apps.zyinx.smoothieshaker.Controllers.PersistenceController;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts MixerActivity as Android does and offers the few steps every job test needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MixerActivityTestBase {
    protected ActivityController<MixerActivity> controller;
    protected MixerActivity activity;

    @After
    public void resetStandIns() {
        BillingClient.setOwnedSkuForTest(null);
        RewardedAd.setAdLoadedForTest(false);
    }

    /** The preferences MixerActivity stores its data in. */
    protected static PersistenceController storage() {
        Context context = RuntimeEnvironment.getApplication();
        return new PersistenceController(context.getSharedPreferences("MixerActivity", Context.MODE_PRIVATE));
    }

    /** Creates, starts and resumes the activity and lets the splash run out. */
    protected MixerActivity start() {
        controller = Robolectric.buildActivity(MixerActivity.class).setup();
        activity = controller.get();
        idle(2000);
        return activity;
    }

    /** Like start, then closes the first-start tutorial. */
    protected MixerActivity startPastTutorial() {
        start();
        latestDialog().dismiss();
        idle(0);
        return activity;
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    /** The colour the smoothie glass drawable of the view paints in its drink (needs NATIVE graphics). */
    protected static int glassColour(ImageView view) {
        Drawable glass = view.getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(glass.getIntrinsicWidth(), glass.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        glass.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        glass.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 2 / 3);
    }

    /** The preference with this key on the shown settings screen. */
    protected <T extends Preference> T preference(String key) {
        Fragment list = screen().getChildFragmentManager().findFragmentById(R.id.cl_preferences);
        return ((PreferenceFragmentCompat) list).findPreference(key);
    }

    /** Clicks the view and lets animations and fragment transactions finish. */
    protected static void click(View view) {
        view.performClick();
        idle(2000);
    }
}
