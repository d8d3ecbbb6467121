// Stand-in for the caller-ID SDK's missing class CardItem: one card of the after-call card list.
// type picks the layout (330: re-engagement) and whether the card brings its own view (cardView;
// types 351, 360, 400, 410, 420, 500, 680, 690); other cards show header, body and icons.
package com.calldorado.android.ui.CardList;

import android.view.View;

public class CardItem {
    public enum ClickTarget { CARD, SMALL_ICON }

    public interface Listener {
        void onItemClick(CardItem item);

        void onActionClick(CardItem item);
    }

    public int type;
    public String header, body;
    public View cardView, largeIcon, smallIcon, ratingLayout, leftAction, rightAction;
    public Listener listener;
    public ClickTarget clickTarget = ClickTarget.CARD;
    public boolean fromSearch;

    public CardItem(int type) { this.type = type; }
}
