/*
 * Shows a full-screen dialog where the user turns single ingredients on or off, switches frozen
 * fruits on or off, and enables or disables all listed ingredients at once. The constructor loads
 * non-green fruits, green fruits and fluids from the activity's ingredient database. onCreate
 * joins them into one flat list, in that order, with a null between groups that the grid shows as
 * category headers. Each change is saved through the activity. reloadButtons then makes sure some
 * fluid stays enabled and picks which bulk buttons to show, and the adapter is redrawn. The
 * context must be a MixerActivity, because the constructor casts it.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.Adapters.IngredientsRecyclerViewAdapter;
import com.apps.zyinx.smoothieshaker.Data.IngredientDatabase;
import com.apps.zyinx.smoothieshaker.Data.IngredientStatus;
import com.apps.zyinx.smoothieshaker.Data.IngredientType;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Ingredient;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.R;

import java.util.ArrayList;
import java.util.List;

public class IngredientsSelectionDialog extends Dialog implements View.OnClickListener {
    private MixerActivity mMixerActivity;
    private List<Fruit> mGreenFruits;
    private List<Fruit> mNotGreenFruits;
    /**
     * Non-green fruits followed by green fruits; used only to find where the second header sits in
     * the grid.
     */
    private List<Fruit> mAllFruits;
    private List<Fluid> mFluids;
    private Button mBtnEnableAllIngredients;
    private Button mBtnDisableAllIngredients;
    private SwitchCompat mUseFrozenFruits;
    private RecyclerView mRvIngredients;

    private IngredientsRecyclerViewAdapter adapter;
    /**
     * Flat list shown by the adapter, in the order non-green fruits, null, green fruits, null,
     * fluids. Each null is a header, so every loop over this list must skip null entries.
     */
    private ArrayList<Ingredient> mAllIngredients;
    private IngredientDatabase mIngredientsDB;


    public IngredientsSelectionDialog(Context context)
    {
        super(context);
        mMixerActivity = (MixerActivity) context;

        mIngredientsDB = mMixerActivity.getIngredientsDB();

        mGreenFruits = mIngredientsDB.getFruits(IngredientStatus.ALL, IngredientType.GREEN);
        mNotGreenFruits = mIngredientsDB.getFruits(IngredientStatus.ALL, IngredientType.NOT_GREEN);

        // Non-green fruits come first here and in mAllIngredients, and the span lookup below
        // depends on that order.
        mAllFruits = new ArrayList<>(mNotGreenFruits);
        mAllFruits.addAll(mGreenFruits);

        mFluids = mIngredientsDB.getFluids(IngredientStatus.ALL);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ingredients);

        // The window fills the screen, and the transparent background means only the layout's own
        // drawing is seen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        mUseFrozenFruits = findViewById(R.id.s_frozen_fruits);
        // The initial state is set before setOnClickListeners attaches the change listener, so
        // this setChecked does not trigger a save or remove any entry.
        mUseFrozenFruits.setChecked(mMixerActivity.getSettings().isUseFrozenFruits());


        //map buttons
        mBtnEnableAllIngredients = findViewById(R.id.btn_enable_all_ingredients);
        mBtnDisableAllIngredients = findViewById(R.id.btn_disable_all_ingredients);


        mRvIngredients = findViewById(R.id.rv_ingredients);
        // Four cells per row. Headers take all four cells, so each category starts on a new row.
        GridLayoutManager lm = new GridLayoutManager(getContext(), 4);
        // The first header sits at index mNotGreenFruits.size() and the second right after all
        // fruits plus that header. For example, 10 non-green and 5 green fruits put headers at 10
        // and 16; every other position takes one cell.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //Category header
                if(position == mNotGreenFruits.size())
                    return 4;
                if(position == mAllFruits.size() + 1)
                    return 4;
                return 1;
            }
        });
        mRvIngredients.setLayoutManager(lm);
        String[] removeIds = null;
        // Because && binds tighter than ||, fl1 is left out when frozen fruits are on, or when the
        // green smoothie is activated while the fruit smoothie is not.
        if(mMixerActivity.getSettings().isUseFrozenFruits() || mMixerActivity.getSettings().isActivatedGreenSmoothie() && !mMixerActivity.getSettings().isActivatedFruitSmoothie())
            removeIds = new String[]{"fl1"};
        setIngredientsAdapter(removeIds);

        setOnClickListeners();
        reloadButtons();
    }

    /**
     * Rebuilds mAllIngredients from the three loaded lists, drops the given ids, then creates the
     * adapter. It must run after mRvIngredients has its layout manager.
     */
    private void setIngredientsAdapter(String[] removeIds)
    {
        mAllIngredients = new ArrayList<>(mNotGreenFruits);
        mAllIngredients.add(null);
        mAllIngredients.addAll(mGreenFruits);
        mAllIngredients.add(null);
        mAllIngredients.addAll(mFluids);

        removeIngredients(removeIds);

        adapter = new IngredientsRecyclerViewAdapter(mMixerActivity, mAllIngredients);
        mRvIngredients.setAdapter(adapter);
        // A click toggles that ingredient, saves the change, refreshes the bulk buttons and
        // redraws the whole grid; a click on a header arrives as null and is ignored.
        adapter.setIngredientClickListener(new IngredientsRecyclerViewAdapter.IngredientClickListener() {
            @Override
            public void onIngredientClick(View view, Ingredient ingredient) {
                //looks like someone clicked on a category text
                if(ingredient == null)
                    return;

                //update enabled status
                ingredient.setEnabled(!ingredient.isEnabled());
                //save it
                mMixerActivity.saveIngredientStatus();

                //change buttons
                reloadButtons();

                //update recycler view
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null array does nothing. Entries are matched by getUniqueId, and headers are skipped first
     * because they have no id.
     */
    private void removeIngredients(String[] ingredients)
    {
        if(ingredients == null)
            return;

        for(String ingredient : ingredients)
        {
            for(int i = 0; i < mAllIngredients.size(); i++)
            {
                //skip headers
                if(mAllIngredients.get(i) == null)
                    continue;

                if(mAllIngredients.get(i).getUniqueId().equals(ingredient))
                    mAllIngredients.remove(i);
            }
        }
    }

    /**
     * Looks up each id in the database and inserts that fluid into the fluid section, sorted by
     * display name. Only entries whose class is exactly Fluid are compared. prevPos 0 means "do
     * not insert"; this works because fluids always come after both headers, so no fluid is ever
     * inserted at index 0.
     */
    private void addFluids(String[] fluids)
    {
        for(String id : fluids)
        {
            Fluid fluid = (Fluid) mMixerActivity.getIngredientsDB().getIngredientByUniqueId(id);
            String fluidName = mMixerActivity.getIngredientsDB().getIngredientName(fluid);

            //search correct position and add
            int prevPos = 0;
            for(int i = 0; i < mAllIngredients.size(); i++)
            {
                //header
                if(mAllIngredients.get(i) == null)
                    continue;

                //skip fruits, looking for neighbor fluid
                if(mAllIngredients.get(i).getClass() != Fluid.class)
                    continue;

                // Example with fluids named B at index 20 and D at 21. Adding C: B sorts before
                // it, so prevPos becomes 21; D sorts after and ends the loop, so C goes to 21.
                // Adding A: prevPos is still 0 when B is reached, so A goes to 20. Adding E: the
                // loop runs out and E goes to 22. Adding B again: prevPos is reset to 0 and
                // nothing is added.
                int result = mMixerActivity.getIngredientsDB().getIngredientName(mAllIngredients.get(i)).compareTo(fluidName);
                //existing fluid sorts before the new one, insert after it
                if(result < 0)
                {
                    prevPos = i + 1;
                    continue;
                }
                //fluid name already exists, skip it
                if(result == 0)
                    prevPos = 0;
                //no fluid sorts before the new one, insert in front of this one
                else if(prevPos == 0)
                    prevPos = i;
                break;
            }

            // Nothing is added either when no fluid is present in the list at all.
            if(prevPos != 0)
                mAllIngredients.add(prevPos, fluid);
        }
    }

    private void setOnClickListeners()
    {
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Each toggle stores the setting and saves it before the list is changed.
        mUseFrozenFruits.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMixerActivity.getSettings().setUseFrozenFruits(isChecked);
                //save
                mMixerActivity.saveSettings();
                // Turning frozen fruits on disables fl1 in the database, saves it and takes it out
                // of the list. Turning them off brings fl1 back only if the green-only condition
                // used in onCreate would not exclude it.
                if(isChecked)
                {
                    //disable fl1 and remove it from list
                    mMixerActivity.getIngredientsDB().getIngredientByUniqueId("fl1").setEnabled(false);
                    mMixerActivity.saveIngredientStatus();

                    //update list
                    removeIngredients(new String[]{"fl1"});

                    //show help notification
                    showFrozenHelpNotification();
                }
                else if(!mMixerActivity.getSettings().isActivatedGreenSmoothie() || mMixerActivity.getSettings().isActivatedFruitSmoothie())
                {//add fl1 back to the list
                    // addFluids skips a name that is already listed, so switching back and forth
                    // does not duplicate the entry.
                    addFluids(new String[]{"fl1"});
                }

                //update enabled buttons
                reloadButtons();

                //update recycler view
                adapter.notifyDataSetChanged();
            }
        });

        // Both bulk buttons act only on the entries now in mAllIngredients, so an id taken out of
        // the list keeps its state.
        mBtnEnableAllIngredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //enable all ingredients
                setAndSaveAllIngredientsEnabledStatus(true);
                //change buttons
                reloadButtons();
                //update recycler view
                adapter.notifyDataSetChanged();
            }
        });

        mBtnDisableAllIngredients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //disable all ingredients
                setAndSaveAllIngredientsEnabledStatus(false);
                //change buttons
                reloadButtons();
                //update recycler view
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns at once if this help notification was marked hidden. Its second button marks it
     * hidden and saves the settings, so it is not shown again.
     */
    private void showFrozenHelpNotification()
    {
        //is help notification already hidden?
        if(mMixerActivity.getSettings().isHelpNotificationHidden(Settings.HelpNotification.FROZEN_INGREDIENTS))
            return;

        NotificationDialog notificationDialog =
                new NotificationDialog(mMixerActivity, mMixerActivity.getString(R.string.help_notification_frozen_ingredients_title), mMixerActivity.getString(R.string.help_notification_frozen_ingredients));

        notificationDialog.addSecondButton(new NotificationDialog.SecondButtonClickedListener() {
            @Override
            public void OnButtonClicked() {
                mMixerActivity.getSettings().setHelpNotificationHidden(Settings.HelpNotification.FROZEN_INGREDIENTS, true);
                //save settings
                mMixerActivity.saveSettings();
            }
        }, mMixerActivity.getString(R.string.btn_hide_notification));

        notificationDialog.show();
    }

    /**
     * Works the same way as showFrozenHelpNotification, for the KEEP_WATER flag; only
     * checkWaterFluid opens it.
     */
    private void showKeepWaterNotification()
    {
        //is help notification already hidden?
        if(mMixerActivity.getSettings().isHelpNotificationHidden(Settings.HelpNotification.KEEP_WATER))
            return;

        NotificationDialog notificationDialog =
                new NotificationDialog(mMixerActivity, mMixerActivity.getString(R.string.help_notification_keep_water_title), mMixerActivity.getString(R.string.help_notification_keep_water));

        notificationDialog.addSecondButton(new NotificationDialog.SecondButtonClickedListener() {
            @Override
            public void OnButtonClicked() {
                mMixerActivity.getSettings().setHelpNotificationHidden(Settings.HelpNotification.KEEP_WATER, true);
                //save settings
                mMixerActivity.saveSettings();
            }
        }, mMixerActivity.getString(R.string.btn_hide_notification));

        notificationDialog.show();
    }

    /**
     * Sets every non-header entry, then saves once at the end instead of once per ingredient.
     */
    private void setAndSaveAllIngredientsEnabledStatus(boolean enabled)
    {
        for(Ingredient ingredient : mAllIngredients)
        {
            //skip category header
            if(ingredient == null)
                continue;

            ingredient.setEnabled(enabled);
        }

        mMixerActivity.saveIngredientStatus();
    }


    /**
     * Makes sure at least one fluid stays enabled. If none is enabled and fl0 is off, fl0 is
     * switched on, saved and the notice is shown. Because reloadButtons runs this first, disabling
     * everything still leaves fl0 enabled.
     */
    private void checkWaterFluid() {
        //if at least one fluid is enabled skip check
        if((mIngredientsDB.getFluids(IngredientStatus.ENABLED)).size() > 0)
            return;

        //load water and check status
        Fluid water = (Fluid) mIngredientsDB.getIngredientByUniqueId("fl0");
        if(water.isEnabled())
            return;

        //if water is disabled: activate and show notification
        water.setEnabled(true);
        mMixerActivity.saveIngredientStatus();

        showKeepWaterNotification();
    }

    /**
     * The enable-all button shows while some countable ingredient is off. The disable-all button
     * shows while something besides a lone fl0 is on.
     */
    private void reloadButtons()
    {
        checkWaterFluid();

        //enabled ingredients plus disabled ones that can be enabled
        int countedIngredients = 0;
        // Disabled fl0 and fl1 are not counted, so they alone never bring back the enable-all
        // button. For example, with 20 entries, 3 enabled and fl0 and fl1 disabled,
        // countedIngredients is 3 + 15 = 18.
        int enabledIngredients = 0;
        for(Ingredient ingredient : mAllIngredients)
        {
            //skip category header
            if(ingredient == null)
                continue;

            if(ingredient.isEnabled())
                enabledIngredients++;
            else if("fl1".equals(ingredient.getUniqueId()))
                continue;
            else if("fl0".equals(ingredient.getUniqueId()))
                continue;
            countedIngredients++;
        }
        //water is not visible
        if(enabledIngredients == 1 && mIngredientsDB.getIngredientByUniqueId("fl0").isEnabled())
            enabledIngredients--;


        mBtnEnableAllIngredients.setVisibility(enabledIngredients < countedIngredients ? View.VISIBLE : View.GONE);
        mBtnDisableAllIngredients.setVisibility(enabledIngredients > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        if(v.getId() == R.id.btn_cancel)
            dismiss();
    }
}
