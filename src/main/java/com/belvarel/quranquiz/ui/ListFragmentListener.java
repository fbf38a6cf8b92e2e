package com.belvarel.quranquiz.ui;

import android.view.View;

/**
 * Gets the taps on the rows of a list.
 */
public interface ListFragmentListener<T> {

    void onItemSelected(int position, View view, T item);

    boolean onItemLongPressed(int position, View view, T item);
}
