/*
 * Models a section grouping rooms, devices and scenes, and builds the sparse map of sections from
 * controller JSON. It also serves as an add-device list entry and an alarm condition target
 * queried by section.
 */
package com.ralmefen.backend.model;

import android.util.SparseArray;

import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.helpers.BaseAlarmHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Section implements DeviceListView.AddDeviceItem, DeviceListView.TextItem, BaseAlarmHelper.AlarmCondition, Numbered {

	private Integer sectionId;
	private String name;
	private Integer sortOrder;

	public Section(Integer sectionId, String name, Integer sortOrder) {

		this.sectionId = sectionId;
		this.name = name;
		this.sortOrder = sortOrder;
	}

	/**
	 * Filled in elsewhere; starts empty for every parsed section.
	 */
	public List<Room> rooms = new ArrayList<Room>();

	public ArrayList<Device> devices = new ArrayList<Device>();

	public ArrayList<Scene2> scenes = new ArrayList<Scene2>();

	// Wraps the parsed sections with a "none" section (id 0) and a final section (id Integer.MAX_VALUE)
	public static SparseArray<Section> parseSections(JSONArray sectionsJson, String finalSectionName, String noneSectionName) throws JSONException {

		SparseArray<Section> result = new SparseArray<Section>();
		// The none section takes the largest sort number and the final section the smallest, the
		// reverse of their ids.
		Section noSection = new Section(0, noneSectionName, Integer.MAX_VALUE);
		result.append(noSection.getId(), noSection);
		for (int i = 0; i < sectionsJson.length(); i++) {
			Object rawSectionJson = sectionsJson.get(i);
			// Each element must be a JSON object, or the cast throws.
			JSONObject sectionJson = (JSONObject) rawSectionJson;
			Section section = parseSection(sectionJson);
			// SparseArray keeps keys sorted, so parsed ids land between 0 and Integer.MAX_VALUE; a
			// parsed id equal to either wrapper id shares its key, and one entry replaces the
			// other.
			result.append(section.getId(), section);
		}

		Section finalSection = new Section(Integer.MAX_VALUE, finalSectionName, 0);
		result.append(finalSection.getId(), finalSection);

		return result;
	}

	public static Section parseSection(JSONObject sectionJson) throws JSONException {
		// id, name and sortOrder are all required; a missing one throws JSONException.
		return new Section(sectionJson.getInt("id"), sectionJson.getString("name"), sectionJson.getInt("sortOrder"));
	}

	public Integer getId() {
		return sectionId;
	}

	@Override
	public Integer getNumber() {
		return sortOrder;
	}

	@Override
	public String toString() {
		return "SECTION id[" + sectionId + "]    name[" + name + "]   sortOrder[" + sortOrder + "]";
	}

	@Override
	public DeviceQuery.SelectionSummary evaluate(DeviceQuery query) {
		return query.selectionOfSection(this);
	}

	@Override
	public int getAddDeviceListItemId() {
		return getId();
	}

	@Override
	public String getAddDeviceListItemText() {
		return getName();
	}

	public String getName() {
		return name;
	}

	@Override
	public String getAddDeviceListItemType() {
		return getName();
	}
}
