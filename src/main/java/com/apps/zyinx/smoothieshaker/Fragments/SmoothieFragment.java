/*
 * Shows one generated smoothie and lets the user keep it or throw it away. newInstance packs the
 * smoothie and a flip flag into the arguments, and onCreate reads them back. onActivityCreated
 * fills the name, ingredient, nutrition and preparation texts, tints the glass and wires the
 * buttons, but only when a smoothie was passed. Keeping the smoothie appends it to the activity's
 * list, saves it and opens the collection; discarding returns to the mixer. When the activity's
 * settings allow animations, the background flares rotate endlessly, and the glass flips once per
 * request, guarded by mFlipRunning.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apps.zyinx.smoothieshaker.Controllers.SmoothieNameGenerator;
import com.apps.zyinx.smoothieshaker.Helpers.ValueConverter;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.apps.zyinx.smoothieshaker.R;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import java.util.HashMap;
import java.util.Map;

public class SmoothieFragment extends Fragment {
    /**
     * Keys shared by the extras map given to newInstance and the argument Bundle it builds.
     */
    public static final String SMOOTHIE = "SMOOTHIE";
    public static final String SMOOTHIE_FRAGMENT = "SMOOTHIE_FRAGMENT";
    public static final String FLIP_ANIMATION = "FLIP_ANIMATION";
    private MixerActivity mMixerActivity;
    private Smoothie mSmoothie;
    private ImageView mSmoothieImage;
    private ImageButton mBtnNo, mBtnYes;
    private ImageView mBackgroundFlares;
    /**
     * True from the moment a flip starts until the shadow animator's end callback clears it; a
     * flip request in that window is ignored.
     */
    private boolean mFlipRunning = false;
    /**
     * Read from the arguments; when true and animations are enabled, the glass flips once as soon
     * as the views are set up.
     */
    private boolean mStartWithFlipAnimation;

    /**
     * Only keys present in the map are copied, so a null map gives an empty Bundle and the
     * fragment later binds nothing. The casts unbox Object values, so a value of another type
     * throws ClassCastException and a null value throws NullPointerException.
     */
    public static SmoothieFragment newInstance(Map<String, Object> fragment_extras) {
        SmoothieFragment fragment = new SmoothieFragment();

        Bundle args = new Bundle();
        if (fragment_extras != null && fragment_extras.containsKey(SMOOTHIE))
            args.putParcelable(SMOOTHIE, (Smoothie) fragment_extras.get(SMOOTHIE));
        if (fragment_extras != null && fragment_extras.containsKey(FLIP_ANIMATION))
            args.putBoolean(FLIP_ANIMATION, (boolean) fragment_extras.get(FLIP_ANIMATION));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MixerActivity; the click handlers and
        // animation checks all go through this reference.
        mMixerActivity = (MixerActivity) getActivity();
        if (getArguments() != null) {
            mSmoothie = getArguments().getParcelable(SMOOTHIE);
            // Defaults to false when the key was not supplied.
            mStartWithFlipAnimation = getArguments().getBoolean(FLIP_ANIMATION, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smoothie, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a smoothie no text, colour, click listener or animation is set up, so the layout
        // stays in its inflated state.
        if (mSmoothie == null)
            return;
        // loadValues reads views through getView, so it depends on onCreateView having already
        // returned the inflated layout.
        loadValues(mSmoothie);
        mSmoothieImage = getView().findViewById(R.id.iv_smoothie);
        mBtnNo = getView().findViewById(R.id.btn_smoothie_no);
        mBtnYes = getView().findViewById(R.id.btn_smoothie_yes);
        setOnClickListener();
        mBackgroundFlares = getView().findViewById(R.id.iv_flares);
        // setSmoothieColor loads the drawable into mSmoothieImage, so it must run after that field
        // is assigned above.
        setSmoothieColor();

        // The setting is checked once here for the flares, which are started nowhere else; taps on
        // the glass check it again at click time.
        if (mMixerActivity.getSettings().isAnimationsEnabled()) {
            backgroundFlaresAnimation();
            if(mStartWithFlipAnimation)
                flipSmoothieGlas();
        }
    }

    private void setOnClickListener() {
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardSmoothie();
            }
        });
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptSmoothie();
            }
        });
        getView().findViewById(R.id.iv_smoothie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMixerActivity.getSettings().isAnimationsEnabled())
                    flipSmoothieGlas();
            }
        });
    }

    /**
     * The smoothie is appended and saved before switching, and SCROLL_TO_LAST asks the collection
     * to show the last entry, which is the one just added.
     */
    private void acceptSmoothie() {
        mMixerActivity.getSmoothies().add(mSmoothie);
        mMixerActivity.saveSmoothies();

        Map<String, Object> fragment_extras = new HashMap<>();
        fragment_extras.put(CollectionFragment.SCROLL_TO_LAST, true);
        mMixerActivity.switchToNavigationItem(R.id.navigation_collection, fragment_extras, true, false);
    }

    private void discardSmoothie() {
        mMixerActivity.switchToNavigationItem(R.id.navigation_mixer, null, false, false);
    }

    private void setSmoothieColor() {
        // Loads ic_smoothie_2 into the image view and gives access to its paths by name, so the
        // glass's parts can be recoloured one by one.
        VectorChildFinder smoothieVector = new VectorChildFinder(mMixerActivity, R.drawable.ic_smoothie_2, mSmoothieImage);
        VectorDrawableCompat.VFullPath colored_part = smoothieVector.findPathByName("color_drink");
        VectorDrawableCompat.VFullPath colored_straw = smoothieVector.findPathByName("color_straw");
        int smoothieColor = mSmoothie.getColor();
        // If either named path is missing or the colour is 0, both parts keep the drawable's own
        // fill.
        if (colored_part != null && colored_straw != null && smoothieColor != 0) {
            colored_part.setFillColor(smoothieColor);
            colored_straw.setFillColor(smoothieColor);
        }
    }

    private void loadValues(Smoothie smoothie) {
        TextView name, zutaten, inhaltsstoffe, zubereitung, zutaten_headline;
        name = getView().findViewById(R.id.tv_smoothie_name);
        zutaten = getView().findViewById(R.id.tv_ingredients);
        inhaltsstoffe = getView().findViewById(R.id.tv_nutritions);
        zubereitung = getView().findViewById(R.id.tv_preparation_steps);
        zutaten_headline = getView().findViewById(R.id.tv_zutaten_headline);

        name.setText(smoothie.getName());
        // The size goes through ValueConverter for locale grouping, e.g. 1500 becomes "1,500"
        // under an English locale.
        zutaten_headline.setText(getString(R.string.smoothie_ingredients_for_x_ml, ValueConverter.convertToStringWithSeparators(smoothie.getSmoothieSize())));
        // The ingredient, nutrition and preparation texts are all built by the generator from the
        // smoothie.
        SmoothieNameGenerator smoothieNameGenerator = new SmoothieNameGenerator(mMixerActivity);
        String zutatenString = smoothieNameGenerator.getIngredientsString(smoothie);
        String inhaltsstoffeString = smoothieNameGenerator.getNutritionsString(smoothie);
        String zubereitungString = smoothieNameGenerator.getPreparationSteps(smoothie);
        zutaten.setText(zutatenString);
        inhaltsstoffe.setText(inhaltsstoffeString);
        zubereitung.setText(zubereitungString);
    }


    private void backgroundFlaresAnimation() {
        // Pivots at the view's centre. One turn takes 16000 ms at constant speed, repeating
        // forever.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        rotate.setDuration(16000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        mBackgroundFlares.startAnimation(rotate);
    }

    private void flipSmoothieGlas() {
        // Stops a second tap from restarting a flip that is still running.
        if (mFlipRunning)
            return;
        // Glass and shadow both turn a full 360 degrees around the Y axis in 800 ms, so they end
        // facing forward again at the same time.
        ObjectAnimator smoothieFlip = ObjectAnimator.ofFloat(getView().findViewById(R.id.iv_smoothie), "rotationY", 0, 360).setDuration(800);
        final ObjectAnimator shadowFlip = ObjectAnimator.ofFloat(getView().findViewById(R.id.view3), "rotationY", 0, 360).setDuration(800);
        // Only the shadow animator has an end listener; since both last 800 ms, its end also marks
        // the end of the glass flip.
        shadowFlip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end callback can fire after the fragment's view is gone; the resulting
                // NullPointerException is caught and logged instead of crashing.
                try {
                    getView().findViewById(R.id.view3).setElevation(getResources().getDimension(R.dimen.elevationShadow));
                    mFlipRunning = false;
                }
                catch (NullPointerException e){
                    Log.d("SMOOTHIE_FRAGMENT","Couldn't execute AnimationEnd for FlipAnimation. It seems, that this Fragment-Instance was already closed!");
                }
            }
        });
        mFlipRunning = true;
        // The shadow loses its elevation for the flip and gets the elevationShadow dimension back
        // in the end callback above.
        getView().findViewById(R.id.view3).setElevation(0);
        smoothieFlip.start();
        shadowFlip.start();
    }
}
