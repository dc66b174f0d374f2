/*
 * Hosts the settings list: inflates fragment_settings and, once the activity is created, places a
 * new PreferencesMainFragment into the cl_preferences container through the child fragment
 * manager.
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

// main fragment that contains a list of preferences
public class SettingsFragment extends Fragment {

    public static final String SETTINGS_FRAGMENT = "SETTINGS_FRAGMENT";
    private PreferencesMainFragment preferencesMainFragment;

    private MixerActivity mMixerActivity;

    private boolean mSetPreferenceScreen;

    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSetPreferenceScreen = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mMixerActivity = (MixerActivity) getActivity();

        preferencesMainFragment = new PreferencesMainFragment();
        // replace swaps out any child already in the container, such as one restored after
        // recreation, instead of adding a second list on top of it.
        getChildFragmentManager().beginTransaction().replace(R.id.cl_preferences, preferencesMainFragment).commit();
    }
}
