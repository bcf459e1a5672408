/*
 * Clones the DeviceEvent state with the label cleared; returns null if cloning throws.
 */
package com.ralmefen.backend.model;

public class SceneCopy extends DeviceEvent {
    
	public Object clone(){
        try
        {
            SceneCopy sce = (SceneCopy) super.clone();
            sce.label = "";
            return sce;
        }
        catch (Exception e)
        {
        	return null;
        }
    }
    
}
