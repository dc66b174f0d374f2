package com.apps.zyinx.smoothieshaker.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.R;

import java.util.Locale;

/**
 * A collection of simple {@link NotificationDialog}s displaying text information.
 */
public class AlertsCollection {

    /**
     * Each constant matches one show method in this class; passing it to showDialogAlert shows
     * nothing.
     */
    public enum Alert {
        PURCHASE_SUCCESS,
        PURCHASE_FAILED,
        RESTORE_OK,
        RESTORE_FAILED,
        AD_ERROR,
        AD_CLOSED,
        LICENCES,
        CONTACT
    }

    /**
     * Does nothing; alerts are shown through the dedicated methods.
     *
     * @param alert Which alert should be shown
     * @param context the context
     */
    public static void showDialogAlert(final Alert alert, final Context context) {
    }

    /**
     * Show a simple alert when the purchase was successful
     *
     * @param context the context
     */
    public static void showPurchaseSuccess(final Context context) {
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_pro_version_unlocked)
                , context.getString(R.string.txt_dialog_text_pro_version_unlocked)).show();
    }

    /**
     * Show a simple alert when the purchase has failed.
     *
     * @param context the context
     */
    public static void showPurchaseFailed(final Context context) {
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_unlock_canceled)
                , context.getString(R.string.txt_dialog_text_unlock_canceled)).show();
    }

    /**
     * Show a simple alert when an ad error has occured
     *
     * @param context the context
     */
    public static void showAdError(final Context context) {
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_no_ad_loaded)
                , context.getString(R.string.txt_dialog_text_no_ad_loaded)).show();
    }

    /**
     * Show a simple alert when an the ad has manually been closed
     *
     * @param context the context
     */
    public static void showAdClosed(final Context context) {
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_ad_canceled)
                , context.getString(R.string.txt_dialog_text_ad_canceled)).show();
    }

    /**
     * Shows a simple Dialog displaying all third party licences
     *
     * @param context the context
     */
    public static void showLicences(final Context context) {
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_third_party)
                , context.getString(R.string.txt_dialog_text_third_party)).show();
    }

    /**
     * Shows a simple Dialog when a restore has failed.
     *
     * @param context the context
     */
    public static void showRestoreFailed(final Context context) {
        // A null context shows nothing here. Every other method in this class needs a non-null
        // context.
        if (context == null) return;
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_restore_fail)
                , context.getString(R.string.txt_dialog_text_restore_fail)).show();
    }

    /**
     * Shows a simple Dialog when a restore has been successful
     *
     * @param context the context
     */
    public static void showRestoreOk(final Context context) {
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_restore_ok)
                , context.getString(R.string.txt_dialog_text_restore_ok)).show();
    }

    /**
     * Show the user a Dialog with contact information followed by the app version
     *
     * @param context the context
     */
    public static void showContact(final Context context) {
        // Starts empty, so if the package lookup fails the contact text is shown without any
        // version.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Version name and code are joined with a dot. For example, "1.4" and 12 give
            // "1.4.12", which is appended right after the contact text with no separator.
            versionName = pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignored; the version is simply left out
        }
        String contact = context.getString(R.string.txt_dialog_text_contact) + versionName;
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_title_contact)
                , contact).show();
    }

    /**
     * Opens the privacy policy in the language matching the device locale.
     *
     * @param context the context
     */
    public static void showPrivacyPolicy(final Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the language code is compared, so "de" with any region (for example de_AT) gets the
        // German policy. Every other language falls back to the English one.
        if (Locale.getDefault().getLanguage().equals("de")) {
            intent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID_DE"));
        } else {
            intent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID_EN"));
        }
        context.startActivity(intent);
    }

    /**
     * Shows a simple Dialog when no smoothie could be generated.
     * If it fails due to limitations, information on what limitations may have interfered.
     * Otherwise a default error will be shown.
     *
     * @param isLimited If its limited or not
     * @param context   the context
     */
    public static void showCouldNotGenerateSmoothie(final Context context
            , final IngredientDatabase ingredientDatabase
            , final Settings settings
            , final boolean isLimited) {
        String text = "";
        IngredientType type = settings.getSmoothieIngredientType();
        // Counts only ENABLED ingredients of the selected type. The count decides the message and
        // is also used as the plural quantity.
        int amountEnabledIngredients = ingredientDatabase
                .getFruits(IngredientStatus.ENABLED, type).size();
        int minIngredients = settings.getMinIngredientsPerSmoothie();
        int maxIngredients = settings.getMaxIngredientsPerSmoothie();

        // The hint always comes first and the reason is appended after it.
        text = context.getString(R.string.txt_dialog_no_smoothie_hint);
        // If no limit applies, a general reason is shown. The rest-option hint is added only when
        // the just-complete-ingredients setting is on.
        if (!isLimited) {
            text += context.getString(R.string.txt_dialog_no_smoothie_else) + " ";
            if (settings.isJustCompleteIngredientsEnabled()) {
                text += context.getString(R.string.txt_dialog_no_smoothie_rest_option);
            }
        } else {
            // With no enabled ingredients of this type, the message names only that fact; counts
            // and limits are left out.
            if (amountEnabledIngredients == 0) {
                text += context.getString(R.string.txt_dialog_no_smoothie_no_ingredients);
            } else {
                // The count is passed both as plural quantity and as format argument. For example,
                // 1 selects the singular form and prints "1".
                switch (type) {
                    case NOT_GREEN:
                        text += context.getResources().getQuantityString(R.plurals.no_smoothies_ingredients_amount_not_green, amountEnabledIngredients, amountEnabledIngredients) + " ";
                        break;
                    case GREEN:
                        text += context.getResources().getQuantityString(R.plurals.no_smoothies_ingredients_amount_green, amountEnabledIngredients, amountEnabledIngredients) + " ";
                        break;
                    case BOTH:
                        text += context.getResources().getQuantityString(R.plurals.no_smoothies_ingredients_amount_both, amountEnabledIngredients, amountEnabledIngredients) + " ";
                        break;
                }
                // Equal limits use a plural chosen by minIngredients; for example, min = max = 4
                // prints a single 4. Different limits print both, for example 2 and 5.
                if (minIngredients == maxIngredients) {
                    text += context.getResources().getQuantityString(R.plurals.no_smoothies_limits_same, minIngredients, maxIngredients);
                } else {
                    text += context.getString(R.string.txt_dialog_no_smoothie_limits_different, minIngredients, maxIngredients);
                }
            }
        }
        new NotificationDialog(context
                , context.getString(R.string.txt_dialog_no_smoothie_title)
                , text).show();
    }
}
