package com.belvarel.quranquiz.fragments;

import androidx.fragment.app.Fragment;

/**
 * The base of the screens that MainActivity shows.
 */
public class BaseFragment extends Fragment {
}
