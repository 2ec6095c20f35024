package com.seltezo.esrandroid.shitlist;

/**
 * Handles the toolbar navigation tap of a BaseFragment screen.
 */
public interface Presenter {
    void onNavigationClicked();
}
