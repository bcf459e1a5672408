/*
 * Groups the positive, negative and icon resource ids that one page needs.
 */
package com.ralmefen.backend.addDevice.zone.api;

public interface ButtonStrings {

    int getPositiveRes();

    int getNegativeRes();

    int getIconRes();
}
