/*
 * Groups the event types as static nested classes. Each class holds only payload fields set in its
 * constructor, and the empty ones carry nothing, so they are told apart by type alone. Events that
 * refer to an item by number extend IdEvent. The popup events add, through PopupEvent, the popup
 * itself, a start value and a flag.
 */
package com.ralmefen.backend.d.a;

import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;

public class Events {

    public static class ReloadEvent {

    }

    public static class ReadyEvent {

    }

    public static class ResetEvent {

    }

    public static class RefreshEvent {

    }

    public static class PauseEvent {

    }

    public static class ResumeEvent {

    }

    /**
     * AlarmEvent, CounterEvent, TimerEvent, ActionEvent and NotificationEvent differ only by type;
     * each one just passes its id to IdEvent.
     */
    public static class AlarmEvent extends IdEvent {

        public AlarmEvent(int id) {
            super(id);
        }

    }

    public static class CounterEvent extends IdEvent {

        public CounterEvent(int id) {
            super(id);
        }

    }

    public static class TimerEvent extends IdEvent {

        public TimerEvent(int id) {
            super(id);
        }

    }

    public static class ActionEvent extends IdEvent {

        public ActionEvent(int id) {
            super(id);
        }

    }

    public static class NotificationEvent extends IdEvent {

        public NotificationEvent(int id) {
            super(id);
        }

    }

    public static class PopupEvent extends IdEvent {

        public int isHolding;
        public Popup popup;
        public int start;

        /**
         * popup must not be null. popup.id is read for the IdEvent id before any field is
         * assigned, so a null popup throws a NullPointerException.
         */
        public PopupEvent(Popup popup, int start, int isHolding) {
            super(popup.id);
            this.popup = popup;
            this.start = start;
            this.isHolding = isHolding;
        }

    }

    /**
     * The hide, show and tap subclasses add nothing, so an instanceof check against PopupEvent or
     * IdEvent also matches them.
     */
    public static class PopupHideEvent extends PopupEvent {

        public PopupHideEvent(Popup popup, int start, int isHolding) {
            super(popup, start, isHolding);
        }

    }

    public static class PopupShowEvent extends PopupEvent {

        public PopupShowEvent(Popup popup, int start, int isHolding) {
            super(popup, start, isHolding);
        }

    }

    public static class PopupTapEvent extends PopupEvent {

        /**
         * The third argument, named isPrimary here, is stored in the inherited isHolding field.
         */
        public PopupTapEvent(Popup popup, int start, int isPrimary) {
            super(popup, start, isPrimary);
        }

    }

    public static class ModelSwitchEvent {

        /**
         * These fields are package-private, so code outside this package reads them through the
         * getters. The constructor takes the flag first and the Room second.
         */
        Room model;
        boolean enabled;

        public ModelSwitchEvent(boolean enabled, Room model) {
            this.enabled = enabled;
            this.model = model;
        }

        public Room getModel() {
            return model;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Has the same shape as ModelSwitchEvent but carries a Section and a plain flag.
     */
    public static class ModelStateEvent {

        Section model;
        boolean flag;

        public ModelStateEvent(boolean flag, Section model) {
            this.flag = flag;
            this.model = model;
        }

        public Section getModel() {
            return model;
        }

        public boolean isFlag() {
            return flag;
        }
    }

    public static class SwitchEvent {

        boolean enabled;

        public SwitchEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class ToggleEvent {

        boolean enabled;

        public ToggleEvent(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class DualFlagEvent {

        public boolean holdFlag;
        public boolean enabledFlag;

        /**
         * The first argument h goes to holdFlag and the second, e, goes to enabledFlag.
         */
        public DualFlagEvent(boolean h, boolean e) {
            this.holdFlag = h;
            this.enabledFlag = e;
        }

    }

    public static class ClearEvent {

    }

    public static class CounterChangedEvent {

        public int count;

        public CounterChangedEvent(int count) {
            this.count = count;
        }

    }

    public static class UpdateStateEvent {

    }

    public static class SyncEvent {

    }

    public static class DisconnectEvent {

    }

    public static class ErrorEvent {

    }

    public static class ConnectEvent {

    }

    public static class ValueEvent {
    	public int value;
    	
        public ValueEvent(int value) {
            this.value = value;
        }

    }

    public static class StringPairEvent {
        public String firstText;
        public String secondText;

        /**
         * The order of the assignments has no effect: first goes to firstText and second to
         * secondText.
         */
        public StringPairEvent(String first, String second) {
            this.secondText = second;
            this.firstText = first;
        }

    }

    public static class IdEvent {

        /**
         * This public, non-final id is shared by every subclass; for popup events it is the
         * popup's id at construction time.
         */
        public int id;

        public IdEvent(int id) {
            this.id = id;
        }

    }

    public static class StartEvent {

    }

    public static class StopEvent {

    }

}
