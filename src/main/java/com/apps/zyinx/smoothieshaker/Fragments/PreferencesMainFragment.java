/*
 * Shows the app's settings screen from the preferences XML and keeps each row in step with the
 * activity's Settings object. Every listener follows the same path: write the new value into
 * Settings, call saveSettings, then call reloadValues so switches and summaries are read back from
 * Settings. Numeric values are edited through EditValueDialog, and mActiveDialog keeps a second
 * one from opening while one is showing. Purchase and restore rows hand off to billing methods on
 * the host activity and report the result in alerts.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.android.billingclient.api.Purchase;
import com.apps.zyinx.smoothieshaker.Controllers.FreeProController;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Dialogs.AlertsCollection;
import com.apps.zyinx.smoothieshaker.Dialogs.EditValueDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.IngredientsSelectionDialog;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.R;

import java.util.Arrays;
import java.util.List;

// this is our main preference fragment
public class PreferencesMainFragment extends PreferenceFragmentCompat {

    private SwitchPreferenceCompat mShakeToMix;
    private SwitchPreferenceCompat mJustCompleteIngredients;
    private SwitchPreferenceCompat mAnimations;
    private SwitchPreferenceCompat mCustomIngredientsLimits;

    private Preference preferencePremium;
    private Preference preferenceRestore;
    private Preference preferenceLicence;
    private Preference preferenceContact;
    private Preference preferencePrivacy;
    private Preference preferenceIngredientsOverview;
    private Preference preferenceMinIngredients;
    private Preference preferenceMaxIngredients;
    private Preference preferenceSizeS;
    private Preference preferenceSizeM;
    private Preference preferenceSizeL;

    /**
     * Holds the last EditValueDialog shown by the min, max or size rows; each of those listeners
     * returns early while it is still showing, so a repeated tap does not stack a second dialog.
     */
    private Dialog mActiveDialog;

    /**
     * Set in onCreatePreferences before any listener can fire; every listener reads settings,
     * saves and shows alerts through it, and the cast fails with ClassCastException if the host is
     * not a MixerActivity.
     */
    private MixerActivity mMixerActivity;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        mMixerActivity = (MixerActivity) getActivity();
        // The XML must be inflated before the findPreference calls below, or they return null and
        // the listener setup throws a NullPointerException.
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // Each key must match a key in the preferences XML; a missing key leaves the field null,
        // and reloadValues or setOnClickListeners then fails.
        preferencePremium = getPreferenceManager().findPreference("premium");
        preferenceRestore = getPreferenceManager().findPreference("restore_purchases");
        preferenceLicence = getPreferenceManager().findPreference("licences");
        preferenceContact = getPreferenceScreen().findPreference("contact");
        preferencePrivacy = getPreferenceScreen().findPreference("privacy");
        mShakeToMix = getPreferenceManager().findPreference("shake_to_mix");
        mJustCompleteIngredients = getPreferenceManager().findPreference("just_complete_ingredients");
        mAnimations = getPreferenceManager().findPreference("animations");
        preferenceIngredientsOverview = getPreferenceManager().findPreference("ingredients_overview");
        mCustomIngredientsLimits = getPreferenceManager().findPreference("custom_ingredient_limits");
        preferenceMinIngredients = getPreferenceManager().findPreference("min_ingredients_amount");
        preferenceMaxIngredients = getPreferenceManager().findPreference("max_ingredients_amount");
        preferenceSizeS = getPreferenceManager().findPreference("volume_size_s");
        preferenceSizeM = getPreferenceManager().findPreference("volume_size_m");
        preferenceSizeL = getPreferenceManager().findPreference("volume_size_l");

        // Passes false because PreferenceFragmentCompat calls onCreatePreferences before its list
        // view exists, so the adapter refresh in reloadValues cannot run yet.
        reloadValues(false);
        setOnClickListeners();
    }

    private void setOnClickListeners() {

        preferenceLicence.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertsCollection.showLicences(mMixerActivity);
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs after the alert is shown.
                return false;
            }
        });

        preferenceContact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertsCollection.showContact(mMixerActivity);
                return false;
            }
        });

        preferencePrivacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertsCollection.showPrivacyPolicy(mMixerActivity);
                return false;
            }
        });

        preferencePremium.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The listener is called back by the activity's billing flow; on success it shows
                // a confirmation and asks the activity to switch to the settings navigation item.
                mMixerActivity.startProVersionPurchase(new FreeProController.PurchaseUpdatesListener() {
                    @Override
                    public void onPurchaseFailed() {
                        AlertsCollection.showPurchaseFailed(mMixerActivity);
                    }

                    @Override
                    public void onPurchasesUpdated(List<Purchase> purchases) {
                        AlertsCollection.showPurchaseSuccess(mMixerActivity);
                        mMixerActivity.switchToNavigationItem(R.id.navigation_settings, null, true, false);
                    }
                });
                // Unlike the other rows, this one marks the click as handled.
                return true;
            }
        });

        preferenceRestore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                mMixerActivity.checkAndRestorePurchases(new FreeProController.PurchaseUpdatesListener() {
                    @Override
                    public void onPurchaseFailed() {
                        // On failure the premium row's visibility is worked out again from the
                        // activity's current pro status before the alert is shown; the success
                        // path does not change it.
                        preferencePremium.setVisible(!mMixerActivity.hasProStatus());
                        AlertsCollection.showRestoreFailed(mMixerActivity);
                    }

                    @Override
                    public void onPurchasesUpdated(List<Purchase> purchases) {
                        AlertsCollection.showRestoreOk(mMixerActivity);
                    }
                });
                return false;
            }
        });

        preferenceIngredientsOverview.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new IngredientsSelectionDialog(getActivity()).show();
                return false;
            }
        });

        mCustomIngredientsLimits.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For a switch preference, newValue is a Boolean, so the cast unboxes it;
                // returning true lets the switch keep its new checked state.
                mMixerActivity.getSettings().setCustomIngredientsLimits((boolean) newValue);
                mMixerActivity.saveSettings();
                // Refreshes the list so rows that depend on the custom limits switch are redrawn.
                reloadValues(true);
                return true;
            }
        });

        preferenceMinIngredients.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (mActiveDialog != null && mActiveDialog.isShowing())
                    return false;

                int ingredientsMaxLimit = mMixerActivity.getSettings().getMaxIngredientsPerSmoothie();
                int ingredientsMinLimit = mMixerActivity.getSettings().getMinIngredientsPerSmoothie();

                // Arguments follow the order activity, lower bound, upper bound, start value. Here
                // the range is 1 to the current maximum, starting at the current minimum, so the
                // minimum can never be set above the maximum. For example, with max 5 and min 2
                // the dialog offers 1..5 and starts at 2.
                EditValueDialog editValueDialog = new EditValueDialog(mMixerActivity, 1, ingredientsMaxLimit, ingredientsMinLimit, new EditValueDialog.ValueSavedListener() {
                    @Override
                    public void onValueSaved(int value) {
                        mMixerActivity.getSettings().setMinIngredientsPerSmoothie(value);
                        mMixerActivity.saveSettings();
                        reloadValues(true);
                    }
                });

                editValueDialog.setDialogTitle(getString(R.string.txt_dialog_title_min_ingredients));
                editValueDialog.setSuffix(" " +  mMixerActivity.getString(R.string.ingredients));
                // Stored before show so the guard at the top of the min, max and size listeners
                // sees it.
                mActiveDialog = editValueDialog;
                editValueDialog.show();
                return false;
            }
        });

        preferenceMaxIngredients.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (mActiveDialog != null && mActiveDialog.isShowing())
                    return false;

                int ingredientsMinLimit = mMixerActivity.getSettings().getMinIngredientsPerSmoothie();
                // The upper bound is the number of fruits returned for IngredientStatus.ALL, and
                // the lower bound is the current minimum. For example, min 3 with 12 fruits allows
                // 3..12, so the maximum can never drop below the minimum.
                int ingredientsMaxLimit = mMixerActivity.getIngredientsDB().getFruits(IngredientStatus.ALL).size();
                int ingredientsNumValue = mMixerActivity.getSettings().getMaxIngredientsPerSmoothie();

                EditValueDialog editValueDialog = new EditValueDialog(mMixerActivity, ingredientsMinLimit, ingredientsMaxLimit, ingredientsNumValue, new EditValueDialog.ValueSavedListener() {
                    @Override
                    public void onValueSaved(int value) {
                        mMixerActivity.getSettings().setMaxIngredientsPerSmoothie(value);
                        mMixerActivity.saveSettings();
                        reloadValues(true);
                    }
                });

                editValueDialog.setDialogTitle(getString(R.string.txt_dialog_title_max_ingredients));
                editValueDialog.setSuffix(" " +  mMixerActivity.getString(R.string.ingredients));
                mActiveDialog = editValueDialog;
                editValueDialog.show();

                return false;
            }
        });

        mShakeToMix.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Settings settings = mMixerActivity.getSettings();
                settings.setShakeToMix((boolean) newValue);
                mMixerActivity.saveSettings();

                // Besides saving, the activity is told to turn shake detection on or off right
                // away.
                mMixerActivity.enableShakeToMix((boolean) newValue);
                return true;
            }
        });

        mJustCompleteIngredients.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mMixerActivity.getSettings().setJustCompleteIngredients((boolean) newValue);
                mMixerActivity.saveSettings();
                return true;
            }
        });
        mAnimations.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mMixerActivity.getSettings().setAnimationsEnabled((boolean) newValue);
                mMixerActivity.saveSettings();
                return true;
            }
        });
        // Indices 0, 1 and 2 pick the S, M and L entries of the sizes array, matching the
        // summaries set in reloadValues.
        preferenceSizeS.setOnPreferenceClickListener(getSizeClickListener(0));
        preferenceSizeM.setOnPreferenceClickListener(getSizeClickListener(1));
        preferenceSizeL.setOnPreferenceClickListener(getSizeClickListener(2));
    }

    // returns a click listener for size preference based on array index
    private Preference.OnPreferenceClickListener getSizeClickListener(final int smoothieSizeIndex) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (mActiveDialog != null && mActiveDialog.isShowing())
                    return false;

                // The array is read when the row is clicked, so the dialog starts from the value
                // saved most recently, which may have been reordered by the sort in
                // saveSmoothieSizes.
                final int[] sizes = mMixerActivity.getSettings().getSmoothiesSizes();
                int currentValue = sizes[smoothieSizeIndex];

                // Sizes are limited to 200..10000 and move in steps of 10, shown with an ml
                // suffix.
                EditValueDialog editValueDialog = new EditValueDialog(mMixerActivity, 200, 10000, currentValue, new EditValueDialog.ValueSavedListener() {
                    @Override
                    public void onValueSaved(int value) {
                        // Writes the new value at this row's index; saveSmoothieSizes then sorts
                        // the array, so the value may end up under a different row.
                        mMixerActivity.getSettings().getSmoothiesSizes()[smoothieSizeIndex] = value;
                        saveSmoothieSizes();
                    }
                });
                editValueDialog.setDialogTitle(getString(R.string.txt_dialog_title_size));
                editValueDialog.setStepSize(10);
                editValueDialog.setSuffix("ml");
                mActiveDialog = editValueDialog;
                editValueDialog.show();

                return false;
            }
        };
    }

    // reloads (from saved data) all the views values and their current statuses
    private void reloadValues(boolean reloadView) {
        Settings settings = mMixerActivity.getSettings();

        // The premium row is hidden once the activity reports pro status.
        preferencePremium.setVisible(!mMixerActivity.hasProStatus());
        mShakeToMix.setChecked(settings.isShakeToMixEnabled());
        mAnimations.setChecked(settings.isAnimationsEnabled());
        mCustomIngredientsLimits.setChecked(settings.isCustomIngredientsLimitsEnabled());

        // The summary text is filled in with the price the activity reports for the pro version.
        preferencePremium.setSummary(getString(R.string.txt_preferences_pro_version, mMixerActivity.getPremiumPrice()));

        preferenceMinIngredients.setSummary(getString(R.string.txt_preferences_min_ingredients, settings.getMinIngredientsPerSmoothie()));
        preferenceMaxIngredients.setSummary(getString(R.string.txt_preferences_max_ingredients, settings.getMaxIngredientsPerSmoothie()));

        preferenceSizeS.setSummary(getString(R.string.txt_preferences_size, settings.getSmoothiesSizes()[0]));
        preferenceSizeM.setSummary(getString(R.string.txt_preferences_size, settings.getSmoothiesSizes()[1]));
        preferenceSizeL.setSummary(getString(R.string.txt_preferences_size, settings.getSmoothiesSizes()[2]));

        // Makes the list view's adapter rebind its rows so the new summaries and checked states
        // appear; this only runs once the list view exists.
        if (reloadView) {
            getListView().getAdapter().notifyDataSetChanged();
            getListView().invalidate();
        }
    }


    // saves the sizes array and refreshes the view
    private void saveSmoothieSizes() {
        // Sorted in place in ascending order, so S, M and L stay in size order. For example, {300,
        // 500, 700} with S set to 800 becomes {800, 500, 700}, then {500, 700, 800}, so the S row
        // now shows 500.
        Arrays.sort(mMixerActivity.getSettings().getSmoothiesSizes());
        mMixerActivity.saveSettings();
        reloadValues(true);
    }

    // configure list view
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With splitting off, two rows cannot take touches at the same moment; together with the
        // mActiveDialog guard this keeps two edit dialogs from opening together.
        getListView().setMotionEventSplittingEnabled(false);
        // A transparent divider of zero height removes the lines between preference rows.
        this.setDivider(new ColorDrawable(Color.TRANSPARENT));
        this.setDividerHeight(0);
    }
}
