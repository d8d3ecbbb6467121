/*
 * Binds a list of CardItem objects into CardView rows of a RecyclerView. Each item's type serves
 * as both its view type and its item id. onCreateViewHolder inflates one of two layouts for that
 * type and wraps it in a CardViewHolder, which looks up the child views once and applies theme
 * colors. onBindViewHolder then either drops a card's own prebuilt view into the holder or fills
 * the generic header, body, icon, rating and action slots, wiring clicks to the item's listener.
 * Finally it records the bound CardView by its position.
 */
package com.calldorado.android.ui.CardList;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;
import com.calldorado.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An adapter used to fill the card list with data
 */
public final class CardListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored as is, not copied, so positions and counts follow any change the
     * caller makes; the adapter itself never calls a notify method.
     */
    public ArrayList<CardItem> cards;
    Activity activity;
    /**
     * Written by the body toggle of type 510 cards: false after expanding, true after collapsing.
     * It is one flag for the whole adapter, not one per card.
     */
    boolean expanded = true;
    private ClientConfig config;
    /**
     * Maps a bound position to the CardView last bound there; each bind overwrites the entry for
     * its position.
     */
    private Map<Integer, CardView> cardHolderMap;

    public CardListAdapter(Activity cardViewLayout, ArrayList<CardItem> list) {
        Logger.debug("CardRecyclerAdapter", "RecyclerAdapter constructor cards.size = " + list.size());
        cards = list;
        activity = cardViewLayout;
        cardHolderMap = new HashMap<>();
        // Read once here; binding later writes the current card type into it for self-contained
        // cards and reads it back when binding throws.
        config = CalldoradoApplication.getInstance(activity).getClientConfig();
    }

    @Override
    public long getItemId(int position) {
        // The id is the card type, so two cards of the same type report the same id.
        return cards.get(position).type;
    }

    @Override
    public int getItemViewType(int position) {
        // The type doubles as the view type, so onCreateViewHolder receives it directly to pick a
        // layout.
        return cards.get(position).type;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layoutId;
        // Type 330 gets its own layout; every other type uses the generic layout, including those
        // that supply a complete view. Both layouts must contain the header and body ids, since
        // CardViewHolder sets their text color unconditionally.
        if (viewType == 330) {
            layoutId = R.layout.cdo_card_list_item_reengagement;
        } else {
            layoutId = R.layout.cdo_card_generic_list_item;
        }

        // attachToRoot is false because the RecyclerView attaches the row itself; passing the
        // parent keeps the layout params declared in the XML.
        CardView v = (CardView) LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new CardViewHolder(v, activity);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int key) {
        final CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        try {
            final CardItem cardItem = cards.get(key);

            /** Card types that bring their own complete view */
            if (cardItem.type == 410 || cardItem.type == 420 || cardItem.type == 400 || cardItem.type == 351 || cardItem.type == 500 || cardItem.type == 360 || cardItem.type == 680 || cardItem.type == 690) {
                int popCardOrigin;
                // Both branches below store the item's type, so config.cardType ends up equal to
                // cardItem.type whatever the parity of the shared counter. The counter lines only
                // update ClientConfig.seed, and putValue then saves the same type under the key
                // cardType.
                int i = ClientConfig.seedBase + 29;
                ClientConfig.seed = i % 128;
                if (i % 2 != 0) {
                    popCardOrigin = cardItem.type;
                    config.cardType = popCardOrigin;
                } else {
                    popCardOrigin = cardItem.type;
                    config.cardType = popCardOrigin;
                }
                config.putValue("cardType", Integer.valueOf(popCardOrigin));
                int i2 = ClientConfig.seedBase + 27;
                ClientConfig.seed = i2 % 128;
                int i3 = i2 % 2;
                Logger.debug("CardRecyclerAdapter", "cardView at position: " + key + " not null type = " + cardItem.type);

                if (cardItem.cardView != null) {
                    // A recycled holder may still show another card's view, so it is emptied
                    // first. A View can have only one parent, and addView throws if the child is
                    // still attached, so the card's view is detached from any earlier holder
                    // before being added.
                    cardViewHolder.cardView.removeAllViews();
                    if (cardItem.cardView.getParent() != null) {
                        ((ViewGroup) cardItem.cardView.getParent()).removeView(cardItem.cardView);
                    }
                    cardViewHolder.cardView.addView(cardItem.cardView);
                }
            } else {
                // Header and body use GONE when null or empty, so the text layout reserves no
                // space for them.
                if (cardItem.header != null && !cardItem.header.isEmpty()) {
                    cardViewHolder.header.setText(cardItem.header);
                    cardViewHolder.header.setVisibility(View.VISIBLE);
                } else {
                    cardViewHolder.header.setVisibility(View.GONE);
                }


                if (cardItem.body != null && !cardItem.body.isEmpty()) {
                    cardViewHolder.body.setText(cardItem.body);
                    cardViewHolder.body.setVisibility(View.VISIBLE);
                } else {
                    cardViewHolder.body.setVisibility(View.GONE);
                }

                // Type 510 bodies start clamped to three lines with a trailing ellipsis; the click
                // handler set below toggles between this and unlimited lines.
                if (cardItem.type == 510) {
                    cardViewHolder.body.setMaxLines(3);
                    cardViewHolder.body.setEllipsize(TextUtils.TruncateAt.END);
                }

                if (cardItem.largeIcon != null) {
                    Logger.debug("CardRecyclerAdapter", "iconLarge at position: " + key + " not null type = " + cardItem.type);
                    // Clearing first keeps a recycled holder from stacking the previous card's
                    // icon next to this one; the same pattern repeats for the small icon, rating
                    // and action slots.
                    cardViewHolder.largeIcon.removeAllViews();
                    cardViewHolder.largeIcon.addView(cardItem.largeIcon);
                    cardViewHolder.largeIcon.setVisibility(View.VISIBLE);
                } else {
                    cardViewHolder.largeIcon.setVisibility(View.GONE);
                }

                if (cardItem.smallIcon != null) {
                    Logger.debug("CardRecyclerAdapter", "iconSmall at position: " + key + " not null type = " + cardItem.type);

                    // The small icon is clickable only when the item has a listener and names
                    // SMALL_ICON as its click target.
                    if (cardItem.listener != null && cardItem.clickTarget == CardItem.ClickTarget.SMALL_ICON) {
                        cardViewHolder.smallIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cardItem.listener.onItemClick(cardItem);
                            }
                        });
                    }

                    cardViewHolder.smallIcon.removeAllViews();
                    cardViewHolder.smallIcon.addView(cardItem.smallIcon);
                    cardViewHolder.smallIcon.setVisibility(View.VISIBLE);
                } else {
                    cardViewHolder.smallIcon.setVisibility(View.GONE);

                }

                if (cardItem.ratingLayout == null) {
                    cardViewHolder.ratingLayout.setVisibility(View.GONE);
                } else {
                    cardViewHolder.ratingLayout.removeAllViews();
                    cardViewHolder.ratingLayout.addView(cardItem.ratingLayout);
                    cardViewHolder.ratingLayout.setVisibility(View.VISIBLE);
                }

                cardViewHolder.textLayout.setGravity(Gravity.CENTER_VERTICAL);

                // The CardView's id becomes its adapter position, so it changes whenever the
                // holder is rebound at another position.
                cardViewHolder.cardView.setId(key);
                if (cardItem.type == 510) {
                    cardViewHolder.textLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The body starts at three lines, so the first tap takes the else branch and
                            // shows the full text; the second tap collapses it again.
                            if (cardViewHolder.body.getMaxLines() != 3) {
                                expanded = true;
                                cardViewHolder.body.setMaxLines(3);
                                cardViewHolder.body.setEllipsize(TextUtils.TruncateAt.END);
                            } else {
                                expanded = false;
                                cardViewHolder.body.setMaxLines(Integer.MAX_VALUE);
                                cardViewHolder.body.setEllipsize(null);

                            }

                            // Each tap, whether it expands or collapses the body, sends one stats
                            // event, chosen by whether the card came from search.
                            if (cardItem.fromSearch) {
                                StatsReceiver.sendEvent(activity, "search_click_history");
                            } else {
                                StatsReceiver.sendEvent(activity, "aftercall_click_history");
                            }
                        }


                    });
                } else if (cardItem.listener != null && cardItem.clickTarget == CardItem.ClickTarget.CARD) {
                    cardViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cardItem.listener.onItemClick(cardItem);
                        }
                    });
                }
            }


            // Action slots are filled only when card actions are enabled in the client config. The
            // left and right slots both call onActionClick with the same item, so the listener
            // cannot tell the two sides apart from the callback.
            if (CalldoradoApplication.getInstance(activity).getClientConfig().isCardActionsEnabled()) {
                if (cardItem.leftAction != null) {
                    cardViewHolder.actionLeft.removeAllViews();
                    cardViewHolder.actionLeft.addView(cardItem.leftAction);
                    cardViewHolder.actionLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cardItem.listener != null) {
                                cardItem.listener.onActionClick(cardItem);
                            }
                        }
                    });
                }
                if (cardItem.rightAction != null) {
                    cardViewHolder.actionRight.removeAllViews();
                    cardViewHolder.actionRight.addView(cardItem.rightAction);
                    cardViewHolder.actionRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cardItem.listener != null) {
                                cardItem.listener.onActionClick(cardItem);
                            }
                        }
                    });
                }
            }
            // Only the last card gets the outer margin on all four sides; requestLayout makes the
            // changed layout params take effect.
            if (key == cards.size() - 1) {
                int margin = activity.getResources().getDimensionPixelSize(R.dimen.card_view_margin_outer);
                ((ViewGroup.MarginLayoutParams) cardViewHolder.cardView.getLayoutParams()).setMargins(margin, margin, margin, margin);

                cardViewHolder.cardView.requestLayout();

            }

            Logger.debug("CardRecyclerAdapter", "Saving in map..  position = " + key + ",      cardHolderMap.size() = " + cardHolderMap.size());
            // Self-contained cards are stored too, keyed by position like the rest.
            cardHolderMap.put(key, cardViewHolder.cardView);

        } catch (Exception e) {
            // Any exception during binding is printed and logged with the stored card type; the
            // row is left partly bound instead of the list crashing.
            e.printStackTrace();

            Logger.error("CardRecyclerAdapter", "cardType " + config.getCardType());

        }
    }

    /**
     * Holds the child views of one inflated card so that onBindViewHolder does not look them up on
     * every bind.
     */
    public static final class CardViewHolder extends RecyclerView.ViewHolder {

        TextView header;
        TextView body;

        FrameLayout largeIcon;
        FrameLayout smallIcon;
        LinearLayout textLayout;
        FrameLayout ratingLayout;
        FrameLayout actionLeft;
        FrameLayout actionRight;
        CardView cardView;

        /**
         * The same holder class serves both layouts; a view that a layout lacks comes back null
         * from findViewById.
         */
        public CardViewHolder(CardView cardViewLayout, Activity activity) {
            super(cardViewLayout);

            cardView = cardViewLayout;
            header = ((TextView) cardViewLayout.findViewById(R.id.card_listitem_tvheader));
            body = ((TextView) cardViewLayout.findViewById(R.id.card_listitem_tvbody));
            largeIcon = ((FrameLayout) cardViewLayout.findViewById(R.id.card_listitem_imagelarge));
            smallIcon = ((FrameLayout) cardViewLayout.findViewById(R.id.card_listitem_imagesmall));
            ratingLayout = ((FrameLayout) cardViewLayout.findViewById(R.id.card_listitem_ratinglayout));
            textLayout = ((LinearLayout) cardViewLayout.findViewById(R.id.card_listitem_textlayout));
            actionLeft = ((FrameLayout) cardViewLayout.findViewById(R.id.action_left));
            actionRight = ((FrameLayout) cardViewLayout.findViewById(R.id.action_right));

            // Card background and header and body text colors come from the app theme and are set
            // once per holder, not on every bind.
            cardView.setCardBackgroundColor(CalldoradoApplication.getInstance(activity).getTheme().getCardBackgroundColor());

            header.setTextColor(CalldoradoApplication.getInstance(activity).getTheme().getTextColor());
            body.setTextColor(CalldoradoApplication.getInstance(activity).getTheme().getTextColor());
        }
    }

}
