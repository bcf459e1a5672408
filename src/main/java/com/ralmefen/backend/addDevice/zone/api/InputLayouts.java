package com.ralmefen.backend.addDevice.zone.api;

/**
 * Layout of a single text field; its root view is an EditText.
 */
public interface InputLayouts {

    int getInputLayoutRes();
}
