/*
 * Sets up ItemTouchHelper for the profile list: view type 0 rows drag up and down, view type 1
 * rows drag sideways, other types cannot move, and nothing swipes. Each move step is forwarded to
 * the ItemTouchAdapter.
 */
package com.calldorado.android.ui.debugDialogItems.waterfall;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class WaterfallItemTouchCallback extends ItemTouchHelper.Callback
{
	private final ItemTouchAdapter touchAdapter;

	public WaterfallItemTouchCallback(ItemTouchAdapter touchAdapter) {
		this.touchAdapter = touchAdapter;
	}

	@Override
	public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// swipeFlags stays 0, so ItemTouchHelper starts no swipe and this configuration does not
		// reach onSwiped.
		int swipeFlags = 0;
		int dragFlags = 0;
		if (viewHolder.getItemViewType() == 0) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		} else if (viewHolder.getItemViewType() == 1) {
			dragFlags = ItemTouchHelper.START | ItemTouchHelper.END;
		}
		// Drag flags go in the drag byte, swipe flags in the swipe byte, both in the idle byte
		return dragFlags << 16 | swipeFlags << 8 | (swipeFlags | dragFlags);
	}

	@Override
	public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Returning true reports the move as applied, so ItemTouchHelper keeps tracking the
		// dragged holder at its new position.
		touchAdapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		touchAdapter.removeItem(viewHolder.getAdapterPosition());
	}
}
