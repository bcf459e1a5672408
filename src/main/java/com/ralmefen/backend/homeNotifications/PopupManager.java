/*
 * Keeps the current and history popup lists in step with the backend and with popups built on the
 * device, and reports count changes to views through bus events. refresh rebuilds the current list
 * from a remote fetch plus popups from the Action source and a RodoPopupManager, then appends
 * remote history. While the activity is resumed, bus events add a popup by id, archive a removed
 * one or drop one from history, and each list change runs through uiHandler. Every removal from
 * history also asks the backend to drop the entry and undoes local state for the custom types.
 */
package com.ralmefen.backend.homeNotifications;

import android.os.Handler;

import com.ralmefen.backend.BaseActivity.ActivityLifecycleListener;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.d.a.Events.ActionEvent;
import com.ralmefen.backend.d.a.Events.NotificationEvent;
import com.ralmefen.backend.d.a.Events.PopupHideEvent;
import com.ralmefen.backend.d.a.Events.PopupShowEvent;
import com.ralmefen.backend.d.a.Events.PopupTapEvent;
import com.ralmefen.backend.d.a.Events.TimerEvent;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ModeAction;
import com.ralmefen.ralmefen_id.model.Action;

import java.util.Iterator;
import java.util.List;

public abstract class PopupManager implements ActivityLifecycleListener {
    private PopupList currentPopups = new PopupList(PopupListAdapter.ListType.CURRENT);
    private PopupList historyPopups = new PopupList(PopupListAdapter.ListType.HISTORY);
    /**
     * Set only by refresh; while it is false, archived popups leave the current list without
     * entering history.
     */
    private boolean historyEnabled = false;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the manager, so posted
     * list updates run on that thread.
     */
    private Handler uiHandler = new Handler();
    private PopupRemoteService remoteApi = new PopupRemoteService();
    private Action  popupSource;
    private RodoPopupManager counterSource;

    public PopupManager(Action source) {
        this.popupSource = source;
        counterSource = new RodoPopupManager(ServiceLocator.getInstance().getPrefs());
    }

    @Override
    public void onResumed() {
        // Registers on every resume. onPaused unregisters, so the manager of a paused or closed
        // activity takes no popup events.
        registerEventBus();
    }
    private void registerEventBus() {
        BaseApplication.getEventBus().register(this);
    }

