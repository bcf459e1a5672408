/*
 * Wraps the finder library for the wizard. findHcOnce runs one background search and reduces it to
 * a single outcome of one, several or no HCs. mergeHcLists combines local and remote results into
 * list items matched by serial.
 */
package com.ralmefen.hc_wizard;

import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.finder.HcFinderFactory;
import com.ralmefen.finder.HcFinderListener;
import com.ralmefen.hc_wizard.discovery.HcListItem;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class HcFinder {

    /**
     * Local HCs come first, in their given order, each tagged LOCAL_AND_REMOTE when a remote entry
     * has the same serial, else LOCAL. Remote entries that no local HC matched follow as REMOTE
     * with an empty IP. Example: local [A, B] and remote [B, C] give [A LOCAL, B LOCAL_AND_REMOTE,
     * C REMOTE].
     */
    public List<HcListItem> mergeHcLists(List<FoundHc> localList, List<RemoteHc> remoteHcs) {
        List<HcListItem> result = new ArrayList<>();
        final List<RemoteHc> usedRemote = new ArrayList<>();

        for (FoundHc foundHc : localList) {
            final RemoteHc linkedRemote = findRemoteMatch(foundHc, remoteHcs);
            if (linkedRemote != null) {
                result.add(new HcListItem(HcListItem.HcItemType.LOCAL_AND_REMOTE, foundHc.getSerial(), foundHc.getIp()));
                // Records the object taken from remoteHcs itself, so the second loop skips it. Two
                // local HCs with the same serial both match the same remote entry.
                usedRemote.add(linkedRemote);
            } else {
                final HcListItem item = new HcListItem(HcListItem.HcItemType.LOCAL, foundHc.getSerial(), foundHc.getIp());
                result.add(item);
            }
        }

        for (RemoteHc remoteHc : remoteHcs) {
            if (!usedRemote.contains(remoteHc)) {
                HcListItem item = new HcListItem(HcListItem.HcItemType.REMOTE, remoteHc.getHcSerial(), "");
                result.add(item);
            }
        }

        return result;
    }


    private RemoteHc findRemoteMatch(FoundHc foundHc, List<RemoteHc> remoteHcs) {
        // The first remote entry with a matching serial wins; returns null when there is none.
        for (RemoteHc remoteHc : remoteHcs) {
            if (foundHc.getSerial().equals(remoteHc.getHcSerial())) {
                return remoteHc;
            }
        }
        return null;
    }

    public void findHcOnce(final HcFinderCallback callback) {
        Logger.logApiConnection("runOnceBackgroundFinder");

        // Creates a new library finder for each call and stops it on the first conclusive result.
        final com.ralmefen.finder.HcFinder finder = HcFinderFactory.create();

        finder.start2(new HcFinderListener() {
            // Counts empty results for this search only; the count is never reset.
            private int noneFoundCount = 0;

            @Override
            public void onStarted() {
                Logger.logHcFinder("started");
            }

            @Override
            public void onFound(List<FoundHc> list) {
                Logger.logHcFinder("list size: " + list.size());
                if (list.size() == 0) {
                    Logger.logHcFinder("list onNoneHcFound: " + list.size());

                    // The count is checked before it is incremented, so the first four empty
                    // results are ignored. The fifth, seen with a count of 4, stops the finder and
                    // reports onNoneFound. A non-empty result before that ends the search instead.
                    if (noneFoundCount > 3) {
                        finder.stop2();
                        callback.onNoneFound();
                    }
                    noneFoundCount++;
                } else if (list.size() == 1) {
                    Logger.logHcFinder("list onSingleHcFound: " + list.size());
                    // Here the callback runs before stop2, while in the empty case the finder is
                    // stopped first.
                    callback.onSingleFound(list.get(0));
                    finder.stop2();
                } else {
                    Logger.logHcFinder("list onMultipleHcFound: " + list.size());
                    callback.onMultipleFound();
                    finder.stop2();
                }
            }

            @Override
            public void onStopped() {
                Logger.logHcFinder("stopped");
            }
        });
    }

    public interface HcFinderCallback {
        void onMultipleFound();

        void onSingleFound(FoundHc HcListItem);

        void onNoneFound();
    }


}
