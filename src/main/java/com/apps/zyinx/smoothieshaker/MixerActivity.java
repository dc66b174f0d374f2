/*
 * Hosts a single fragment container with a bottom navigation bar, and owns the shared data that
 * fragments read through its getters: the smoothie collection, the ingredient and icon databases,
 * the settings and the free/pro controller. On a fresh start, a splash fragment's creation
 * callback loads that data, and its finish callback switches to the mixer and arms shake
 * detection. Bar taps and internal calls both go through switchToFragment, which maps an id to a
 * new fragment and swaps it in. Mixing, by call or by shake, runs through generateSmoothie, which
 * checks the free quota, retries the shaker, then counts and persists the mix.
 */
package com.apps.zyinx.smoothieshaker;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.apps.zyinx.smoothieshaker.Controllers.FreeProController;
import com.apps.zyinx.smoothieshaker.Controllers.PersistenceController;
import com.apps.zyinx.smoothieshaker.Controllers.Shaker;
import com.apps.zyinx.smoothieshaker.Data.IconDatabase;
import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Dialogs.AlertsCollection;
import com.apps.zyinx.smoothieshaker.Dialogs.ExitDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.FreeContingentSpentDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.NotificationDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.RateAppDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.TutorialDialog;
import com.apps.zyinx.smoothieshaker.Fragments.CollectionEmptyFragment;
import com.apps.zyinx.smoothieshaker.Fragments.CollectionFragment;
import com.apps.zyinx.smoothieshaker.Fragments.MixerFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SettingsFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SmoothieFragment;
import com.apps.zyinx.smoothieshaker.Fragments.SplashFragment;
import com.apps.zyinx.smoothieshaker.Helpers.ShakeDetector;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixerActivity extends AppCompatActivity {

	/**
	 * Created in initShakeToMix during data loading, so enableShakeToMix can only run after
	 * loadControllersAndData.
	 */
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private ShakeDetector mShakeDetector;

	/**
	 * getSmoothies hands out this same list, so changes made through it are persisted by
	 * saveSmoothies.
	 */
	private ArrayList<Smoothie> mSmoothies;
	private IconDatabase mIconDB;
	private IngredientDatabase mIngredientsDB;
	private PersistenceController mPersistenceController;
	private Settings mSettings;
    private FreeProController mFreeProController;

	private BottomNavigationView mBottomNavigation;

	/**
	 * Set through enableNavigationButtons; while true, the bottom-navigation listener rejects
	 * taps.
	 */
	private boolean mNavigationBlocked = false;
	/**
	 * Gates the shake toggling in onResume and onPause until the splash has finished, or from the
	 * start on recreation.
	 */
	private boolean mSplashScreenFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On recreation the data is loaded before super.onCreate restores the fragments that read it.
		if(savedInstanceState!=null) loadControllersAndData();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mixer);

		// Init navigation
		mBottomNavigation = findViewById(R.id.navigation);
		// Bar taps go through the listener field below, which honours mNavigationBlocked.
		mBottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

		// Start with loading screen
		mSplashScreenFinished = false;

		// Only a fresh start shows the splash; the data is then loaded once the splash fragment
		// exists. On recreation the data is already loaded and the splash counts as finished.
		if(savedInstanceState==null) {
			// The bar is hidden while the splash is showing.
			showNavigationBar(false);
			SplashFragment splashFragment = new SplashFragment();
			splashFragment.setSplashFragmentListener(new SplashFragment.SplashFragmentListener() {
				@Override
				public void onFragmentCreated() {
					// Until this runs, mSettings and the other data fields are still null.
					loadControllersAndData();
				}

				@Override
				public void onFragmentFinished() {
					splashScreenAnimationFinished();
				}
			});

			// Not put on the back stack, so the later replace by the mixer leaves no splash entry
			// to return to.
			beginFragment(splashFragment, false,false);
		} else {
			mSplashScreenFinished = true;
		}

        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}



	/* PRIVATE VOIDS */

    private void loadControllersAndData() {
        // Both this controller and the free/pro controller read the activity's private preferences
        // from getPreferences.
        mPersistenceController = new PersistenceController(getPreferences(MODE_PRIVATE));
        HashMap<String, Boolean> enabledStatus = mPersistenceController.loadIngredientEnabledStatus();
        mIngredientsDB = new IngredientDatabase(this ,enabledStatus);
        // Icons are built from the fruit and fluid lists returned for IngredientStatus.ALL.
        mIconDB = new IconDatabase(this, mIngredientsDB.getFruits(IngredientStatus.ALL), mIngredientsDB.getFluids(IngredientStatus.ALL));
        mFreeProController = new FreeProController(this, getPreferences(MODE_PRIVATE));

        // Load Stuff from Persistence Controller
        mSmoothies = mPersistenceController.loadSmoothieCollection();
        // Runs before the settings are loaded and may save and reload mSmoothies.
        checkAndPerformVersionUpgrade();
        mSettings = mPersistenceController.loadSettings();

        // Init shake detection
        initShakeToMix();
    }

    /**
     * Marks each smoothie stored with a version code below 4 as using complete serving sizes and
     * stamps it with 4. Example: with codes 2 and 4, only the first changes, then the collection
     * is saved once. It writes only when at least one smoothie changed, and reloading afterwards
     * makes mSmoothies match what was persisted.
     */
    private void checkAndPerformVersionUpgrade() {
        boolean upgraded = false;
        for(Smoothie smoothie : mSmoothies) {
            if(smoothie.getVersionCode() < 4) {
                smoothie.setJustCompleteServingSizes(true);
                smoothie.setVersionCode(4);
                upgraded = true; }
        }
        if(upgraded) {
            mPersistenceController.saveSmoothieCollection(mSmoothies);
            mSmoothies = mPersistenceController.loadSmoothieCollection();
        }
    }

    /**
     * Returns at once when the beta notice is marked hidden; the dialog's second button sets that
     * flag and saves the settings.
     */
    private void checkAndShowBetaNotification() {
        if(mSettings.isHelpNotificationHidden(Settings.HelpNotification.BETA_USER)) return;
        NotificationDialog notificationDialog = new NotificationDialog(this, "Beta-Version", "Smoothie please! befindet sich aktuell in der Beta-Phase. Einige Sachen " +
                "können daher noch Fehler enthalten oder verändert werden.\n\nVielen Dank fürs Testen! :)");
        notificationDialog.addSecondButton(new NotificationDialog.SecondButtonClickedListener() {
            @Override
            public void OnButtonClicked() {
                mSettings.setHelpNotificationHidden(Settings.HelpNotification.BETA_USER, true);
                saveSettings();
            }
        }, getString(R.string.btn_hide_notification));
        notificationDialog.show();
    }

    /**
     * Shows the tutorial unless the TUTORIAL notification is marked hidden; this method never sets
     * that flag itself.
     */
    private void checkAndShowTutorial() {
        if(mSettings.isHelpNotificationHidden(Settings.HelpNotification.TUTORIAL)) return;
        TutorialDialog dialog = new TutorialDialog(this);
        dialog.show();
    }

	/**
	 * With saveInstanceState true, the switch to the mixer uses commitAllowingStateLoss, so the
	 * commit does not throw if the activity's state was already saved when the animation ends.
	 */
	private void splashScreenAnimationFinished() {
		switchToNavigationItem(R.id.navigation_mixer, null, true, false);
		checkAndShowTutorial();
		// From here on, onResume and onPause toggle shake detection.
		mSplashScreenFinished = true;

		// Shake-to-Mix
		if(mSettings.isShakeToMixEnabled()) enableShakeToMix(true);
	}

	/**
	 * Pops the back stack when it has entries. With an empty stack, a single fragment that is not
	 * the mixer, such as settings, leads back to the mixer. Otherwise, already on the mixer or
	 * with several fragments, the exit dialog is shown.
	 */
	@Override
	public void onBackPressed() {
		if(getSupportFragmentManager().getBackStackEntryCount()>0)
			super.onBackPressed();
		else {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			if(fragments.size()==1 && !fragments.get(0).getClass().equals(MixerFragment.class)) {
				switchToNavigationItem(R.id.navigation_mixer, null, false, false);
			} else {
				ExitDialog exitDialog = new ExitDialog(this);
				exitDialog.show();
			}
		}
	}




	/* NAVIGATION STUFF */

	public void switchToNavigationItem(int navigationItemId, Map<String, Object> extras, boolean saveInstanceState, boolean addToBackStack) {
		// The menu item is checked only when a fragment was started; layout ids match no menu
		// item, so findItem returns null and the selection stays as it is.
		if(switchToFragment(navigationItemId, extras, saveInstanceState, addToBackStack) != null){
			MenuItem item = mBottomNavigation.getMenu().findItem(navigationItemId);
			if(item!=null) item.setChecked(true);
		}
	}

	/**
	 * Replaces whatever is in the container. Without addToBackStack, one popBackStack is queued
	 * per existing entry first; for example, two entries schedule two pops before the replace.
	 * saveInstanceState selects commitAllowingStateLoss over commit.
	 */
	private void beginFragment(Fragment fragment, boolean saveInstanceState, boolean addToBackStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if(!addToBackStack) {
			for(int i=0; i < fragmentManager.getBackStackEntryCount(); i++) {
				fragmentManager.popBackStack();
			}
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction = fragmentTransaction.replace(R.id.container, fragment);
		if(addToBackStack) fragmentTransaction = fragmentTransaction.addToBackStack(null);
		if(saveInstanceState) fragmentTransaction.commitAllowingStateLoss();
		else fragmentTransaction.commit();
	}

	/**
	 * Returning false, for a blocked tap or an unknown id, tells the BottomNavigationView not to
	 * select that item.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			if(mNavigationBlocked) return false;

            return switchToFragment(item.getItemId(), null, false,false) != null;
		}
	};

	/**
	 * Menu ids map to the three tabs, and layout ids to the splash and smoothie screens. The
	 * collection tab picks the empty-state fragment when mSmoothies has no entries, so it needs
	 * the data loaded. Only the collection and smoothie fragments get extras. Unknown ids start
	 * nothing and return null, which callers treat as failure.
	 */
	private Fragment switchToFragment(int navigationItemId, Map<String, Object> extras, boolean saveInstanceState, boolean addToBackStack) {
        Fragment fragment;
		switch (navigationItemId) {
			case R.layout.fragment_splash_loading:
                fragment = SplashFragment.newInstance();
                break;

			case R.id.navigation_mixer:
				fragment = MixerFragment.newInstance();
                break;

			case R.id.navigation_collection:
				if(mSmoothies.size()==0) fragment = CollectionEmptyFragment.newInstance();
				else fragment = CollectionFragment.newInstance(extras);
                break;

			case R.id.navigation_settings:
				fragment = SettingsFragment.newInstance();
                break;

			case R.layout.fragment_smoothie:
				fragment = SmoothieFragment.newInstance(extras);
				break;

			default:
                fragment = null;
        }

        if(fragment!=null)
            beginFragment(fragment, saveInstanceState, addToBackStack);

        return fragment;
	}






	/* DATA */

	public ArrayList<Smoothie> getSmoothies() {
        return mSmoothies;
    }

    /**
     * Returns null without mixing when the free quota blocks it, showing the quota dialog, or when
     * no smoothie could be made, showing an alert. On success it spends one free mix for non-pro
     * users, increments the mix counter and saves the settings.
     */
    public Smoothie generateSmoothie() {
	    if(!mFreeProController.smoothieMixAllowed())
        {
            FreeContingentSpentDialog dialog = new FreeContingentSpentDialog(this, mFreeProController, null);
            dialog.show();
            return null;
        }

        // Any exception other than SmoothieSettingsException only logs and tries again, up to 500
        // attempts; a settings exception ends the loop at once.
        int retries = 500;
		Smoothie smoothie = null;
		Shaker shaker = new Shaker(this);
		boolean settingsFail = false;
		for(int i=0; i<retries; i++) {
			try {
				smoothie = shaker.shakeIt(mIngredientsDB, mSettings, null, mSettings.isActivatedFruitSmoothie(), mSettings.isActivatedGreenSmoothie());
				break;
			} catch (Shaker.SmoothieSettingsException e) {
				Log.d("Shaker", String.format("Stopped shaking in settings-validation-phase...(%d)", i));
				settingsFail = true;
				break;
			} catch (Exception e) {
			    Log.d("Shaker", String.format("Couldn't generate a smoothie with the given data...(%d)", i));
            }
		}
		if (smoothie == null) {
			// settingsFail tells the alert whether the settings check stopped mixing or all
			// attempts failed.
			AlertsCollection.showCouldNotGenerateSmoothie(this, mIngredientsDB, mSettings, settingsFail);

			return null;
		}

        if(!mFreeProController.isProUser()) mFreeProController.decreaseFreeUsageContingent();
		mSettings.increaseMixedSmoothies();
		saveSettings();
		// Offers the rating dialog on every fifth mix, for example at counts 5, 10 and 15, unless
		// the user has hidden it.
		if((mSettings.getMixedSmoothies() % 5)==0 && !mSettings.isHelpNotificationHidden(Settings.HelpNotification.RATE_THIS_APP)) {
			RateAppDialog rateAppDialog = new RateAppDialog(this);
			rateAppDialog.show();
		}

		return smoothie;
	}

	/* GETTER & SETTER */

	public Settings getSettings() {
		return mSettings;
	}

	public IconDatabase getIconDB() {
		return mIconDB;
	}

	/* MISC */

	public void showNavigationBar(boolean show) {
		// GONE rather than INVISIBLE, so the hidden bar takes no space.
		mBottomNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void enableNavigationButtons(boolean enable) {
		// Blocks only taps on the bar; switchToNavigationItem and switchToFragment still switch
		// while it is set.
		mNavigationBlocked = !enable;
	}

	public IngredientDatabase getIngredientsDB() {
		return mIngredientsDB;
	}

	public void saveSettings() {
		// Skips saving while the settings are not yet loaded.
		if(mSettings==null) return;
		mPersistenceController.saveSettings(mSettings);
	}

	public void saveIngredientStatus() {
		// loadControllersAndData reads these enabled flags back to build the ingredient database.
		mPersistenceController.saveIngredientEnabledStatus(mIngredientsDB.getFruits(IngredientStatus.ALL), mIngredientsDB.getFluids(IngredientStatus.ALL));
	}

	public void saveSmoothies() {
		mPersistenceController.saveSmoothieCollection(mSmoothies);
	}



    /* REWARDED AD */

    public boolean showAd(RewardedAdCallback callback) {
        // Passes on the controller's result for whether the ad could be shown.
        return mFreeProController.showRewardedAd(callback);
    }



    /* PURCHASES */

    public boolean hasProStatus() {
        // Any exception from the controller counts as not pro, so callers get false instead of the
        // exception.
        boolean hasProStatus = false;
        try {
            hasProStatus = mFreeProController.isProUser();
        } catch (Exception ignored) { }
        return hasProStatus;
    }

    public String getPremiumPrice() {
        // Falls back to a placeholder price while the product details are unavailable.
        return (mFreeProController.getSkuProVersion() != null ? mFreeProController.getSkuProVersion().getPrice() : "-,--€" );
    }

    public void checkAndRestorePurchases(FreeProController.PurchaseUpdatesListener listener) {
        mFreeProController.checkAndRestorePurchases(listener);
    }

    public void startProVersionPurchase(FreeProController.PurchaseUpdatesListener billingUpdatesListener) {
        // The listener is set before billing starts, so it receives this purchase's updates.
        mFreeProController.setBillingUpdatesListener(billingUpdatesListener);

        // Billing could not be started, report the failure to the listener directly
        if(!mFreeProController.startBillingProVersion() && billingUpdatesListener != null)
            billingUpdatesListener.onPurchaseFailed();
    }

    public void resetFreeContingent() {
	    mFreeProController.resetFreeContingent();
    }

    /* Shake to mix */

	private void initShakeToMix() {
		// enableShakeToMix registers and unregisters against these objects.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		mShakeDetector = new ShakeDetector();
		mShakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake(int count) {
				// A null result means generateSmoothie already showed its quota or failure dialog,
				// so nothing more happens.
				Smoothie smoothie = generateSmoothie();
				if(smoothie==null) return;
				Map<String, Object> extras = new HashMap<>();
				extras.put(SmoothieFragment.SMOOTHIE, smoothie);
				extras.put(SmoothieFragment.FLIP_ANIMATION, true);
				// Pushed onto the back stack so back returns to the previous screen, and committed
				// with state loss allowed.
				switchToFragment(R.layout.fragment_smoothie, extras, true, true);
			}
		});
	}

	public void enableShakeToMix(boolean enable) {
		// Unregistering first means two calls with true do not register the detector twice, and
		// false leaves it removed.
		mSensorManager.unregisterListener(mShakeDetector);
		if(enable)
			mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first registration after a fresh start comes from splashScreenAnimationFinished.
		// Purchases are rechecked on each resume, with no listener.
		if(mSettings.isShakeToMixEnabled() && mSplashScreenFinished) enableShakeToMix(true);
        mFreeProController.checkAndRestorePurchases(null);
	}

	@Override
	public void onPause() {
		// Same splash guard as onResume; the accelerometer listener is removed while paused.
		if(mSettings.isShakeToMixEnabled() && mSplashScreenFinished) enableShakeToMix(false);
		super.onPause();
	}

}
