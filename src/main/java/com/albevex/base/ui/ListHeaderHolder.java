/*
 * Fills a header row's three text views from the comma-separated string that a ViewDataHolder task
 * delivers to showResult.
 */
package com.albevex.base.ui;

import android.view.View;
import android.widget.TextView;

import com.albevex.base.R;

public final class ListHeaderHolder extends ViewDataHolder {

    TextView leftText;
    TextView rightText;
    public TextView centerText;

    /**
     * Passes 0 as the header position, then finds the text views once in setView.
     */
    public ListHeaderHolder(View view) {
        super(0);
        this.setView(view);
    }

    @Override
    public final void setView(View view) {
        super.setView(view);
        this.leftText = (TextView) view.findViewById(R.id.header_left);
        this.centerText = (TextView) view.findViewById(R.id.header_center);
        this.rightText = (TextView) view.findViewById(R.id.header_right);
    }



    @Override
    public final void showResult(UiLoadTask.UiResult result) {
        super.showResult(result);

        // result.data is this holder's own HeaderData, so value is read at delivery time rather
        // than when setHeaderData ran; it must be a String.
        HeaderData data = (HeaderData) result.data;
        if(data.value!=null){
            String headerText = (String) data.value;

            // header text holds three comma separated parts: left, center, right
            String[] headers = headerText.split(",");
            // Example: "A,B,C" fills left, center and right; "A,B" or "A,B," (split drops trailing
            // empty parts) leaves all three unchanged.
            if (headers != null && headers.length == 3) {
                if (this.leftText != null) {
                    this.leftText.setText(headers[0]);
                }
                // centerText has no null check, so the layout needs header_center.
                this.centerText.setText(headers[1]);
                if (this.rightText != null) {
                    this.rightText.setText(headers[2]);
                }
            }
        }
        else
        {
            if(this.leftText!=null){
                this.leftText.setText("");
            }
            this.centerText.setText("");
            if (this.rightText != null) {
                this.rightText.setText("");
            }
        }


    }
}
