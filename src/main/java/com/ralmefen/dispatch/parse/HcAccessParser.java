/*
 * Decodes an access response into HcAccessJson with Gson. Any exception is logged and rethrown as
 * the checked NotFoundException, while an empty input that Gson maps to null is returned as null.
 */
package com.ralmefen.dispatch.parse;

import com.ralmefen.backend.api.HcAccessJson;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.command.listeners.NotFoundException;
import com.ralmefen.commons.json.GsonProvider;

public class HcAccessParser {

    public HcAccessJson parseHcAccess(String output) throws NotFoundException {
        try {
            return GsonProvider.getGson().fromJson(output, HcAccessJson.class);
        } catch (Exception e) {
            BaseApplication.logException(e);
            throw new NotFoundException("Error while parsing HcAccesJson using Gson");
        }
    }
}
