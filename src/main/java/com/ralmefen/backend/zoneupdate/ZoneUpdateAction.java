/*
 * Base for updates that change one heating zone. Subclasses keep a mode and a value, report
 * through isValid whether those suffice, and write them into the zone in updateZone, which update
 * wraps in an Observable.
 */
package com.ralmefen.backend.zoneupdate;

import com.ralmefen.backend.customViews.dialogSelection.HeatingZoneItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public abstract class ZoneUpdateAction {
    protected ModeItem selection;
    protected ValueItem dialog;

    public ZoneUpdateAction(ModeItem selection, ValueItem dialog) {
        this.selection = selection;
        this.dialog = dialog;
    }

    public abstract boolean isValid();

    // Emits the updated zone once and completes
    public Observable<HeatingZone> update(final HeatingZoneItem requiredSingleZoneItem) {
        // Nothing runs until subscription, and each subscription repeats updateZone on the same
        // item; RxJava passes an exception thrown there to onError.
        return Observable.create(subscriber -> applyUpdate(requiredSingleZoneItem, subscriber));
    }

    private void applyUpdate(HeatingZoneItem requiredSingleZoneItem, ObservableEmitter<HeatingZone> subscriber) {
        subscriber.onNext(updateZone(requiredSingleZoneItem));
        subscriber.onComplete();
    }

    protected abstract HeatingZone updateZone(HeatingZoneItem selection);


}
