/*
 * Holds the user's smoothie preferences in memory, with defaults set in the constructor: the
 * chosen cup size as an index into a three-entry size array, which smoothie kinds are active,
 * ingredient-count limits, several toggles, a mixed-smoothie counter and the set of hidden help
 * notifications. The Eval getters turn the limit fields into the bounds that apply, depending on
 * whether custom limits are on, while the plain getters return the stored values for editing.
 * SmoothieSize ordinals double as indexes into mSmoothiesSizes, so the enum order and the array
 * order must match.
 */
package com.apps.zyinx.smoothieshaker.Models;

import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.Helpers.ValueConverter;

import java.util.HashSet;

public class Settings {
    /**
     * Index into mSmoothiesSizes; the default 1 selects the middle entry, 500.
     */
    private int mShakeSizeIndex;

    private boolean mActivatedFruitSmoothie;

    private boolean mActivatedGreenSmoothie;

    /**
     * Needs at least three entries, because the size index can be 2 and getDisplaySize reads index
     * 2 for L.
     */
    private int[] mSmoothiesSizes;

    private boolean mUseFrozenFruits;

    private boolean mCustomIngredientsLimits;

    private boolean mShakeToMix;

    private boolean mJustCompleteIngredients;

    private boolean mAnimationsEnabled;

    private int mMinIngredientsPerSmoothie;

    private int mMaxIngredientsPerSmoothie;

    private int mMixedSmoothies;

    private HashSet<HelpNotification> mHelpNotificationsHide;

    public Settings() {
        mShakeSizeIndex = 1;
        mActivatedFruitSmoothie = true;
        mActivatedGreenSmoothie = false;
        mSmoothiesSizes = new int[]{330, 500, 750};
        mUseFrozenFruits = false;
        mCustomIngredientsLimits = true;
        mShakeToMix = true;
        mJustCompleteIngredients = false;
        mAnimationsEnabled = true;
        mMinIngredientsPerSmoothie = 2;
        mMaxIngredientsPerSmoothie = 6;
        mHelpNotificationsHide = new HashSet<>();
        mMixedSmoothies = 0;
    }

    /**
     * Returns the index, not a size. Use getSelectedSmoothieSize for the value.
     */
    public int getShakeSizeIndex() {
        return mShakeSizeIndex;
    }

    public void setShakeSize(SmoothieSize shakeSize) {
        // Stores the ordinal, so S, M and L map to 0, 1 and 2.
        mShakeSizeIndex = shakeSize.ordinal();
    }

    public boolean isActivatedFruitSmoothie() {
        return mActivatedFruitSmoothie;
    }

    public void setActivatedFruitSmoothie(boolean mActivatedFruitSmoothie) {
        this.mActivatedFruitSmoothie = mActivatedFruitSmoothie;
    }

    public boolean isActivatedGreenSmoothie() {
        return mActivatedGreenSmoothie;
    }

    public void setActivatedGreenSmoothie(boolean mActivatedGreenSmoothie) {
        this.mActivatedGreenSmoothie = mActivatedGreenSmoothie;
    }

    /**
     * Returns the stored array itself, so writing into it changes these settings directly.
     */
    public int[] getSmoothiesSizes() {
        return mSmoothiesSizes;
    }

    /**
     * Any size other than S or L, including null, falls to the middle entry; with the defaults, S
     * gives 330 and L gives 750 before formatting.
     */
    public String getDisplaySize(SmoothieSize shakeSize) {
        int value;
        if (shakeSize == SmoothieSize.S) {
            value = mSmoothiesSizes[0];
        } else if (shakeSize == SmoothieSize.L) {
            value = mSmoothiesSizes[2];
        } else {
            value = mSmoothiesSizes[1];
        }
        return ValueConverter.convertToStringWithSeparators(value);
    }

