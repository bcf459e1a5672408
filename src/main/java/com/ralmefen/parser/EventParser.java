/*
 * Contract shared by parsers that turn one JSON update into a ParseResult.
 */
package com.ralmefen.parser;

import org.json.JSONObject;

public interface EventParser {
  ParseResult parse(JSONObject root);
}
