package com.ralmefen.backend.icons;

/**
 * Implementations fill their own fields from one JSON object given as text.
 */
public interface IconJsonParser {

    /**
     * Parsuje informację o ikonie z Jsona
     * @param json tekst JSONa
     */
    void parseJson(String json);
}
