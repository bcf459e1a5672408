/*
 * The five HTTP verbs accepted by RestClient's request and requestWithBody.
 */
package com.ralmefen.j.http;

public enum HttpMethod {
    PUT,
    DELETE,
    POST,
    PATCH,
    GET
}
