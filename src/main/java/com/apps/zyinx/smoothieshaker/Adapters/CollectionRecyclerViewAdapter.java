/*
 * Shows saved smoothies as rows of a RecyclerView. onCreateViewHolder inflates
 * layout_collection_element, and the ViewHolder looks up its views once. onBindViewHolder then
 * fills the name, the size in millilitres, a tinted icon, a three-step rating and up to four
 * ingredient icons. Icon resource ids come from the IconDatabase passed in. Row clicks go through
 * the ViewHolder to an optional ItemClickListener, which receives the Smoothie at the clicked
 * position. The list is held by reference, so callers that change it must notify the adapter
 * themselves.
 */
package com.apps.zyinx.smoothieshaker.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.Data.IconDatabase;
import com.apps.zyinx.smoothieshaker.Helpers.FruitAmountComparator;
import com.apps.zyinx.smoothieshaker.Helpers.ValueConverter;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.apps.zyinx.smoothieshaker.R;
import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionRecyclerViewAdapter extends RecyclerView.Adapter<CollectionRecyclerViewAdapter.ViewHolder> {

    /**
     * The same list object the constructor received; binding, clicks and getSmoothieAt all index
     * straight into it by adapter position.
     */
    private ArrayList<Smoothie> mSmoothies;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    private IconDatabase mIconDB;

    // data is passed into the constructor
    public CollectionRecyclerViewAdapter(Context context, IconDatabase iconDB, ArrayList<Smoothie> smoothies) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mIconDB = iconDB;
        this.mSmoothies = smoothies;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_collection_element, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row and set the image resource elements
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Smoothie smoothie = mSmoothies.get(position);
        holder.mSmoothieName.setText(smoothie.getName());
        // 1. Set the size
        holder.mSmoothieSize.setText(mContext.getString(R.string.txt_smoothie_size_ml, ValueConverter.convertToStringWithSeparators(smoothie.getSmoothieSize())));
        // 2. Set the color
        setSmoothieColor(holder.mSmoothieImage, smoothie.getColor());
        // 3. Set the rating
        for (int i = 0; i < 3; i++) {
            // Stars below the rating are opaque and the rest are faded to 30%; a rating of 2 gives
            // alphas 1, 1 and 0.3, while a rating of 0 or less leaves all three faded.
            holder.mRating[i].setAlpha(i < smoothie.getRating() ? 1.0f : 0.3f);
        }

        // Counts the filled ingredient slots, so it is also the index of the next free slot among
        // the four.
        int usedImageViews = 0;
        // A recycled row keeps the last smoothie's icons, so every slot and the marker start hidden.
        for (ImageView ingredient : holder.mIngredients) ingredient.setVisibility(View.INVISIBLE);
        holder.mMoreIngredients.setVisibility(View.INVISIBLE);
        // 4. Set the ingredients
        // 4.1 First set fluid (if available)
        if(smoothie.getFluid() != null) {
            int fluidResid = mIconDB.getResIdByName(smoothie.getFluid().getImageResName());
            // A value of -1 means the icon database has no resource for the name; the fluid is
            // then skipped and its slot stays free for a fruit.
            if (fluidResid != -1) {
                holder.mIngredients[usedImageViews].setImageResource(fluidResid);
                holder.mIngredients[usedImageViews].setVisibility(View.VISIBLE);
                usedImageViews++;
            }
        }
        // 4.2 Set the fruits for this smoothie
        List<Map.Entry<Fruit, Integer>> fruits = new ArrayList<>(smoothie.getFruits().entrySet());
        Collections.sort(fruits, new FruitAmountComparator());

        Iterator<Map.Entry<Fruit, Integer>> it = fruits.iterator();
        // usedImageViews never goes past 4, so this loop walks every fruit; once all four slots
        // are full, each further fruit only shows the marker. Example: a fluid and five fruits
        // show the fluid and the first three fruits in sorted order, plus the marker.
        while(it.hasNext() && usedImageViews < 5) {
            Map.Entry<Fruit, Integer> currentFruitEntry = it.next();
            if(usedImageViews < 4) {
                holder.mIngredients[usedImageViews].setImageResource(mIconDB.getResIdByName(currentFruitEntry.getKey().getImageResName()));
                holder.mIngredients[usedImageViews].setVisibility(View.VISIBLE);
                usedImageViews++;
            } else {
                holder.mMoreIngredients.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setSmoothieColor(ImageView smoothieLogo, int color) {
        // Loads ic_smoothie_2 for this ImageView through VectorChildFinder so that its named paths
        // can be recolored.
        VectorChildFinder vector = new VectorChildFinder(mContext, R.drawable.ic_smoothie_2, smoothieLogo);
        VectorDrawableCompat.VFullPath colorDrink = vector.findPathByName("color_drink");
        VectorDrawableCompat.VFullPath colorStraw = vector.findPathByName("color_straw");
        // Both paths must exist; a color of 0 keeps the drawable's own fills on drink and straw
        // alike.
        if(colorDrink != null && colorStraw != null && color != 0) {
            colorDrink.setFillColor(color);
            colorStraw.setFillColor(color);
        }
    }

    /**
     * Returns the smoothie at an adapter position; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Smoothie getSmoothieAt(int pos) {
        return mSmoothies.get(pos);
    }

    // Stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mSmoothieName;
        TextView mSmoothieSize;
        ImageView mSmoothieImage;
        /**
         * Three star views in order; star i is lit when i is below the rating.
         */
        ImageView[] mRating;
        /**
         * Four icon slots filled from index 0; when a fluid with a known icon is present, it takes
         * the first slot.
         */
        ImageView[] mIngredients;
        /**
         * Made visible only when the ingredients need more than the four slots.
         */
        TextView mMoreIngredients;

        ViewHolder(View itemView) {
            super(itemView);

            mSmoothieName = itemView.findViewById(R.id.tv_headline);
            mSmoothieSize = itemView.findViewById(R.id.tv_size);
            mSmoothieImage = itemView.findViewById(R.id.iv_smoothie_logo);
            mRating = new ImageView[] {
                    itemView.findViewById(R.id.iv_rating_0),
                    itemView.findViewById(R.id.iv_rating_1),
                    itemView.findViewById(R.id.iv_rating_2)};
            mIngredients = new ImageView[] {
                    itemView.findViewById(R.id.iv_ingredient_0),
                    itemView.findViewById(R.id.iv_ingredient_1),
                    itemView.findViewById(R.id.iv_ingredient_2),
                    itemView.findViewById(R.id.iv_ingredient_3)};
            mMoreIngredients = itemView.findViewById(R.id.tv_more_ingredients);
            // The holder listens to its own row, so a click can be mapped back to an adapter
            // position.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is optional. Clicks are ignored until one is set, and on a row that is
            // being removed and so has no position.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mClickListener.onItemClick(view, mSmoothies.get(getAdapterPosition()));
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mSmoothies.size();
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, Smoothie smoothie);
    }
}
