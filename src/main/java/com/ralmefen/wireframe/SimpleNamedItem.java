/*
 * NamedItem whose name is fixed at construction and returned unchanged by getName.
 */
package com.ralmefen.wireframe;

public class SimpleNamedItem implements NamedItem{
    private String name;

    public SimpleNamedItem(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
