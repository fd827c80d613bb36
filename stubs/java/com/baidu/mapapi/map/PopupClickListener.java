// Stand-in for the Baidu map SDK (not served by any registry): clicks on a PopupOverlay's view.
package com.baidu.mapapi.map;

public interface PopupClickListener {
    /** index is the clicked part of the popup; the stand-in popup is one view, so it is 0. */
    void onClickedPopup(int index);
}
