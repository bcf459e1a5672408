/*
 * Wraps the list of module names an HC reports, parsed from JSON with the shared Gson instance,
 * and answers whether particular modules are present. Each check builds a Module with the wanted
 * name and uses List.contains, so Module's equals decides the match. A null or empty list answers
 * false for every check.
 */
package com.ralmefen.backend.helpers.analytics;

import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class HcModuleList {
    private List<Module> modules;

    private HcModuleList(List<Module> modules) {
        this.modules = modules;
    }

    /**
     * A parse failure is logged and gives an empty list, and a null result from Gson also becomes
     * an empty list, so parse never returns null.
     */
    public static HcModuleList parse(String json) {
        { //parse helper
            List<Module> parsedList = new ArrayList<>();
            try {
                parsedList = GsonProvider.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<ArrayList<Module>>() {
                }.getType());
            } catch (Exception e) {
                Logger.logApi("HcModuleList parse error: " + e.getMessage());
            }
            if (parsedList != null) {
                return new HcModuleList(parsedList);
            } else {
                return new HcModuleList(new ArrayList<Module>());
            }
        }
    }

    public static HcModuleList of(List<Module> modules) {
        return new HcModuleList(modules);
    }

    public Boolean hasAnalytics() {
        return !isEmptyList() && modules.contains(new Module("analytics"));
    }

    private boolean isEmptyList() {
        return modules == null || modules.isEmpty();
    }

    public Boolean hasErrorReporting() {
        return !isEmptyList() && modules.contains(new Module("errorReporting"));
    }

    public Boolean hasPopupHistory() {
        return !isEmptyList() && modules.contains(new Module("popupHistory"));
    }

    @Override
    public String toString() {
        String modulesString = "";
        for (Module module : isEmptyList() ? new ArrayList<Module>() : modules) {
            modulesString += " " + module;
        }
        return "HcModulesList{" +
                "modules=" + modulesString +
                '}';
    }
}
