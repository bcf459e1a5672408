/*
 * Request2 typed with List<EnergyConsumption>, naming an item type and the ids to query.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.EnergyConsumption;
import com.ralmefen.command.Request2;

import java.util.List;

public class GetItemsByTypeAction implements Request2<List<EnergyConsumption>>{

    private String typeName;
    private Integer[] ids;

    public GetItemsByTypeAction(ItemType itemType, Integer[] ids){
        // Stored as the lowercase enum name: DEVICES gives "devices" and ROOMS gives "rooms".
        this.typeName = itemType.name().toLowerCase();
        this.ids = ids;
    }

    public enum ItemType {
        DEVICES,
        ROOMS
    }

    public Integer[] getIds() {
        return ids;
    }

    public String getTypeName() {
        return typeName;
    }
}
