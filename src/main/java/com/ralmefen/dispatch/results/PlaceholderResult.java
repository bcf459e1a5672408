package com.ralmefen.dispatch.results;

import com.ralmefen.j.model.EmptyModel;

/**
 * Success result of requests whose reply carries nothing the caller reads. It is the app's
 * EmptyModel under the name the dispatch classes use.
 */
public class PlaceholderResult extends EmptyModel {
}
