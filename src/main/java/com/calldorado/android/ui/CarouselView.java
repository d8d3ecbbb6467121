/*
 * Builds a horizontally scrolling row of action buttons from the comma-separated carousel list in
 * the client config. Quick SMS is removed when it cannot be sent, and block when
 * AnalyticsTracker.shouldHideBlock says so. Each remaining keyword is inflated into an item that
 * shows either a configured image resource or a font glyph on a rounded gradient. Clicks on an
 * item are forwarded to the matching CarousellItemClickListener method. Everything is built once,
 * from the constructor. getCarouselItemList then gives the type and glyph of each entry in screen
 * order.
 */
package com.calldorado.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.ColorCustomization;
import com.calldorado.data.IconCustomization;
import com.calldorado.data.Search;
import com.calldorado.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;

public class CarouselView extends HorizontalScrollView {
    
    private static final String TAG = CarouselView.class.getSimpleName();
    private long lastUpdateTime = 0;
    private String label;
    private int itemCount = 0;
    private boolean showCallButton;
    private boolean showSmsButton;
    private boolean showContactButton;
    private boolean showSettingsButton;
    private Search search;
    private Context context;
    private String phoneNumber;
    private String displayName;
    private boolean contactSaved;
    /**
     * Filled by setupItems with one entry per shown item, in the same order as the views.
     */
    private ArrayList<CarouselItem> carouselItemList;

    /**
     * Each config keyword maps to one type: phone→Call, quicksms→SmsQuick,
     * contact→ContactSaveEdit, message→Sms, settings→Settings, share, remind, native and block to
     * their namesakes.
     */
    public enum CarouselItemType {
        Call,
        SmsQuick,
        ContactSaveEdit,
        Sms,
        Settings,
        Share,
        Remind,
        Native,
        Block
    }

    private CarousellItemClickListener itemClickListener;

    /**
     * Only call, block, SMS, quick SMS, contact add/edit and settings reach the listener. Share,
     * remind and native items never call it.
     */
    public interface CarousellItemClickListener {
        void onCallClick();
        void onBlockClick(View v);
        void onSmsClick();
        void onSmsQuickClick();
        void onContactAddClick();
        void onContactEditClick();
        void onSettingsClick();
    }

    /**
     * icon holds the glyph view only when the item fell back to a glyph. It stays null when a
     * customized image resource is shown.
     */
    public final class CarouselItem {
        CarouselItemType     type;
        SvgFontView icon;
    }

    /**
     * Every argument is stored before setupItems runs, because setupItems reads contactSaved and
     * itemClickListener while it builds the items.
     */
    public CarouselView(Context context, String phoneNo, String displayName, String label,
            boolean showCallButton, boolean showSmsButton, boolean showContactButton, boolean showSettingsButton,
            Search search, boolean contactSaved,
            CarousellItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.phoneNumber = phoneNo;
        this.displayName = displayName;
        this.label = label;
        this.showCallButton = showCallButton;
        this.showSmsButton = showSmsButton;
        this.showContactButton = showContactButton;
        this.showSettingsButton = showSettingsButton;
        this.search = search;
        this.contactSaved = contactSaved;
        this.itemClickListener = itemClickListener;

        setupItems();
    }

