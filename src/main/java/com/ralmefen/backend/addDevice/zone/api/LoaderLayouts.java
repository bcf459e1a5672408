package com.ralmefen.backend.addDevice.zone.api;

/**
 * Layout shown when a loading page ends, with an ImageView R.id.image, and the icons it shows on
 * success and on failure (-1 for none).
 */
public interface LoaderLayouts {

    int getLoaderLayoutRes();

    int getSuccessRes();

    int getFailureRes();
}
