/*
 * Checks the free quota of FreeProController against real activity preferences, including a second
 * controller that shares them, as after a restart.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.apps.zyinx.smoothieshaker.MixerActivityTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FreeProControllerTest extends MixerActivityTestBase {

    /** Three free mixes, still spent for a new controller on the same preferences (a restart), reset to three; only an owned pro purchase passes a spent quota. */
    @Test
    public void freeQuotaKeptAcrossControllersAndReset() {
        start();
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        FreeProController controller = new FreeProController(activity, preferences);
        for (int i = 0; i < 3; i++) {
            assertTrue(controller.smoothieMixAllowed());
            controller.decreaseFreeUsageContingent();
        }
        assertFalse(controller.smoothieMixAllowed());
        // A fourth decrease at zero must keep the stored count at 0 rather than -1.
        controller.decreaseFreeUsageContingent();
        FreeProController restarted = new FreeProController(activity, preferences);
        // A null listener gets no callback, and without an owned purchase the restarted controller
        // is not pro.
        restarted.checkAndRestorePurchases(null);
        assertFalse(restarted.isProUser());
        // Returns false because the product details are unknown or the flow is refused.
        assertFalse(restarted.startBillingProVersion());
        assertFalse(restarted.smoothieMixAllowed());

        restarted.resetFreeContingent();
        for (int i = 0; i < 3; i++) {
            assertTrue(restarted.smoothieMixAllowed());
            restarted.decreaseFreeUsageContingent();
        }
        assertFalse(restarted.smoothieMixAllowed());
        // Makes the billing client report an owned pro purchase, which isProUser checks on every
        // call, so the spent quota no longer blocks mixing.
        BillingClient.setOwnedSkuForTest("pro_version");
        assertTrue(restarted.smoothieMixAllowed());
    }
}
