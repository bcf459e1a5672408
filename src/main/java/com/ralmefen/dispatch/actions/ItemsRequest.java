/*
 * Bundles an id, a name and a list of item strings into a Request2 with a String result.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

import java.util.Arrays;
import java.util.List;

/**
 * Request carrying an id, a name and a list of items.
 */
public class ItemsRequest implements Request2<String> {

    private String name;
    private Integer id;
    private List<String> items;

    public ItemsRequest(Integer id, String name, String... items) {
        this.name = name;
        this.id = id;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding to or
        // removing from getItems throws; no items gives an empty list.
        this.items = Arrays.asList(items);
    }

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public List<String> getItems() {
        return items;
    }
}
