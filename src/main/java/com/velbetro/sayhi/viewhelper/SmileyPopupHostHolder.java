/*
 * Wraps a SmileyGridAdapter so SmileyPreviewHelper can reach it through the otherwise empty
 * SmileyPreviewHost type.
 */
package com.velbetro.sayhi.viewhelper;

final class SmileyPopupHostHolder implements SmileyPreviewHelper.SmileyPreviewHost {

    final SmileyPanel.SmileyGridAdapter smileyHost;

    SmileyPopupHostHolder(SmileyPanel.SmileyGridAdapter smileyHost) {
        this.smileyHost = smileyHost;
    }

}
