/*
 * Row removal and reordering requests, addressed by adapter position, that a touch callback
 * forwards to the list.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

public interface ItemTouchAdapter {

    void removeItem(int position);

    void moveItem(int fromPosition, int toPosition);

}
