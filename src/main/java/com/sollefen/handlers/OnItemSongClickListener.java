/*
 * Callback for a selected song row, passing view, position and item id.
 */
package com.sollefen.handlers;

import android.view.View;

public interface OnItemSongClickListener {
    void onSongSelected(View view, int position, long itemId);
}
