/*
 * Lists ingredients for MixerActivity in a RecyclerView, where a null entry stands for a separator
 * row. getItemViewType maps null to type 1 and ingredients to type 0. onCreateViewHolder picks the
 * separator or ingredient layout from that type, and onBindViewHolder fills only ingredient rows.
 * Names and icons are looked up through the activity's IngredientDatabase and IconDatabase. Taps
 * go to an optional IngredientClickListener along with the entry at that position.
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
import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;
import com.apps.zyinx.smoothieshaker.R;

import java.util.List;

public class IngredientsRecyclerViewAdapter extends RecyclerView.Adapter<IngredientsRecyclerViewAdapter.ViewHolder> {
    private List<Ingredient> mIngredients;
    private LayoutInflater mInflater;
    private Context mContext;
    private IconDatabase mIconDB;
    private IngredientDatabase mIngredientDB;
    private IngredientClickListener mClickListener;

    public IngredientsRecyclerViewAdapter(Context context, List<Ingredient> ingredients) {
        // get the helpers cross activity
        MixerActivity mixerActivity = (MixerActivity) context;
        this.mContext = context;
        this.mIconDB = mixerActivity.getIconDB();
        this.mIngredientDB = mixerActivity.getIngredientsDB();
        // init layout inflator and ingredients
        this.mInflater = LayoutInflater.from(context);
        this.mIngredients = ingredients;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a separator and type 0 an ingredient; onCreateViewHolder relies on exactly
        // these two values.
        return mIngredients.get(position) == null ? 1 : 0;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(viewType == 0 ? R.layout.recyclerview_item_ingredient : R.layout.separator, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row and set the image resource elements
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Ingredient ingredient = mIngredients.get(position);
        // Separator rows have nothing to bind.
        if(ingredient == null) {
            return;
        }
        String ingredientName;
        if(ingredient instanceof Fruit) {
            // Fruit names are plural resources, so the singular form is requested with quantity 1;
            // other ingredients use plain string resources.
            int resId = mIngredientDB.getResIdByName(ingredient.getNameResName());
            ingredientName = mContext.getResources().getQuantityString(resId, 1);
        } else {
            ingredientName = mContext.getString(mIngredientDB.getResIdByName(ingredient.getNameResName()));
        }

        holder.mIngredientName.setText(ingredientName);
        holder.mIngredientImage.setImageResource(mIconDB.getResIdByName(ingredient.getImageResName()));
        // Disabled ingredients stay in the list, but their icon is faded to 20% opacity.
        holder.mIngredientImage.setAlpha(ingredient.isEnabled() ? 1f : 0.2f);
    }

    // Stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mIngredientName;
        ImageView mIngredientImage;

        ViewHolder(View itemView) {
            super(itemView);

            mIngredientName = itemView.findViewById(R.id.tv_ingredient_name);
            mIngredientImage = itemView.findViewById(R.id.iv_ingredient_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the row has no current adapter position, for example while it is
            // being removed. Clicks on a separator pass null to the listener.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mClickListener.onIngredientClick(view, mIngredients.get(getAdapterPosition()));
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mIngredients.size();
    }

    /**
     * Returns null for a separator position.
     */
    Ingredient getItem(int pos) {
        return mIngredients.get(pos);
    }

    public void setIngredientClickListener(IngredientClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface IngredientClickListener {
        void onIngredientClick(View view, Ingredient ingredient);
    }

}