    public void setSmoothiesSizes(int[] mSmoothiesSizes) {
        this.mSmoothiesSizes = mSmoothiesSizes;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if an array passed to setSmoothiesSizes is shorter
     * than the stored index plus one.
     */
    public int getSelectedSmoothieSize() {
        return mSmoothiesSizes[mShakeSizeIndex];
    }

    public boolean isAnimationsEnabled() {
        return mAnimationsEnabled;
    }

    public void setAnimationsEnabled(boolean mAnimationsEnabled) {
        this.mAnimationsEnabled = mAnimationsEnabled;
    }

    /**
     * When custom limits are off, the bound becomes Integer.MAX_VALUE so callers see no cap; the
     * stored maximum is kept for when limits are turned back on.
     */
    public int getMaxIngredientsPerSmoothieEval() {
        if (mCustomIngredientsLimits) {
            return mMaxIngredientsPerSmoothie;
        }
        return Integer.MAX_VALUE;
    }

    public int getMaxIngredientsPerSmoothie() {
        return mMaxIngredientsPerSmoothie;
    }

    public void setMaxIngredientsPerSmoothie(int mMaxIngredientsPerSmoothie) {
        this.mMaxIngredientsPerSmoothie = mMaxIngredientsPerSmoothie;
    }

    public boolean isCustomIngredientsLimitsEnabled() {
        return mCustomIngredientsLimits;
    }

    public void setCustomIngredientsLimits(boolean mCustomIngredientsLimits) {
        this.mCustomIngredientsLimits = mCustomIngredientsLimits;
    }

    public int getMinIngredientsPerSmoothie() {
        return mMinIngredientsPerSmoothie;
    }

    /**
     * Without custom limits the floor drops to 1 ingredient instead of the stored minimum, which
     * defaults to 2.
     */
    public int getMinIngredientsPerSmoothieEval() {
        if (mCustomIngredientsLimits) {
            return mMinIngredientsPerSmoothie;
        }
        return 1;
    }

    public void setMinIngredientsPerSmoothie(int mMinIngredientsPerSmoothie) {
        this.mMinIngredientsPerSmoothie = mMinIngredientsPerSmoothie;
    }

    public boolean isUseFrozenFruits() {
        return mUseFrozenFruits;
    }

    public void setUseFrozenFruits(boolean mUseFrozenFruits) {
        this.mUseFrozenFruits = mUseFrozenFruits;
    }

    public boolean isHelpNotificationHidden(HelpNotification helpNotification) {
        return mHelpNotificationsHide.contains(helpNotification);
    }

    public boolean isShakeToMixEnabled() {
        return mShakeToMix;
    }

    public void setShakeToMix(boolean mShakeToMix) {
        this.mShakeToMix = mShakeToMix;
    }

    public boolean isJustCompleteIngredientsEnabled() {
        return mJustCompleteIngredients;
    }

    public void setJustCompleteIngredients(boolean mJustCompleteIngredients) {
        this.mJustCompleteIngredients = mJustCompleteIngredients;
    }

    public int getMixedSmoothies() {
        return mMixedSmoothies;
    }

    /**
     * The counter starts at 0 and this increment is the only thing here that changes it; there is
     * no reset.
     */
    public void increaseMixedSmoothies() {
        mMixedSmoothies++;
    }

    /**
     * Both flags on gives BOTH, and green alone gives GREEN; fruit alone and neither flag both
     * fall through to NOT_GREEN.
     */
    public IngredientType getSmoothieIngredientType() {
        if (isActivatedFruitSmoothie() && isActivatedGreenSmoothie()) {
            return IngredientType.BOTH;
        } else if (isActivatedGreenSmoothie()) {
            return IngredientType.GREEN;
        } else {
            return IngredientType.NOT_GREEN;
        }
    }

    /**
     * Adds the notification when hidden is true and removes it when false; repeating a call with
     * the same value leaves the set unchanged.
     */
    public void setHelpNotificationHidden(HelpNotification helpNotification, boolean hidden) {
        if (hidden && !mHelpNotificationsHide.contains(helpNotification)) {
            mHelpNotificationsHide.add(helpNotification);
        } else if(!hidden && mHelpNotificationsHide.contains(helpNotification)) {
            mHelpNotificationsHide.remove(helpNotification);
        }
    }

    public enum HelpNotification {
        GREEN_SMOOTHIE,
        FROZEN_INGREDIENTS,
        BETA_USER,
        KEEP_WATER,
        TUTORIAL,
        RATE_THIS_APP
    }

    public enum SmoothieSize {
        // Indexes correspondent to array
        S, M, L
    }
}
