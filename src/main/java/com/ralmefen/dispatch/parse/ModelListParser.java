/*
 * Builds an EnergyConsumption for each object in a JSON array string.
 */
package com.ralmefen.dispatch.parse;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.EnergyConsumption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ModelListParser {

    public List<EnergyConsumption> parseList(String output) {
        return parseModels(output);
    }

    /**
     * A JSONException, from invalid input or from an element that is not an object, is logged and
     * the list built so far is returned. A failure at index 2 yields the first two items; invalid
     * input yields an empty list.
     */
    private List<EnergyConsumption> parseModels(String output) {
        ArrayList<EnergyConsumption> energyConsumptions = new ArrayList<EnergyConsumption>();
        try {
            JSONArray response = new JSONArray(output);
            if (response.length() == 0) {
                return new ArrayList<EnergyConsumption>();
            }
            for (int i = 0; i < response.length(); i++) {
                EnergyConsumption energyConsumption = new EnergyConsumption(response.getJSONObject(i));
                energyConsumptions.add(energyConsumption);
            }


        } catch (JSONException e) {
            BaseApplication.logException(e);
        }

        return energyConsumptions;
    }

}
