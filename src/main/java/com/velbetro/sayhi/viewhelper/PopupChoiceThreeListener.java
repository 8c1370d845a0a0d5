/*
 * Click handler for the third entry of a smiley popup. It reports choice 3 for its SmileyHolder to
 * the GifSelectionHandler and then closes the PopupWindow.
 */
package com.velbetro.sayhi.viewhelper;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupChoiceThreeListener implements View.OnClickListener {

    public final GifSelectionHandler host;
    public final SmileyPanel.SmileyHolder option;
    public final PopupWindow popup;

    public PopupChoiceThreeListener(GifSelectionHandler host, SmileyPanel.SmileyHolder opt, PopupWindow pop) {
        this.host = host;
        this.option = opt;
        this.popup = pop;
    }


    @Override
    public final void onClick(View button) {
        // onResult ignores the option argument and forwards the holder it stores itself.
        host.onResult(3, option);
        popup.dismiss();
    }
}
