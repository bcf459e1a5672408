/*
 * Keeps a last-in, first-out list of fragments, each paired with a data object, for the navigator.
 * The end of the public entries list is the top. pop and peek throw EmptyStackException when the
 * list is empty. Entries can also be removed from any position by the exact class of their data.
 */
package com.ralmefen.backend.navigation;

import android.support.v4.app.Fragment;

import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;

public class BackStack {
    public static class StackEntry {
        public Fragment fragment;
        public Object data;

        public StackEntry(Fragment fragment, Object data) {
            this.fragment = fragment;
            this.data = data;
        }
    }
    public List<StackEntry> entries = new ArrayList<>();


    public void push(StackEntry entry) {
        entries.add(entry);
    }

    public boolean hasMultiple() {
        return entries.size() >= 2;
    }

    /**
     * Needs at least two entries, because the peek after the pop throws otherwise;
     * FragmentNavigator checks hasMultiple before calling this.
     */
    public StackEntry popAndPeek() {
        pop();
        return peek();
    }

    public StackEntry pop() {
        if(entries.size() > 0) {
            StackEntry res=entries.get(entries.size() - 1);
            entries.remove(entries.size() - 1);
            return res;
        }
        throw new EmptyStackException();
    }

    public StackEntry peek() {
        if(entries.size() > 0) {
            return entries.get(entries.size() - 1);
        }
        throw new EmptyStackException();
    }

    public void clearAll() {
        Logger.log("popAll()");
        entries.clear();
    }


    public int removeClasses(List<Class<?>> classes) {
        if(classes==null) return 0;

        int removed = 0;
        for (Class<?> aClass : classes) {
            removed += removeClass(aClass);
        }

        return removed;
    }

    /**
     * Matches the exact runtime class of data, not subclasses, and removes every match. An entry
     * with null data throws NullPointerException here.
     */
    public int removeClass(Class<?> classToRemove) {

        if(classToRemove == null) return 0;

        int removed = 0;

        // The iterator's own remove is used so that deleting entries during the loop does not
        // throw ConcurrentModificationException.
        Iterator<StackEntry> iterator = entries.iterator();

        while (iterator.hasNext()) {

            StackEntry item = iterator.next();

            if(item.data.getClass().equals(classToRemove)) {
              removed++;
              iterator.remove();
            }
        }

        return removed;
    }
}
