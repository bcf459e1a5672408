/*
 * Pairs a BackStack with a FragmentManager to show one fragment at a time in a container view.
 * Pushing records the fragment and its data and then replaces the container. Popping removes the
 * top entry and shows the one below it. The BackStack keeps the navigation history, and no
 * transaction here is added to the FragmentManager's own back stack.
 */
package com.ralmefen.backend.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralmefen.backend.app.BaseApplication;

import java.util.List;

public abstract class FragmentNavigator {

    protected BackStack stack=new BackStack();
    private FragmentManager fragmentManager;
    private String containerTag;
    private int containerId;

    public FragmentNavigator(FragmentManager reload, String containerTag, int containerId) {
        this.fragmentManager = reload;
        this.containerTag = containerTag;
        this.containerId=containerId;
    }

    public void push(Fragment fragment, Object data) {
        stack.push(new BackStack.StackEntry(fragment,data));
        showFragment(fragment,true);
    }


    /**
     * Each call replaces the container's fragment. An IllegalStateException from commit, such as
     * after state has been saved, is swallowed, and the stack entry stays in place.
     */
    public void showFragment(Fragment fragment,boolean add) {
            BaseApplication.logCustom("AD", "OK STACK Fragment added: " + fragment.getClass());
        try {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0,0)
                    .replace(containerId, fragment, containerTag)
                    .commit();
        }catch (IllegalStateException ex){
            //NOOP
        }
    }

    public void clearStack() {
        stack.clearAll();
    }

    public int removeFragmentsOf(List<Class<?>> rooms) {
        return stack.removeClasses(rooms);
    }

    /**
     * Returns true when an earlier fragment was shown. With exactly one entry, that entry is
     * removed and false is returned; with none, false is returned and nothing changes.
     */
    public boolean popFragment() {

        if (stack.hasMultiple()) {
            BackStack.StackEntry entry = stack.popAndPeek();
            showFragment(entry.fragment,false);
            return true;
        } else {
            if (stack.entries.size() == 1) {
                stack.pop();
            }
        }
        return false;
    }
}
