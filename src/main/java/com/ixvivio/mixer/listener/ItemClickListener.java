/*
 * Callback receiving the clicked view and its position in a list.
 */
package com.ixvivio.mixer.listener;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v, int position);
}
