package com.ralmefen.backend.zoneupdate;

import com.ralmefen.backend.customViews.dialogSelection.HeatingZoneItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

/**
 * One change applied to each zone. A subclass writes the change into the zone's properties in
 * updateZone.
 */
public abstract class ZoneUpdateAction {
    protected ModeItem selection;
    protected ValueItem dialog;

    public ZoneUpdateAction(ModeItem selection, ValueItem dialog) {
        this.selection = selection;
        this.dialog = dialog;
    }

    public abstract boolean isValid();

    // Emits the updated zone once and completes
    public d.b.c_2<HeatingZone> update(final HeatingZoneItem requiredSingleZoneItem) {
        return d.b.c_2.a(subscriber -> applyUpdate(requiredSingleZoneItem, subscriber));
    }

    /**
     * If updateZone throws, the second subscriber call is never reached.
     */
    private void applyUpdate(HeatingZoneItem requiredSingleZoneItem, d.b.d_2 subscriber) {
        subscriber.a(updateZone(requiredSingleZoneItem));
        subscriber.a();
    }

    /**
     * The parameter name shadows the selection field, so implementations must use this.selection
     * to read the mode.
     */
    protected abstract HeatingZone updateZone(HeatingZoneItem selection);


}
