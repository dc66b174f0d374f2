/*
 * A mixed smoothie: a map from fruit to amount, an optional fluid with its amount, and nutrient
 * totals derived from them. Every change through addFruit or setFluid reruns refreshNutritions,
 * which zeroes the totals and then sums each ingredient's per-100 values scaled by its amount, so
 * the totals stay in step with the contents. The class is Parcelable: the writer and the parcel
 * constructor move the same fields in the same order, and carry the fruit map and fluid as
 * Java-serialized objects.
 */
package com.apps.zyinx.smoothieshaker.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Smoothie implements Parcelable {
    private int smoothieSize;

    /**
     * Keyed by Fruit, whose equality rests on uniqueId, so adding a fruit whose id is already
     * present replaces its amount instead of adding a second entry.
     */
    private Map<Fruit, Integer> fruits;

    private String name;

    private Fluid fluid;

    private int fluidAmount;

    private float energy;
    private float protein;
    private float carbohydrates;
    private float sugar;
    private float fat;
    private float fiber;

    /**
     * Ranges from -1 to 3; -1 is the value both public constructors start with.
     */
    private int rating;

    private int color;

    private boolean justCompleteServingSizes;

    /**
     * No constructor sets this, so it is 0 until setVersionCode or a parcel supplies it.
     */
    private int versionCode;

    /** Creates a smoothie with default values */
    public Smoothie(int smoothieSize) {
        fruits = new HashMap<>();
        name = "-";

        this.smoothieSize = smoothieSize;
        rating = -1;
        color = 0;
        justCompleteServingSizes = true;
    }

    /** Creates a named smoothie from the given fruits and fluid. */
    public Smoothie(int smoothieSize, HashMap<Fruit, Integer> fruits, String name, Fluid fluid, int fluidAmount) {
        this.smoothieSize = smoothieSize;
        this.name = name;

        // Copies into a new map so that later changes to the caller's map do not affect this
        // smoothie; each addFruit call also refreshes the totals, and the final refreshNutritions
        // below covers the fluid.
        this.fruits = new HashMap<>();
        for (Map.Entry<Fruit, Integer> entry : fruits.entrySet()) {
            addFruit(entry.getKey(), entry.getValue());
        }

        this.fluid = fluid;
        this.fluidAmount = fluidAmount;

        // Default values
        rating = -1;
        color = 0;
        justCompleteServingSizes = true;

        refreshNutritions();
    }

    private void refreshNutritions() {
        // Resets first so that repeated calls do not double-count.
        energy = protein = carbohydrates = sugar = fat = fiber = 0;

        for (Map.Entry<Fruit, Integer> entry : fruits.entrySet()) {
            addNutritions(entry.getKey(), entry.getValue());
        }

        // A smoothie made with the first constructor has no fluid, so only its fruits count.
        if (fluid != null) {
            addNutritions(fluid, fluidAmount);
        }
    }

    private void addNutritions(Ingredient ingredient, int amount) {
        // Values are per 100 units of amount: an energy of 50 with an amount of 200 adds
        // 50/100*200 = 100.
        energy += ingredient.getEnergy()/100*amount;
        protein += ingredient.getProtein()/100*amount;
        carbohydrates += ingredient.getCarbohydrates()/100*amount;
        sugar += ingredient.getSugar()/100*amount;
        fat += ingredient.getFat()/100*amount;
        fiber += ingredient.getFiber()/100*amount;
    }

    public void addFruit(Fruit fruit, int amount) {
        fruits.put(fruit, amount);
        refreshNutritions();
    }

    public void setFluid(Fluid fluid, int fluidAmount) {
        this.fluid = fluid;
        this.fluidAmount = fluidAmount;
        refreshNutritions();
    }

    /**
     * Returns a copy, so callers cannot change the contents without going through addFruit and its
     * refresh of the totals.
     */
    public HashMap<Fruit, Integer> getFruits() {
        if (fruits == null)
            return new HashMap<>();
        return new HashMap<>(fruits);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getFluidAmount() {
        return fluidAmount;
    }

    public int getSmoothieSize() {
        return smoothieSize;
    }

    public float getEnergy() {
        return energy;
    }

    public float getProtein() {
        return protein;
    }

    public float getCarbohydrates() {
        return carbohydrates;
    }

    public float getSugar() {
        return sugar;
    }

    public float getFat() {
        return fat;
    }

    public float getFiber() {
        return fiber;
    }

    public int getRating() {
        return rating;
    }

    /**
     * For values outside -1 to 3, such as 4 or -2, returns false and keeps the old rating.
     */
    public boolean setRating(int rating) {
        if (rating >= -1 && rating <= 3) {
            this.rating = rating;
            return true;
        }
        return false;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isJustCompleteServingSizes() {
        return justCompleteServingSizes;
    }

    public void setJustCompleteServingSizes(boolean justCompleteServingSizes) {
        this.justCompleteServingSizes = justCompleteServingSizes;
    }


    // The parceling stuff:
    protected Smoothie(Parcel in) {
        // The read order must exactly match writeToParcel. The totals are taken as stored rather
        // than recomputed.
        smoothieSize = in.readInt();
        name = in.readString();
        fluidAmount = in.readInt();
        energy = in.readFloat();
        protein = in.readFloat();
        carbohydrates = in.readFloat();
        sugar = in.readFloat();
        fat = in.readFloat();
        fiber = in.readFloat();
        rating = in.readInt();
        color = in.readInt();
        justCompleteServingSizes = in.readByte() != 0;
        versionCode = in.readInt();
        // The fruits come back through Java deserialization, so their transient enabled flag reads
        // false.
        fruits = (HashMap<Fruit, Integer>) in.readSerializable();
        fluid = (Fluid) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(smoothieSize);
        dest.writeString(name);
        dest.writeInt(fluidAmount);
        dest.writeFloat(energy);
        dest.writeFloat(protein);
        dest.writeFloat(carbohydrates);
        dest.writeFloat(sugar);
        dest.writeFloat(fat);
        dest.writeFloat(fiber);
        dest.writeInt(rating);
        dest.writeInt(color);
        dest.writeByte((byte) (justCompleteServingSizes ? 1 : 0));
        dest.writeInt(versionCode);
        dest.writeSerializable(getFruits());
        dest.writeSerializable(fluid);
    }

    /**
     * Parcelable requires this static CREATOR; createFromParcel delegates to the parcel
     * constructor.
     */
    public static final Creator<Smoothie> CREATOR = new Creator<Smoothie>() {
        @Override
        public Smoothie createFromParcel(Parcel in) {
            return new Smoothie(in);
        }

        @Override
        public Smoothie[] newArray(int size) {
            return new Smoothie[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
