package com.belvarel.quranquiz.ui;

import androidx.fragment.app.Fragment;

/**
 * The activity that shows the fragments: a back stack of screens, the left, right and submit
 * buttons with the submit progress, and the status row.
 */
public interface FragmentHolder {

    void showFragment(Fragment fragment);

    void popFragment();

    void toggleLeftButton(boolean show);

    void toggleRightButton(boolean show);

    void toggleSubmitButton(boolean show);

    void toggleSubmitProgress(boolean show);

    void toggleStatusLayout(boolean show);

    void setNavButtonTheme(boolean dark);

    /**
     * The handler gets the presses of the left, right and submit buttons.
     */
    void setNavHandler(NavigationHandler handler);

    void removeNavHandler(NavigationHandler handler);

    interface NavigationHandler {

        void onLeftNavPressed();

        void onRightNavPressed();

        void onSubmitPressed();
    }

    /**
     * A fragment that sees the back press first.
     */
    interface BackInterceptor {

        /**
         * @return true to let the back press go on, false when the fragment has handled it
         */
        boolean onBackPressed();
    }
}
