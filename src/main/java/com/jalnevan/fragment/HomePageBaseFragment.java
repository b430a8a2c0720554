package com.jalnevan.fragment;

/**
 * Empty abstract base; adds nothing to JalneVanFragment.
 */
public abstract class HomePageBaseFragment extends JalneVanFragment {

}
