/*
 * Lists the activity's smoothies in a vertical list inside a motion layout. A tap opens the detail
 * screen for that smoothie, and a swipe in either direction asks before deleting it. A deletion
 * removes the entry from the list obtained from the activity, asks the activity to save, and then
 * notifies the adapter. An optional argument scrolls to the last row after the view is built. When
 * the view is rebuilt on the same fragment instance, for example after returning from the detail
 * screen, the motion layout is jumped to its end state.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.zyinx.smoothieshaker.Adapters.CollectionRecyclerViewAdapter;
import com.apps.zyinx.smoothieshaker.Dialogs.SmoothieDeleteDialog;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.apps.zyinx.smoothieshaker.R;

import java.util.ArrayList;
import java.util.Map;

public class CollectionFragment extends Fragment
{
    public static final String COLLECTION_FRAGMENT = "COLLECTION_FRAGMENT";
    public static final String SCROLL_TO_LAST = "SCROLL_TO_LAST";

    /**
     * Set when onCreateView finds an adapter left over from an earlier view of this same instance.
     * It is cleared once the motion progress has been restored.
     */
    private boolean mReturnedFromElement;
    private boolean mScrollToLast;
    private MixerActivity mMixerActivity;
    private RecyclerView mRvCollection;
    private CollectionRecyclerViewAdapter mCollectionAdapter;
    private ArrayList<Smoothie> mSmoothies;
    private MotionLayout mMotionLayout;

    public CollectionFragment()
    {
        // Required empty public constructor
    }

    public static CollectionFragment newInstance(Map<String, Object> controllerBundle)
    {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();

        // Only the SCROLL_TO_LAST entry is copied, and it is unboxed from a Boolean. A null map,
        // or a map without that key, leaves args empty, so onCreate falls back to false.
        if (controllerBundle != null && controllerBundle.containsKey(SCROLL_TO_LAST))
            args.putBoolean(SCROLL_TO_LAST, (Boolean)controllerBundle.get(SCROLL_TO_LAST));

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            mScrollToLast = getArguments().getBoolean(SCROLL_TO_LAST, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // mCollectionAdapter is only assigned in onActivityCreated, so it is non-null here only
        // when this instance creates its view a second time.
        if (mCollectionAdapter != null)
            mReturnedFromElement = true;

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_collection, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mMixerActivity = (MixerActivity) this.getActivity();

        mSmoothies = mMixerActivity.getSmoothies();

        mMotionLayout = getView().findViewById(R.id.ml_collection);

        mRvCollection = getView().findViewById(R.id.rv_collection);
        mRvCollection.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        mCollectionAdapter = new CollectionRecyclerViewAdapter(mMixerActivity, mMixerActivity.getIconDB(), mSmoothies);
        mCollectionAdapter.setClickListener(new CollectionRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Smoothie smoothie) {
                // Replacing the container and adding the transaction to the back stack means back
                // returns here. The view is then rebuilt on this same instance, which sets
                // mReturnedFromElement.
                Fragment collectionSmoothieFragment = CollectionSmoothieFragment.newInstance(smoothie);
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, collectionSmoothieFragment)
                        .addToBackStack(COLLECTION_FRAGMENT)
                        .commit();
            }
        });

        mRvCollection.setAdapter(mCollectionAdapter);

        // Passing 0 as drag directions disables reordering; swipes both left and right go to
        // smoothieSwiped.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT)
                {
                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target)
                    {
                        // Returning false means no move is ever applied.
                        return false;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i)
                    {
                        smoothieSwiped(viewHolder);
                    }
                }
        );

        itemTouchHelper.attachToRecyclerView(mRvCollection);

        if (mReturnedFromElement)
        {
            // Progress 1.0 puts the motion layout directly at the end of its transition instead of
            // at the start.
            mMotionLayout.setProgress(1.0f);
            mReturnedFromElement = false;
        }

        if (mScrollToLast)
            scrollToBottom(mCollectionAdapter.getItemCount() - 1);
    }

    private void smoothieSwiped(RecyclerView.ViewHolder viewHolder)
    {
        // The position is captured before the dialog opens, and both callbacks use it later, so
        // the list must not change while the dialog is shown.
        int removePosition = viewHolder.getAdapterPosition();

        new SmoothieDeleteDialog(mMixerActivity, new SmoothieDeleteDialog.DeleteButtonClickedListener() {
                    @Override
                    public void onDeleteButtonClicked() {
                        // The order is: remove the entry from the list, save, then report the
                        // single removal so only that row animates out.
                        mSmoothies.remove(removePosition);
                        mMixerActivity.saveSmoothies();
                        mCollectionAdapter.notifyItemRemoved(removePosition);

                        // After the last entry is removed, the activity is told to switch to the
                        // collection navigation item again, with null extras and both flags false.
                        if (mSmoothies.size() == 0)
                            mMixerActivity.switchToNavigationItem(R.id.navigation_collection, null, false, false);
                    }

                    @Override
                    public void onKeepButtonClicked() {
                        // The item touch helper has already moved the swiped row off-screen, so a
                        // full rebind is needed to bring it back.
                        mCollectionAdapter.notifyDataSetChanged();
                    }
                },
                mSmoothies.get(removePosition).getName())
                .show();
    }

    private void scrollToBottom(final int lastPosition)
    {
        // The first few rows can be scrolled to directly. Further down, the transition is first
        // run to its end (setProgress would jump there without reporting the completion) and the
        // scroll happens only once it completes.
        if (lastPosition < 3)
        {
            mRvCollection.scrollToPosition(lastPosition);
        }
        else
        {
            mMotionLayout.setTransitionListener(new MotionLayout.TransitionListener()
            {
                @Override
                public void onTransitionStarted(MotionLayout motionLayout, int i, int i1) { }

                @Override
                public void onTransitionChange(MotionLayout motionLayout, int i, int i1, float v) { }

                @Override
                public void onTransitionCompleted(MotionLayout motionLayout, int i) {
                    mRvCollection.scrollToPosition(lastPosition);
                    // Removing the listener makes it one-shot, so later transitions do not scroll
                    // the list back to this row again.
                    mMotionLayout.setTransitionListener(null);
                }

                @Override
                public void onTransitionTrigger(MotionLayout motionLayout, int i, boolean b, float v) { }
            });
            mMotionLayout.transitionToEnd();
        }
    }
}