    private void setupItems() {
        // A comma-separated list of keywords, possibly null.
        String carousel = CalldoradoApplication.getInstance(context).getClientConfig().getCarouselItems();
        // Quick SMS is dropped below API 23, or when SEND_SMS is not granted, wherever it stands
        // in the list.
        if ((Build.VERSION.SDK_INT < 23 || !AnalyticsTracker.hasPermission(context, "android.permission.SEND_SMS")) && carousel != null) {
            // For example, "phone,quicksms,message" becomes "phone,message". "phone,quicksms"
            // becomes "phone,", and the split below drops the trailing empty piece, leaving
            // ["phone"].
            carousel = carousel.replaceAll("quicksms,?", "");
        }

        // A null list gives no entries. Split with no commas gives a single entry.
        String[] items = carousel != null ? carousel.split(",") : new String[0];

        // Once the block entry is found and must be hidden, this flag stays true for the rest of
        // the loop.
        boolean hasBlockbutton = false;

        for (int z = 0; z < items.length; z++) {
            // once the block entry is to be hidden, the following entries shift left over it
            if("block".equals(items[z])) {
                if (AnalyticsTracker.shouldHideBlock(context)) {
                    hasBlockbutton = true;
                }
            }

            // For example, [phone, block, message] with block hidden: at index 1 block is
            // overwritten by message, giving [phone, message, message]. The truncation below then
            // gives [phone, message].
            if (hasBlockbutton) {
                if (z < items.length - 1) {
                    items[z] = items[z+1];
                }
            }
        }

        // The last slot now repeats its neighbour (or is the block entry itself when block was
        // last), so one element is cut off.
        if (hasBlockbutton) {
            items = Arrays.copyOfRange(items, 0, items.length - 1);
        }

        setHorizontalScrollBarEnabled(false);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the carousel layout into this scroll view. carousel_container is then found
        // inside that inflated layout.
        inflater.inflate(R.layout.cdo_carousel_view, this);
        LinearLayout carouselContainer = (LinearLayout) findViewById(R.id.carousel_container);

        carouselItemList = new ArrayList<CarouselItem>();

        IconCustomization iconSet = CalldoradoApplication.getInstance(context).getIconCustomization();
        ColorCustomization colorSet = CalldoradoApplication.getInstance(context).getColorCustomization();

        for (int i = 0; i < items.length; i++) {
            View itemView =
                    (LinearLayout) inflater.inflate(R.layout.cdo_carousel_list_item, null);
            RelativeLayout item = (RelativeLayout)itemView.findViewById(R.id.carousel_item);

            CarouselItem carouselItem = new CarouselItem();

            // Vertical padding comes from a dimension. Horizontal padding depends only on the item
            // count, so every item gets the same side padding.
            int prevNext = context.getResources().getDimensionPixelSize(R.dimen.padding_top_bottom);
            ((LinearLayout)itemView.findViewById(R.id.carousel_item_container))
                    .setPadding(
                            computeItemPadding(items.length),
                            prevNext,
                            computeItemPadding(items.length),
                            prevNext);

            SvgFontView tempIcon = new SvgFontView(context);

            tempIcon.setTextColor(Color.WHITE);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.carousel_item_padding);
            tempIcon.setPadding(padding,padding,padding,padding);

            GradientDrawable shape = null;
            int icon = 0;

            // A keyword that matches no case still gets a view. It has no background shape, no
            // click listener and a null type, and it is still counted in the padding.
            switch (items[i]) {
                case "phone":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#00a8c5"), Color.parseColor("#73e9a9")});
                    // If the icon customization resolves to a real resource, that image replaces
                    // both the glyph and the gradient further down.
                    icon = iconSet.getIconResource(iconSet.callIcon);
                    tempIcon.setIcon("\ue91e");

                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onCallClick();
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.Call;
                    break;
                case "quicksms":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#94c080"), Color.parseColor("#d1e26e")});
                    icon = iconSet.getIconResource(iconSet.quickSmsIcon);
                    tempIcon.setIcon("\ue908");

                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onSmsQuickClick();
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.SmsQuick;
                    break;
                case "contact":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#2e3192"), Color.parseColor("#8bfcfe")});
                    // show correct icon (contact save or edit)
                    if (contactSaved) {
                        icon = iconSet.getIconResource(iconSet.editContactIcon);
                        tempIcon.setIcon("\ue913");
                    } else {
                        icon = iconSet.getIconResource(iconSet.saveContactIcon);
                        tempIcon.setIcon("\ue91d");
                    }

                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (contactSaved) {
                                    itemClickListener.onContactEditClick();
                                } else {
                                    itemClickListener.onContactAddClick();
                                }
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.ContactSaveEdit;
                    break;
                case "message":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#fe9c88"), Color.parseColor("#f5d961")});
                    icon = iconSet.getIconResource(iconSet.smsIcon);
                    tempIcon.setIcon("\ue909");

                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onSmsClick();
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.Sms;
                    break;
                case "settings":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#383838"), Color.parseColor("#bdbdbd")});
                    icon = iconSet.getIconResource(iconSet.settingsIcon);
                    tempIcon.setIcon("\ue914");

                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onSettingsClick();
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.Settings;
                    break;
                case "native":
                    // Native uses the customization's gradient colors and never looks up an image
                    // resource. It always shows the glyph and has no click listener.
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{
                                    CalldoradoApplication.getInstance(context).getColorCustomization().getGradientStartColor(false),
                                    CalldoradoApplication.getInstance(context).getColorCustomization().getGradientEndColor(false)});
                    tempIcon.setIcon("\ue907");
                    carouselItem.type = CarouselItemType.Native;
                    break;
                case "share":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#55539a"), Color.parseColor("#815288")});
                    tempIcon.setIcon("\ue92b");
                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // no action for this item
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.Share;
                    break;
                case "remind":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#55539a"), Color.parseColor("#815288")});
                    tempIcon.setIcon("\ue904");
                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // no action for this item
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.Remind;
                    break;
                case "block":
                    shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                            new int[]{Color.parseColor("#f64848"), Color.parseColor("#f095ff")});
                    tempIcon.setIcon("\ue936");
                    if(itemClickListener != null) {
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onBlockClick(v);
                            }
                        });
                    }

                    carouselItem.type = CarouselItemType.Block;
                    break;
            }

            AnalyticsTracker.applyIconStyle(context, tempIcon);

            // 0, which cases without an icon lookup leave in place, and -1 both fall back to the
            // glyph on the gradient shape.
            if (icon != 0 && icon != -1) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(icon);
                item.addView(imageView);
            } else {
                int radius = context.getResources().getDimensionPixelSize(R.dimen.carousel_item_radius);

                if (shape != null) {
                    // GradientDrawable takes an x and y radius for each of the four corners, so
                    // eight equal values round every corner alike.
                    shape.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
                    item.setBackgroundDrawable(shape);
                }

                // We use svgFontView
                item.addView(tempIcon);
                // This is the only place carouselItem.icon is set.
                carouselItem.icon = tempIcon;
            }

            // Each item's outer view gets the customization background color, whatever icon style
            // it uses.
            itemView.setBackgroundColor(colorSet.getBackgroundColor());

            carouselContainer.addView(itemView);
            // Entries are added in the same order as their views, so list index matches screen
            // position.
            carouselItemList.add(carouselItem);
        }
    }

    /**
     * Returns the left and right padding for each item so that a given number of items fills the
     * screen width minus the outer card margins. Above five items the count is capped at six and
     * the larger divisor is used.
     */
    private int computeItemPadding(int items) {
        if (items > 5) {
            items = 6;
        }

        int marginOffset = 2 * context.getResources().getDimensionPixelSize(R.dimen.card_view_margin_outer);
        int carouselItemSize = items * context.getResources().getDimensionPixelSize(R.dimen.carousel_item_size);
        int totalInnerSpace = (AnalyticsTracker.getScreenWidth(context) - marginOffset) - carouselItemSize;
        // Worked example: screen 1080px, outer margin 16px (32 for both sides), item size 100px.
        // With 4 items, (1080-32-400)/8 = 81px per side. With 7 items, the count becomes 6:
        // (1080-32-600)/9 = 49px, so the rest scroll into view.
        int smallItemPadding = totalInnerSpace / (2 * items);
        int bigItemPadding = totalInnerSpace / (int) (1.5 * items);

        if (items > 5) {
            return bigItemPadding;
        }
        return smallItemPadding;
    }

    /**
     * Returns the list built in setupItems. It is never rebuilt after construction.
     */
    public ArrayList<CarouselItem> getCarouselItemList() {
        return carouselItemList;
    }
}
