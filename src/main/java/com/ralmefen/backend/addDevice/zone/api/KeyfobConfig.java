package com.ralmefen.backend.addDevice.zone.api;

/**
 * Layout of the key fob lock mode page: the code view and the six symbol buttons, each with its
 * own id.
 */
public interface KeyfobConfig {

    int getLayoutRes();

    int getCodeViewId();

    int getCircleButtonId();

    int getCrossButtonId();

    int getSquareButtonId();

    int getMinusButtonId();

    int getPlusButtonId();

    int getTriangleButtonId();
}
