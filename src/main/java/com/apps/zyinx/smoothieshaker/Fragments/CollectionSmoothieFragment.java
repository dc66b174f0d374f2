/*
 * Shows a single smoothie passed in as a parcelable argument. It fills the name, ingredient,
 * nutrition and preparation texts through a SmoothieNameGenerator, tints the drink and straw paths
 * of a vector image with the smoothie's colour, and shows the rating as three dimmable icons. Taps
 * set the rating, open a rename dialog, share the recipe as plain text, or flip the image. Each
 * rating or name edit is written to mSmoothie, then the activity's saveSmoothies is called, then
 * the displayed values are refreshed. Setup runs only in onActivityCreated, and it stops early
 * when there is no smoothie.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;

import com.apps.zyinx.smoothieshaker.Controllers.SmoothieNameGenerator;
import com.apps.zyinx.smoothieshaker.Dialogs.EditSmoothieNameDialog;
import com.apps.zyinx.smoothieshaker.Helpers.ValueConverter;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.apps.zyinx.smoothieshaker.R;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

public class CollectionSmoothieFragment extends Fragment
{
    private static final String SMOOTHIE_KEY = "smoothie_key";

    private ImageButton mShare;
    /**
     * Holds three rating icons; the icon at index i stands for i + 1 stars.
     */
    private ImageView[] mRating;
    private ImageView mBackgroundFlares;
    private ImageView mSmoothieImage;
    private ImageView mEditSmoothieName;
    private TextView mSmoothieName;

    private MixerActivity mMixerActivity;
    private SmoothieNameGenerator mSmoothieNameGenerator;

    private Smoothie mSmoothie;
    private MotionLayout mMotionLayout;
    /**
     * Blocks a new flip while one is running; the end listener of the second animator clears it.
     */
    private boolean mFlipRunning;

    public CollectionSmoothieFragment() {
        // Required empty public constructor
    }

    public static CollectionSmoothieFragment newInstance(Smoothie smoothie)
    {
        CollectionSmoothieFragment fragment = new CollectionSmoothieFragment();
        Bundle args = new Bundle();
        args.putParcelable(SMOOTHIE_KEY, smoothie);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            mSmoothie = getArguments().getParcelable(SMOOTHIE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_smoothie_from_collection, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a smoothie argument, no views are bound and no listeners are set, so the layout
        // stays as inflated.
        if (mSmoothie == null)
            return;

        mMixerActivity = (MixerActivity) this.getActivity();

        mMotionLayout = getView().findViewById(R.id.ml_smoothie);

        mSmoothieImage = getView().findViewById(R.id.iv_smoothie);
        mBackgroundFlares = getView().findViewById(R.id.iv_flares);
        mEditSmoothieName = getView().findViewById(R.id.iv_edit);
        mSmoothieName = getView().findViewById(R.id.tv_smoothie_name);
        mRating = new ImageView[3];
        mRating[0] = getView().findViewById(R.id.iv_rating_0);
        mRating[1] = getView().findViewById(R.id.iv_rating_1);
        mRating[2] = getView().findViewById(R.id.iv_rating_2);
        mShare = getView().findViewById(R.id.btn_share);

        // The generator must exist before loadValues runs, because loadValues uses it for all
        // three text blocks. loadValues in turn needs mRating and mMotionLayout, which are
        // assigned above.
        mSmoothieNameGenerator = new SmoothieNameGenerator(mMixerActivity);

        loadValues(mSmoothie);
        setOnClickListener();

        setSmoothieColor();

        // The endless flare rotation only starts when animations are enabled in the activity's
        // settings.
        if (mMixerActivity.getSettings().isAnimationsEnabled())
            backgroundFlaresAnimation();
    }

    private void setOnClickListener()
    {
        for (int i = 0; i < 3; i++)
        {
            // The loop index starts at 0 and stars at 1, so tapping the second icon saves a rating
            // of 2.
            final int ratingStars = i + 1;

            mRating[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveRating(ratingStars);
                }
            });
        }

        mShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The share text has blank lines between its parts. It starts with a heading
                // holding the quoted name and the size in ml. Then come the ingredient block, the
                // preparation block, and finally a promotional line followed by a store link.
                String informations = mMixerActivity.getString(R.string.share_recipe);
                informations += " \"" + mSmoothie.getName() + "\" (" + mSmoothie.getSmoothieSize() + "ml):\n\n";
                informations += mMixerActivity.getString(R.string.smoothie_ingredients) + "\n"
                        + mSmoothieNameGenerator.getIngredientsString(mSmoothie) + "\n\n";
                informations += mMixerActivity.getString(R.string.smoothie_preparation) + "\n"
                        + mSmoothieNameGenerator.getPreparationSteps(mSmoothie) + "\n\n";
                informations += mMixerActivity.getString(R.string.share_recipe_ad) + "\n\nhttps://play.google.com/store/apps/details?id=com.apps.zyinx.smoothieshaker";

                // ACTION_SEND with type text/plain lets the system offer apps that accept shared
                // text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, informations);
                sendIntent.setType("text/plain");

                startActivity(sendIntent);
            }
        });

        mSmoothieName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChangeSmoothieNameDialog(mSmoothie.getName());
            }
        });

        mEditSmoothieName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChangeSmoothieNameDialog(mSmoothie.getName());
            }
        });

        // This looks up the same iv_smoothie view already held in mSmoothieImage.
        ImageView smoothieImage = getView().findViewById(R.id.iv_smoothie);
        smoothieImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mFlipRunning)
                    return;

                // The image and view3 each make one full turn around the Y axis over 800 ms,
                // running side by side. Because both animators have the same duration, only oa2
                // needs the end listener.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(getView().findViewById(R.id.iv_smoothie), "rotationY", 0.f, 360.f).setDuration(800);
                final ObjectAnimator oa2 = ObjectAnimator.ofFloat(getView().findViewById(R.id.view3), "rotationY", 0.0f, 360f).setDuration(800);
                oa2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        super.onAnimationEnd(animator);

                        // The screen may be gone by now, e.g. after back during the flip.
                        if (getView() != null)
                            getView().findViewById(R.id.view3).setElevation(getResources().getDimension(R.dimen.elevationShadow));
                        mFlipRunning = false;
                    }
                });

                // The flag is set before the animators start, so a second tap made during the flip
                // returns early.
                mFlipRunning = true;

                // view3 has no elevation while it rotates; the end listener sets it back to
                // elevationShadow.
                getView().findViewById(R.id.view3).setElevation(0);
                oa1.start();
                oa2.start();
            }
        });
    }

    private void openChangeSmoothieNameDialog(String smoothieName)
    {
        // On save, the new name is set on the smoothie and saved through the activity. loadValues
        // then redraws every text, which includes the name header.
        EditSmoothieNameDialog editSmoothieNameDialog = new EditSmoothieNameDialog(mMixerActivity, mSmoothie.getName(), new EditSmoothieNameDialog.SmoothieNameSavedListener(){
            @Override
            public void onSmoothieNameSaved(String newName) {mSmoothie.setName(newName); mMixerActivity.saveSmoothies(); loadValues(mSmoothie);}
        });
        // A transparent window background leaves only the dialog's own layout visible.
        editSmoothieNameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editSmoothieNameDialog.show();
    }

    private void saveRating(int rating)
    {
        // The rating is stored and saved first, and then the icons are redrawn from the stored
        // value.
        mSmoothie.setRating(rating);
        mMixerActivity.saveSmoothies();
        setRatingAlphas(mSmoothie);
    }

    private void backgroundFlaresAnimation()
    {
        // The pivot is at the view's centre (0.5 relative to itself). The flares make one turn
        // every 16 s, with a linear interpolator and endless repeats, so they spin at a steady
        // speed.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(16000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(RotateAnimation.INFINITE);

        mBackgroundFlares.startAnimation(rotate);
    }

    private void setSmoothieColor()
    {
        // Finds named paths inside the ic_smoothie_2 vector drawable that is shown in
        // mSmoothieImage.
        VectorChildFinder vector = new VectorChildFinder(mMixerActivity, R.drawable.ic_smoothie_2, mSmoothieImage);

        VectorDrawableCompat.VFullPath pathDrink = vector.findPathByName("color_drink");
        VectorDrawableCompat.VFullPath pathStraw = vector.findPathByName("color_straw");

        int color = mSmoothie.getColor();

        // If either path is missing, or the colour is 0 (fully transparent as an ARGB int), the
        // drawable keeps its default fill colours.
        if (pathDrink == null || pathStraw == null || color == 0)
            return;

        pathDrink.setFillColor(color);
        pathStraw.setFillColor(color);
    }

    void loadValues(Smoothie smoothie)
    {
        TextView tvName = getView().findViewById(R.id.tv_smoothie_name);
        TextView tvIngredients = getView().findViewById(R.id.tv_ingredients);
        TextView tvNutritions = getView().findViewById(R.id.tv_nutritions);
        TextView tvPreparation= getView().findViewById(R.id.tv_preparation_steps);
        TextView tvZutatenHeadline = getView().findViewById(R.id.tv_zutaten_headline);

        tvName.setText(smoothie.getName());
        // The headline puts the smoothie size, formatted with separators, into a string resource.
        tvZutatenHeadline.setText(getString(R.string.smoothie_ingredients_for_x_ml, ValueConverter.convertToStringWithSeparators(smoothie.getSmoothieSize())));

        String ingredients = mSmoothieNameGenerator.getIngredientsString(smoothie);
        String nutritions = mSmoothieNameGenerator.getNutritionsString(smoothie);
        String preparation = mSmoothieNameGenerator.getPreparationSteps(smoothie);

        tvIngredients.setText(ingredients);
        tvNutritions.setText(nutritions);
        tvPreparation.setText(preparation);

        setRatingAlphas(smoothie);
    }

    private void setRatingAlphas(Smoothie smoothie)
    {
        for (int i = 0; i < 3; i++)
        {
            // With rating 2, icons 0 and 1 get alpha 1.0 and icon 2 gets 0.3; a rating of 0 dims
            // all three icons.
            mRating[i].setAlpha(i < smoothie.getRating() ? 1.0f : 0.3f);

            // The same alpha is written into both constraint sets. Otherwise the next motion
            // transition would apply the sets' own alpha values and undo the direct setAlpha.
            mMotionLayout.getConstraintSet(R.layout.fragment_smoothie_from_collection)
                    .setAlpha(mRating[i].getId(), i < smoothie.getRating() ? 1.0f : 0.3f);

            mMotionLayout.getConstraintSet(R.layout.fragment_smoothie_from_collection_scroll)
                    .setAlpha(mRating[i].getId(), i < smoothie.getRating() ? 1.0f : 0.3f);
        }
    }
}
