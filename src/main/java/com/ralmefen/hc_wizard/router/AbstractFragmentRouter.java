/*
 * Builds fragments by looking up a string key in a map of registered fragment classes and
 * instantiating the matching class with the stored context. Keys must be registered through
 * registerFragments first; an unregistered key makes createFragment return null.
 */
package com.ralmefen.hc_wizard.router;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractFragmentRouter implements FragmentFactory {
    private Context context;
    private Map<String, Class<? extends Fragment>> fragmentClasses = new LinkedHashMap<>();

    public AbstractFragmentRouter(Context context) {
        this.context = context;
    }

    @Override
    public Fragment createFragment(String fragmentClass) {
        Class<? extends Fragment> clazz = fragmentClasses.get(fragmentClass);
        return (clazz != null) ? Fragment.instantiate(context, clazz.getName()) : null;
    }

    public void registerFragments(Map<String, Class<? extends Fragment>> fragments) {
        // A key that is already present gets the new class, and the LinkedHashMap keeps its first
        // insertion order.
        fragmentClasses.putAll(fragments);
    }
}
