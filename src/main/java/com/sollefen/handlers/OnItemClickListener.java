/*
 * Callback for a tapped list item, passing its Category, view and position.
 */
package com.sollefen.handlers;

import android.view.View;

import com.sollefen.models.Category;

public interface OnItemClickListener {
    void onItemClick(Category category, View view, int position);
}
