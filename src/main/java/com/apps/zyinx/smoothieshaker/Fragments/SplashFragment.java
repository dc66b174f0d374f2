/*
 * Plays the loading splash: a shaker image, coloured red, shakes sideways once. onActivityCreated
 * colours the idle shaker drawable and tells the listener the fragment exists. It then swaps in
 * the shaking-swirl drawable, recolours it and runs a 900 ms shake, after which the listener gets
 * onFragmentFinished. Both callbacks dereference mListener, so setSplashFragmentListener must be
 * called before the fragment reaches onActivityCreated.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apps.zyinx.smoothieshaker.Controllers.ColorController;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

public class SplashFragment extends Fragment {
    public static String SPLASH_FRAGMENT = "SPLASH_FRAGMENT";
    private MixerActivity mMixerActivity;
    private ImageView mMixer;
    private SplashFragmentListener mListener;
    /**
     * Holds the filling and detail colours, fixed to the RED preset when the activity is created.
     */
    private ColorController.ShakerColor mShakerColor;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_loading, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMixerActivity = (MixerActivity) getActivity();
        mShakerColor = new ColorController().getShakerColor(ColorController.ShakerColorNames.RED);
        getViews();
        // Colours the idle drawable; startShakeAnimation replaces it moments later with the swirl
        // drawable and colours that one too.
        changeMixerFluidColor(R.drawable.ic_shaker_normal2);
        mListener.onFragmentCreated();
        startShakeAnimation();
    }

    private void getViews() {
        mMixer = getView().findViewById(R.id.iv_mixer);
    }

    public void setSplashFragmentListener(SplashFragmentListener listener) {
        mListener = listener;
    }

    private void startShakeAnimation() {
        // The image resource is set before recolouring because changeMixerFluidColor loads resId
        // into mMixer and edits its paths.
        mMixer.setImageResource(R.drawable.ic_shaker_shaking_swirl2);
        changeMixerFluidColor(R.drawable.ic_shaker_shaking_swirl2);
        // 22 keyframes give 21 evenly timed segments of about 43 ms each (900 / 21). The shake
        // swings ±25 px, then dies down through ±15 and ±6, and finishes at 0 so the shaker ends
        // where it started.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mMixer, "translationX",
                0, 25, -25, 25, -25, 25, -25, 25, -25, 25, -25, 25, -25, 25, -25,
                25, -15, 15, -15, 6, -6, 0)
                .setDuration(900);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mListener.onFragmentFinished();
            }
        });
        anim.start();
    }
    /**
     * The swirl drawable has detail paths filling_detail_0 to filling_detail_5, and any other
     * drawable is expected to have 0 to 8. Every named path must exist, because a missing one
     * makes findPathByName return null and setFillColor throw.
     */
    private void changeMixerFluidColor(int resId) {
        VectorChildFinder mixerFluid = new VectorChildFinder(getView().getContext(), resId, mMixer);
        int amountColorDetails;
        if(resId == R.drawable.ic_shaker_shaking_swirl2) {
            amountColorDetails = 6;
        }
        else {
            amountColorDetails = 9;
        }

        VectorDrawableCompat.VFullPath mixerFluidBig =  mixerFluid.findPathByName("filling_main");
        mixerFluidBig.setFillColor(mShakerColor.getFilling());

        for(int i = 0; i < amountColorDetails; i++){
            VectorDrawableCompat.VFullPath mixerFluid_sub = mixerFluid.findPathByName("filling_detail_" + i);
            mixerFluid_sub.setFillColor(mShakerColor.getDetails());
        }
        // Forces a redraw so the changed path colours show right away.
        mMixer.invalidate();
    }

    public interface SplashFragmentListener {
        void onFragmentCreated();

        void onFragmentFinished();
    }
}
