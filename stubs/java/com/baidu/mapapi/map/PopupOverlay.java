// Stand-in for the Baidu map SDK (not served by any registry): a view shown above a point of a MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private View shown;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    /**
     * Shows view centred above point, its bottom yOffset pixels above it, replacing the popup
     * shown before. A click on it reaches the listener as part 0.
     */
    public void showPopup(View view, GeoPoint point, int yOffset) {
        hidePop();
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClickedPopup(0);
            }
        });
        mapView.addPopup(view, point, yOffset);
        shown = view;
    }

    public void hidePop() {
        if (shown != null) {
            mapView.removeView(shown);
            shown = null;
        }
    }
}
