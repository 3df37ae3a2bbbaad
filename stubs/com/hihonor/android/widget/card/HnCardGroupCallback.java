// Stand-in for the device platform's card list callback: how an adapter groups its rows into cards
// and pads the dividers between them.
package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
    int getCardGroupId(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);
}
