/*
 * Inflates a fixed layout for the collection area, with no data bound to it, and keeps a reference
 * to the hosting activity.
 */
package com.apps.zyinx.smoothieshaker.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;

public class CollectionEmptyFragment extends Fragment
{
    public static final String COLLECTION_EMPTY_FRAGMENT = "COLLECTION_EMPTY_FRAGMENT";
    private MixerActivity mMixerActivity;

    public CollectionEmptyFragment()
    {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty, but attaching it means getArguments() returns a non-null
     * bundle, as in the other fragments' factories.
     */
    public static CollectionEmptyFragment newInstance()
    {
        CollectionEmptyFragment fragment = new CollectionEmptyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_collection_empty, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a MixerActivity; any other host throws
        // ClassCastException here.
        mMixerActivity = (MixerActivity) this.getActivity();
    }
}
