package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.app.ItemArrayAdapter.ListItem;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request carrying an id, with a list of items as result.
 */
public class ModuleIdRequest implements Request2<List<ListItem>> {

    private Integer id;

    /**
     * Id is a boxed Integer and may be null; the result is a ListItem list.
     */
    public ModuleIdRequest(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

}
