/*
 * An IconJsonParser whose parseJson ignores the response and does nothing.
 */
package com.ralmefen.backend.icons.download;

import com.ralmefen.backend.icons.IconJsonParser;

public class EmptyIconListener implements IconJsonParser {

    @Override
    public void parseJson(String response) {

    }
}