    public void refresh(Boolean historyEnabled) {
        // A null argument throws here on unboxing.
        this.historyEnabled = historyEnabled;
        remoteApi.fetchCurrentPopups(new ResponseCallback<List<Popup>, ApiException>() {
            @Override
            public void onSuccess(List<Popup> results) {
                handleSuccess(results);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            void handleSuccess(List<Popup> popups) {
                // Clearing first makes each successful refresh replace the current list; a failure
                // leaves both lists unchanged.
                currentPopups.clear();

                mergeSourcePopups();

                mergeCounterPopups();

                currentPopups.addPopups(popups);

                // An empty result posts a blank Popup, so counter views drop their previous count.
                if (currentPopups.size() > 0) {
                    BaseApplication.getEventBus().post(new PopupHideEvent(getCurrentPopup(), currentPopups.size(), getCurrentCount()));
                } else {
                    BaseApplication.getEventBus().post(new PopupHideEvent(new Popup(), currentPopups.size(), getCurrentCount()));
                }
                // History loads only after the current fetch succeeds, so a failed current fetch
                // skips history as well.
                loadHistory();
            }

            void handleFailure(ApiException error) {

            }
        });

    }

    private void mergeSourcePopups() {
        // The Action passed to the constructor must be a RalmefenIdPopupProvider, or this cast
        // throws ClassCastException.
        RalmefenIdPopupProvider source = (RalmefenIdPopupProvider) PopupManager.this.popupSource;
        if (source.isInfoCurrent()) {
            currentPopups.addPopup(source.createInfoPopup());
        }
        if (source.isInfoInHistory()) {
            historyPopups.addPopup(source.createInfoPopup());
        }
        if (source.shouldShowReminder()) {
            currentPopups.addPopup(source.createReminderPopup());
        }
        if (source.shouldShowReminderInHistory()) {
            historyPopups.addPopup(source.createReminderPopup());
        }
    }

    private void mergeCounterPopups() {
        if (counterSource.shouldShowRodoPopup()) {
            currentPopups.addPopup(counterSource.createRodoPopup());
        }
        if (counterSource.isRodoPopupInHistory()) {
            historyPopups.addPopup(counterSource.createRodoPopup());
        }
    }


    /**
     * Called on the uiHandler thread after a popup from a TimerEvent has been added and its event
     * posted.
     */
    abstract protected void onPopupCreated(Popup popup);

    public Popup getCurrentPopup() {
        return currentPopups.getFirst();
    }

    public int getCurrentCount() {
        // Counts current entries not flagged as removed, which can be smaller than
        // currentPopups.size().
        return currentPopups.countNotRemoved();
    }

    private void loadHistory() {

        // History is fetched only when the module list in prefs allows it, and fetched entries are
        // appended because refresh never clears this list.
        if(!ServiceLocator.getInstance().getPrefs().getHcModulesList().hasPopupHistory()) {
            BaseApplication.logCustom("popup","skips history popups");
            return;
        }


        remoteApi.fetchHistoryPopups(new ResponseCallback<List<Popup>, ApiException>() {
            @Override
            public void onSuccess(List<Popup> results) {
                handleSuccess(results);
            }

            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            void handleSuccess(List<Popup> popups) {
                historyPopups.addPopups(popups);
            }

            void handleFailure(ApiException error) {
            }
        });

    }

    public void clearCurrent() {
        currentPopups.clear();
        // Posts a blank Popup with a size and count of 0 so counter views reset.
        BaseApplication.getEventBus().post(new PopupHideEvent(new Popup(), currentPopups.size(), getCurrentCount()));
    }

    @Deprecated
    public List<Popup> getCurrentPopups() {
        return currentPopups.getPopups();
    }

    @Deprecated
    public List<Popup> getHistoryPopups() {
        return historyPopups.getPopups();
    }

    public boolean hasCurrentPopups() {
        return currentPopups.hasPopups();
    }

    public void clearHistory() {
        // Custom-type entries go first, so their local state is undone and the backend is told
        // before clear drops the rest. ModeAction.createDefault is sent after both steps.
        removeInternalHistoryPopups();
        historyPopups.clear();
        ServiceLocator.getInstance().getHcApiService().send(ModeAction.createDefault());
    }

    private void removeInternalHistoryPopups() {

        PopupList book = getHistoryList();
        // Removes through the iterator of the live list, which avoids
        // ConcurrentModificationException; the listener hears nothing until clear runs.
        // dismissPopup leaves the list untouched, so the loop can continue after calling it.
        Iterator<Popup> iter = book.getPopups().iterator();
        while(iter.hasNext()) {
            Popup popup = iter.next();


            if(popup.customPopupType == Popup.TYPE_FID_SUCCESS_INFO ||
                    popup.customPopupType == Popup.TYPE_FID_REMINDER ||
                    popup.customPopupType == Popup.TYPE_RODO){
                iter.remove();
                dismissPopup(popup);
            }
        }
    }
    public PopupList getHistoryList() {
        return historyPopups;

    }

    public void dismissPopup(Popup popup) {
        // Asks the backend to drop the entry and undoes local state, but changes neither list.
        remoteApi.removeFromHistoryRemote(popup.id);

        applyRemovalAction(popup);
    }

    private void applyRemovalAction(Popup popup) {
        // Only the three custom types carry local state; any other type needs nothing here.
        if(popup.customPopupType == Popup.TYPE_FID_SUCCESS_INFO) {
            BaseApplication.logCustom("popup","onClick: remove success info from history");
            ServiceLocator.getInstance().getPrefs().putString("FID_SUCCESS_INFO_KEY", "FID_SUCCESS_INFO_STATUS_REMOVED_FROM_HISTORY");
        } else if(popup.customPopupType == Popup.TYPE_FID_REMINDER) {
            BaseApplication.logCustom("popup","onClick: remove reminder from history");

            // 1000*60*60*24*7 is 604,800,000 ms, which fits in int range, and is added to the
            // current time as a long.
            long remindAfter = System.currentTimeMillis() + 1000*60*60*24*7;//7 days later
            ServiceLocator.getInstance().getPrefs().putLong("FID_REMINDER_TS_AFTER_WHICH_SHOW_REMINDER_KEY", remindAfter);
            ServiceLocator.getInstance().getPrefs().putBoolean("FID_REMINDER_IS_IN_HISTORY", false);
        } else if(popup.customPopupType == Popup.TYPE_RODO) {
            counterSource.resetRodoPopupHistory();
        }
    }

    public void onEvent(TimerEvent event) {


        BaseApplication.logCustom("popup", " **** on_created, id: " + event.id);

        // Catches exceptions thrown while starting the request; errors reported through onFailure
        // are ignored.
        try {
            remoteApi.fetchPopupById(event.id, new ResponseCallback<Popup, ApiException>() {
                @Override
                public void onSuccess(Popup results) {
                    handlePopup(results);
                }

                @Override
                public void onFailure(ApiException error) {
                }

                void handlePopup(final Popup popup) {
                    if (popup != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the uiHandler thread just before adding, so a popup
                                // already in the current list is not added or announced twice.
                                if (getPopupById(popup.id) == null) {
                                    currentPopups.addPopup(popup);

                                    BaseApplication.logCustom("popup", "POPUP CREATED size: " + currentPopups.size());

                                    // Reports the new size and count first, then lets the subclass
                                    // react through onPopupCreated.
                                    BaseApplication.getEventBus().post(new PopupHideEvent(popup, currentPopups.size(), getCurrentCount()));

                                    PopupManager.this.onPopupCreated(popup);
                                }

                            }
                        });
                    } else {
                        BaseApplication.logCustom("popup", "ERROR Popup created id: " + event.id + " Response: " + popup);
                        dumpPopups();
                    }
                }
            });
        } catch (Exception e) {
            BaseApplication.logException(e);
        }

    }

    public Popup getPopupById(int id) {
        return currentPopups.findById(id);
    }

    private void dumpPopups() {
        BaseApplication.logCustom("popup","@@@@@@@@@@@@");
        for(Popup p: currentPopups.getPopups()) {
            BaseApplication.logCustom("popup","@"+p.id+" "+p.title);
        }
        BaseApplication.logCustom("popup", "@@@@@@@@@@@@");
    }


    public void onEvent(ActionEvent event) {
        final int removedId = event.id;
        // The lookup runs on the calling thread and the change on uiHandler; an id that is not in
        // the current list is only logged.
        final Popup popup = getPopupById(removedId);
        if (popup != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag stays on the object, so it still holds in the history list the
                    // popup may move to.
                    popup.isRemoved = true;
                    archivePopup(popup);
                    // removePopup inside archivePopup already posts a PopupShowEvent; this one is
                    // posted after it.
                    BaseApplication.getEventBus().post(new PopupShowEvent(popup, currentPopups.size(), getCurrentCount()));
                }
            });

        } else {
            BaseApplication.logCustom("popup", "ERROR Popup Removed, removed id: " + removedId);
            dumpPopups();
        }

    }

    public void archivePopup(Popup popup) {
        if (isHistoryEnabled()) {
            // historyEntry is set so the adapter binds this row in history style.
            popup.historyEntry = true;
            historyPopups.addPopup(popup);
        }
        currentPopups.removePopup(popup);
    }

    public boolean isHistoryEnabled() {
        return historyEnabled;
    }

    @Override
    public void onPaused() {
        BaseApplication.getEventBus().unregister(this);
    }

    public void onEvent(NotificationEvent event) {

        final int historyId = event.id;
        // Looked up in the history list; an unknown id is logged together with a dump of the
        // current list.
        final Popup popup = getHistoryList().findById(historyId);

        if (popup != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    deleteFromHistory(popup);
                    BaseApplication.getEventBus().post(new PopupTapEvent(popup,historyPopups.size(), getCurrentCount()));
                }
            });
        } else {
            BaseApplication.logCustom("popup", "ERROR Popup PopupRemovedFromHistoryInApi, removed id: " + historyId);
            dumpPopups();
        }


    }

    public void deleteFromHistory(Popup popup) {
        remoteApi.removeFromHistoryRemote(popup.id);
        // removePopup on the history list posts a PopupTapEvent, and the handler in onEvent posts
        // another one after this returns.
        historyPopups.removePopup(popup);

        applyRemovalAction(popup);
    }
}
