/*
 * Drives the mixer activity through the free-mix quota, the pro purchase and the rate dialog,
 * using the click, dialog, preference and storage helpers inherited from MixerActivityTestBase.
 * The BillingClient on the classpath returns no product details and fails every billing flow with
 * ITEM_UNAVAILABLE. It owns only the product passed to setOwnedSkuForTest, so each purchase tap
 * here ends in "Kauf abgebrochen". RewardedAd.setAdLoadedForTest decides whether tapping the ad
 * option finds a video. All expected texts are German.
 */
package com.apps.zyinx.smoothieshaker;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.apps.zyinx.smoothieshaker.Dialogs.FreeContingentSpentDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.RateAppDialog;
import com.apps.zyinx.smoothieshaker.Fragments.SmoothieFragment;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseJobsTest extends MixerActivityTestBase {

    /** Taps the mix button; true when the smoothie screen opened (then back to the mixer). */
    private boolean mix() {
        // If the mix is refused, the mixer stays on screen and the method returns false without
        // any back tap.
        click(view(R.id.btn_mix_it));
        if (!(screen() instanceof SmoothieFragment)) return false;
        // Answering no returns to the mixer, so the next mix() call starts from the same screen.
        click(view(R.id.btn_smoothie_no));
        return true;
    }

    private static String title() {
        return ((TextView) latestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    private static void tap(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /** Three free mixes, then the quota dialog: no ad, purchase failed, cancel; a rewarding ad resets the quota. */
    @Test
    public void freeQuota() {
        startPastTutorial();
        for (int i = 0; i < 3; i++) assertTrue(mix());
        // The fourth mix is refused, and the quota dialog opens instead of the smoothie screen.
        assertFalse(mix());
        Dialog spent = latestDialog();
        assertTrue(spent instanceof FreeContingentSpentDialog);
        // With no ad loaded, a "no video" message opens on top of the quota dialog. That dialog
        // stays open, so after OK it can be tapped again.
        tap(spent, R.id.cl_ad);
        assertEquals("Kein Video verfügbar", title());
        tap(latestDialog(), R.id.btn_ok);
        // The failed billing flow is reported as a cancelled purchase.
        tap(spent, R.id.cl_pro);
        assertEquals("Kauf abgebrochen", title());
        tap(latestDialog(), R.id.btn_ok);
        tap(spent, R.id.btn_cancel);
        assertFalse(spent.isShowing());

        // Cancel granted nothing, so the next mix is still refused and reopens the quota dialog.
        assertFalse(mix());
        spent = latestDialog();
        // With an ad counted as loaded, the ad option closes the quota dialog and grants a new
        // quota.
        RewardedAd.setAdLoadedForTest(true);
        tap(spent, R.id.cl_ad);
        assertFalse(spent.isShowing());
        assertEquals("Neues Smoothie-Kontingent", title());
        // The reward gives exactly three more mixes, and the fourth is refused again.
        for (int i = 0; i < 3; i++) assertTrue(mix());
        assertFalse(mix());
    }

    /** Premium entry with its unknown price; purchase and restore fail while unpaid; owned pro hides it and lifts the quota. */
    @Test
    public void proVersion() {
        startPastTutorial();
        click(activity.findViewById(R.id.navigation_settings));
        Preference premium = preference("premium");
        assertTrue(premium.isVisible());
        // The price reads "-,--€" because the product-details query answers with an empty list.
        assertEquals("Unbegrenzt mixen für -,--€", premium.getSummary().toString());
        premium.performClick();
        assertEquals("Kauf abgebrochen", title());
        preference("restore_purchases").performClick();
        assertEquals("Wiederherstellen fehlgeschlagen", title());

        // From here on, queryPurchases returns a pro_version purchase, so restoring succeeds.
        BillingClient.setOwnedSkuForTest("pro_version");
        preference("restore_purchases").performClick();
        assertEquals("Käufe wiederhergestellt", title());
        click(activity.findViewById(R.id.navigation_mixer));
        click(activity.findViewById(R.id.navigation_settings));
        assertFalse(preference("premium").isVisible());
        click(activity.findViewById(R.id.navigation_mixer));
        // Four mixes, one more than the free quota, all succeed once pro is owned.
        for (int i = 0; i < 4; i++) assertTrue(mix());
    }

    /** The rate dialog on every fifth mix unless hidden: cancel, hide, rate now. */
    @Test
    public void rateTheApp() {
        Settings settings = new Settings();
        // Four mixes are counted up front, so the first mix below is the fifth and shows the rate
        // dialog. The settings are saved before start() so the activity loads them.
        for (int i = 0; i < 4; i++) settings.increaseMixedSmoothies();
        settings.setHelpNotificationHidden(Settings.HelpNotification.TUTORIAL, true);
        storage().saveSettings(settings);
        // Owning pro lifts the free quota, so none of the twenty mixes below is refused.
        BillingClient.setOwnedSkuForTest("pro_version");
        start();

        mix();
        Dialog rate = latestDialog();
        assertTrue(rate instanceof RateAppDialog);
        tap(rate, R.id.btn_cancel);
        assertFalse(rate.isShowing());
        // Cancel closes the dialog without hiding it for later mixes.
        assertFalse(storage().loadSettings().isHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP));
        for (int i = 0; i < 4; i++) mix();
        // Mixes six to nine show no new dialog, so the latest dialog is still the cancelled one.
        assertSame(rate, latestDialog());
        mix();
        rate = latestDialog();
        assertTrue(rate.isShowing());
        // Mix ten showed the dialog again. Hiding it now stores RATE_THIS_APP as hidden, so mixes
        // eleven to fifteen show nothing.
        tap(rate, R.id.btn_hide);
        assertTrue(storage().loadSettings().isHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP));
        for (int i = 0; i < 5; i++) mix();
        assertSame(rate, latestDialog());

        // The flag is cleared on the activity's live Settings, not in storage, so it takes effect
        // at once.
        activity.getSettings().setHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP, false);
        for (int i = 0; i < 5; i++) mix();
        // Mix twenty is again a multiple of five, so the dialog shows.
        assertTrue(latestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(latestDialog(), R.id.btn_rate_now);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rate now starts a market intent for the app's own package.
        assertEquals("market://details?id=com.apps.zyinx.smoothieshaker", store.getDataString());
        assertTrue(storage().loadSettings().isHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP));
        // The stored count is the 4 saved up front plus the 16 mixes made in this test.
        assertEquals(20, storage().loadSettings().getMixedSmoothies());
    }
}
