/*
 * Runs the shaker screen. It binds the views, picks one random shaker colour and tints the shaker
 * drawable's fill paths with it. It wires the size, fruit/green and ingredient-dialog controls to
 * the activity's Settings, saving and redrawing the screen after each change. The mix button asks
 * the activity for a smoothie, then either switches straight to the smoothie screen, first
 * collapses the bottom settings panel, or plays a shake animation before switching. The flags
 * mIsExpanded and mIsExpandRunning are shared by the touch handler, the mix button and the
 * transition listener, and keep panel toggles and mixing from overlapping.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.apps.zyinx.smoothieshaker.Controllers.ColorController;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.Dialogs.IngredientsSelectionDialog;
import com.apps.zyinx.smoothieshaker.Dialogs.NotificationDialog;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.apps.zyinx.smoothieshaker.R;
import com.devs.vectorchildfinder.VectorChildFinder;

import java.util.HashMap;

public class MixerFragment extends Fragment
{
    public static final String MIXER_FRAGMENT = "MIXER_FRAGMENT";

    //animation change bounds
    private long ANIMATION_DURATION = 600;
    /**
     * Reused for every panel toggle; it is cloned from a layout resource each time, so nothing
     * carries over from the previous toggle.
     */
    private ConstraintSet mConstraintSet = new ConstraintSet();

    private MixerActivity mMixerActivity;
    /**
     * Chosen once in onActivityCreated and reused for both the resting and the shaking drawable,
     * so the fill colour stays the same through a shake.
     */
    private ColorController.ShakerColor mShakerColor;
    /**
     * Taken from the activity in loadSettings; the listeners change it in place, then call
     * saveSettings and loadSettings to persist and redraw.
     */
    private Settings mSettings;

    private ImageView mMixer;
    private ImageButton mMixButton;
    private ConstraintLayout mConstraintLayout;
    private View mBottomOverlay;
    private ImageButton mBtnSelectIngredients;

    private View mBlackOverlay;
    //shake size selection
    private ImageView mIvShakeSizeS;
    private ImageView mIvShakeSizeM;
    private ImageView mIvShakeSizeL;
    private TextView mTvShakeSizeS;
    private TextView mTvShakeSizeM;
    private TextView mTvShakeSizeL;
    private TextView mTvEnabledIngredients;
    //fruit & green smoothie select
    private ImageView mIvFruitSmoothie;
    private ImageView mIvGreenSmoothie;

    /*
        needed to avoid multiple click on mixer button and overlay bar
    */
    private boolean mIsExpanded;
    /**
     * True from transition start until its end or cancel; while set, mix presses and panel touches
     * are ignored. mIsExpanded flips only when a transition ends.
     */
    private boolean mIsExpandRunning;

    public static MixerFragment newInstance()
    {
        return new MixerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_mixer,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a MixerActivity; settings, the ingredient database, saving and
        // navigation all go through this reference.
        mMixerActivity = (MixerActivity)getActivity();
        mShakerColor = new ColorController().getRandomShakerColor();

        // Views must be bound first, because changeMixerFluidColor uses mMixer, loadSettings
        // writes to the size views, and the listeners are attached to them.
        getImageViews();
        changeMixerFluidColor(R.drawable.ic_shaker_normal2);
        loadSettings();
        setOnClickListener();

        mMixerActivity.showNavigationBar(true);
        // The panel starts collapsed, matching the fragment_mixer layout that was inflated.
        mIsExpanded = false;
    }

    private void getImageViews()
    {
        mMixer = getView().findViewById(R.id.iv_mixer);
        mMixButton = getView().findViewById(R.id.btn_mix_it);
        mBottomOverlay = getView().findViewById(R.id.icv_overlay_bar);
        mBlackOverlay = getView().findViewById(R.id.v_black_overlay);
        mBtnSelectIngredients = getView().findViewById(R.id.btn_select_ingredients);
        mIvShakeSizeS = getView().findViewById(R.id.iv_smoothie_size_s);
        mIvShakeSizeM = getView().findViewById(R.id.iv_smoothie_size_m);
        mIvShakeSizeL = getView().findViewById(R.id.iv_smoothie_size_l);
        mTvShakeSizeS = getView().findViewById(R.id.tv_smoothie_size_s);
        mTvShakeSizeM = getView().findViewById(R.id.tv_smoothie_size_m);
        mTvShakeSizeL = getView().findViewById(R.id.tv_smoothie_size_l);
        mTvEnabledIngredients = getView().findViewById(R.id.tv_enabled_ingredients);
        mIvFruitSmoothie = getView().findViewById(R.id.iv_fruit_smoothie);
        mIvGreenSmoothie = getView().findViewById(R.id.iv_green_smoothie);
        mConstraintLayout = getView().findViewById(R.id.cl_mixer);
    }

    /*
        helper for mixer button logic
    */
    private void executeMixerButton()
    {
        // The button is disabled to block repeated taps. switchToSmoothieFragment re-enables it,
        // or the null branch below does if no smoothie could be generated.
        if (mIsExpandRunning) return;//dont run while anim is running
        mMixButton.setEnabled(false);

        Smoothie smoothie = mMixerActivity.generateSmoothie();
        if (smoothie == null)
        {
            mMixButton.setEnabled(true);
            return;
        }

        // With animations off, the screen switches at once. If the panel is open, it is collapsed
        // first and the transition's end starts the shake. Otherwise the shake starts directly.
        if (!mMixerActivity.getSettings().isAnimationsEnabled())
            switchToSmoothieFragment(smoothie);
        else if (mIsExpanded)
            animateBottomShakerSettings(smoothie);
        else
            startShakeAnimation(smoothie);
    }

    private void setOnClickListener()
    {
        mMixButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                executeMixerButton();
            }
        });

        //click on overlay animate bottomoverlay
        mBottomOverlay.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Every event is consumed while a transition runs, so touches never reach views
                // underneath. Returning true for ACTION_DOWN is also what lets the later ACTION_UP
                // arrive here.
                if (mIsExpandRunning) return true;

                // Both branches make the same call: animateBottomShakerSettings reads mIsExpanded
                // itself, so any finger lift toggles the panel.
                if (event.getAction() == MotionEvent.ACTION_UP && !mIsExpanded) // open bottomoverlay
                    animateBottomShakerSettings(null);
                else if (event.getAction() == MotionEvent.ACTION_UP && mIsExpanded)
                    animateBottomShakerSettings(null);

                return true;
            }
        });

        //click on size
        mIvShakeSizeS.setOnClickListener(getSizeOnClickListener(Settings.SmoothieSize.S));
        mIvShakeSizeM.setOnClickListener(getSizeOnClickListener(Settings.SmoothieSize.M));
        mIvShakeSizeL.setOnClickListener(getSizeOnClickListener(Settings.SmoothieSize.L));

        //click on fruit
        mIvFruitSmoothie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: fruit on and green off. Tapping fruit gives fruitStatus false while
                // green is false, so nothing changes. At least one of the two types always stays
                // active.
                boolean fruitStatus = !mSettings.isActivatedFruitSmoothie();
                if (fruitStatus || mSettings.isActivatedGreenSmoothie()) //check if both sets false
                {
                    mSettings.setActivatedFruitSmoothie(fruitStatus);
                    mMixerActivity.saveSettings();
                    // Refreshes the icon alphas and the enabled-ingredient count after the change.
                    loadSettings(); /* must load everything again */
                }

                checkAndShowGreenNotification();
            }
        });

        //click on green smoothie
        mIvGreenSmoothie.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean greenStatus = !mSettings.isActivatedGreenSmoothie();
                if (greenStatus || mSettings.isActivatedFruitSmoothie()) //check if both sets false
                {
                    mSettings.setActivatedGreenSmoothie(greenStatus);
                    mMixerActivity.saveSettings();
                    loadSettings(); /* must load everything again */
                }

                checkAndShowGreenNotification();
            }
        });

        //click on btn to open fullscreen ingredients dialog
        mBtnSelectIngredients.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //fullscreen settings
                IngredientsSelectionDialog ingredientsDialog = new IngredientsSelectionDialog(getActivity());
                ingredientsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        // Recounts enabled ingredients after the dialog closes, so the label
                        // matches whatever the dialog left enabled.
                        loadSelectedIngredientType();
                    }
                });
                ingredientsDialog.show();
            }
        });
    }

    //show green smoothie help notification if not hidden
    private void checkAndShowGreenNotification()
    {
        // Acts only when green is on, fruit is off and the green help notification has not been
        // hidden. Each time it shows, ingredient "fl1" is disabled and the ingredient status is
        // saved.
        if (mSettings.isActivatedGreenSmoothie())
            if (!mSettings.isActivatedFruitSmoothie())
                if (!mSettings.isHelpNotificationHidden(Settings.HelpNotification.GREEN_SMOOTHIE))
                {
                    //deactivate ingredient "fl1" if green smoothie without fruit
                    mMixerActivity.getIngredientsDB().getIngredientByUniqueId("fl1").setEnabled(false);
                    mMixerActivity.saveIngredientStatus();

                    NotificationDialog notificationDialog = new NotificationDialog(mMixerActivity,
                            getString(R.string.help_notification_green_smoothie_title), getString(R.string.help_notification_green_smoothie));
                    // Only this second button hides the notification for good; any other dismissal
                    // lets it appear again on the next fruit or green toggle.
                    notificationDialog.addSecondButton(new NotificationDialog.SecondButtonClickedListener()
                    {
                        @Override
                        public void OnButtonClicked()
                        {
                            //hide notification
                            mSettings.setHelpNotificationHidden(Settings.HelpNotification.GREEN_SMOOTHIE, true);
                            mMixerActivity.saveSettings();
                        }
                    }, getString(R.string.btn_hide_notification));
                    notificationDialog.show();
                }
    }

    /**
     * Builds one listener per size. The captured size is stored, saved, and then the icons and
     * labels are reloaded.
     */
    private View.OnClickListener getSizeOnClickListener(final Settings.SmoothieSize size)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSettings.setShakeSize(size);
                mMixerActivity.saveSettings();
                loadSettings();
            }
        };
    }

    private void loadSettings()
    {
        // Re-read on every call, so the screen shows the activity's current Settings object.
        mSettings = mMixerActivity.getSettings();

        //load all material vector icons for selected size
        mIvShakeSizeS.setImageResource(R.drawable.ic_smoothie_icon);
        mIvShakeSizeM.setImageResource(R.drawable.ic_smoothie_icon);
        mIvShakeSizeL.setImageResource(R.drawable.ic_smoothie_icon);
        // All three icons are reset to the outline first, so only one is highlighted. Index 0 maps
        // to S, 1 to M and 2 to L; any other index highlights M.
        switch (mSettings.getShakeSizeIndex())
        {
            case 0:{mIvShakeSizeS.setImageResource(R.drawable.ic_smoothie); break;}
            case 1:{mIvShakeSizeM.setImageResource(R.drawable.ic_smoothie); break;}
            case 2:{mIvShakeSizeL.setImageResource(R.drawable.ic_smoothie); break;}
            default: mIvShakeSizeM.setImageResource(R.drawable.ic_smoothie); break;
        }

        // Each label is formatted from the same string resource with that size's display value
        // from Settings.
        mTvShakeSizeS.setText(mMixerActivity.getString(R.string.txt_smoothie_size_ml,
                mSettings.getDisplaySize(Settings.SmoothieSize.S)));
        mTvShakeSizeM.setText(mMixerActivity.getString(R.string.txt_smoothie_size_ml,
                mSettings.getDisplaySize(Settings.SmoothieSize.M)));
        mTvShakeSizeL.setText(mMixerActivity.getString(R.string.txt_smoothie_size_ml,
                mSettings.getDisplaySize(Settings.SmoothieSize.L)));

        loadSelectedIngredientType();

        //set transparency make disabled option less visible
        mIvFruitSmoothie.setAlpha(mSettings.isActivatedFruitSmoothie() ? 1f : 0.4f);
        mIvGreenSmoothie.setAlpha(mSettings.isActivatedGreenSmoothie() ? 1f : 0.4f);
    }

    private void loadSelectedIngredientType()
    {
        //update enabled ingredients (green/not green) count text view
        IngredientType smoothieType = mSettings.getSmoothieIngredientType();
        // Counts database entries that are both ENABLED and of the selected smoothie type.
        int ingredientAmount = mMixerActivity.getIngredientsDB().getFruits(IngredientStatus.ENABLED, smoothieType).size();
        // The label text is chosen by type: GREEN, NOT_GREEN, or the "both" text for any other
        // value.
        if (smoothieType == IngredientType.GREEN)
            mTvEnabledIngredients.setText(mMixerActivity.getString(R.string.ingredients_green, ingredientAmount));
        else if (smoothieType == IngredientType.NOT_GREEN)
            mTvEnabledIngredients.setText(mMixerActivity.getString(R.string.ingredients_not_green, ingredientAmount));
        else
            mTvEnabledIngredients.setText(mMixerActivity.getString(R.string.ingredients_both, ingredientAmount));
    }

    //change color for selected ShakerColor
    private void changeMixerFluidColor(int resId)
    {
        VectorChildFinder pathFinder = new VectorChildFinder(getView().getContext(),resId,mMixer);

        // The swirl drawable is tinted through detail paths numbered 0 to 5; every other drawable
        // uses 0 to 8. The path names must exist in the drawable being tinted.
        int amountColorDetails = (resId == R.drawable.ic_shaker_shaking_swirl2) ? 6 : 9;

        pathFinder.findPathByName("filling_main").setFillColor(mShakerColor.getFilling());
        for (int i=0; i<amountColorDetails; i++)
            pathFinder.findPathByName("filling_detail_" + i).setFillColor(mShakerColor.getDetails());

        //update canvas
        mMixer.invalidate();
    }

    //begin with starting animations
    private void startShakeAnimation(final Smoothie smoothie)
    {
        // The swirl image is set, then its paths are tinted with the same random colour as the
        // resting shaker.
        mMixer.setImageResource(R.drawable.ic_shaker_shaking_swirl2);
        changeMixerFluidColor(R.drawable.ic_shaker_shaking_swirl2);

        // Shifts the shaker sideways by ±25 px, then eases through ±15 and ±6 back to 0 over 800
        // ms, so it ends centred before the screen switches.
        ObjectAnimator mixerAnimator = ObjectAnimator.ofFloat(mMixer,"translationX",0, 25, -25, 25, -25, 25, -25, 25, -25, 25, -25,
                25, -25, 25, -25, 25, -15, 15, -15, 6, -6, 0).setDuration(800);
        mixerAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                switchToSmoothieFragment(smoothie);
            }
        });

        // Navigation is locked during the shake; switchToSmoothieFragment unlocks it when the
        // animation ends.
        mMixerActivity.enableNavigationButtons(false);
        mixerAnimator.start();
    }

    private void switchToSmoothieFragment(Smoothie smoothie)
    {
        // The smoothie is passed to the next screen under SmoothieFragment's SMOOTHIE key.
        HashMap<String, Object> params = new HashMap<>();
        params.put(SmoothieFragment.SMOOTHIE, smoothie);

        mMixerActivity.enableNavigationButtons(true);
        mMixerActivity.switchToNavigationItem(R.layout.fragment_smoothie, params, true, true);
        // Undoes the disable from executeMixerButton, so the button works again if this fragment
        // is shown again.
        mMixButton.setEnabled(true);
    }

    //open or close bottom shaker settings
    private void animateBottomShakerSettings(final Smoothie smoothie)
    {
        // ChangeBounds animates the position and size changes caused by applying the other
        // constraint set.
        Transition transition = new ChangeBounds();

        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(ANIMATION_DURATION);
        transition.addListener(new Transition.TransitionListener()
        {
            @Override
            public void onTransitionStart(Transition transition)
            {
                mIsExpandRunning = true;
                //animate black overlay
                mBlackOverlay.setAlpha(mIsExpanded ? 0.4f : 0.f);
                mBlackOverlay.setVisibility(View.VISIBLE);
                mBlackOverlay.animate().alpha(mIsExpanded ? 0.f : 0.4f).setDuration(ANIMATION_DURATION);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                mIsExpandRunning = false;
                // The state flips only after a completed transition; a cancel clears the running
                // flag but leaves mIsExpanded unchanged.
                mIsExpanded = !mIsExpanded;
                // A smoothie is passed only from the mix button, which chains the collapse and
                // then the shake.
                if (smoothie != null) startShakeAnimation(smoothie);
            }

            @Override
            public void onTransitionCancel(Transition transition) { mIsExpandRunning = false; }

            @Override
            public void onTransitionPause(Transition transition) {}
            @Override
            public void onTransitionResume(Transition transition) {}
        });

        // The target is the opposite of the current state: the expanded layout when collapsed, the
        // base layout when expanded.
        if (mIsExpanded)
            mConstraintSet.clone(getActivity(), R.layout.fragment_mixer);
        else
            mConstraintSet.clone(getActivity(), R.layout.fragment_mixer_expanded);

        // Must run before applyTo, so the framework records the starting bounds and animates the
        // constraint changes.
        TransitionManager.beginDelayedTransition(mConstraintLayout, transition);
        // The cloned set holds the alpha values from the layout file, so the current fruit and
        // green alphas are set again to keep them through the transition.
        mConstraintSet.setAlpha(R.id.iv_fruit_smoothie, mSettings.isActivatedFruitSmoothie() ? 1f : 0.4f);
        mConstraintSet.setAlpha(R.id.iv_green_smoothie, mSettings.isActivatedGreenSmoothie() ? 1f : 0.4f);

        mConstraintSet.applyTo(mConstraintLayout);
    }
}
