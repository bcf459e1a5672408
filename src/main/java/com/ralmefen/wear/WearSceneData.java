package com.ralmefen.wear;

import java.io.Serializable;

public class WearSceneData implements Serializable {

    /**
     * Only value has a setter; item, position and id are only read here.
     */
    private HeatingZoneViewModel.ZoneMode item;
    private Double value;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPosition() {
        return position;
    }

    private Integer position;
    private Integer id;

    public HeatingZoneViewModel.ZoneMode getItem() {
        return item;
    }
}
