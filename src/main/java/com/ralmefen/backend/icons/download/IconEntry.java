/*
 * Base for icon records: a numeric id plus a name, with a size choice for drawable lookup.
 */
package com.ralmefen.backend.icons.download;

public abstract class IconEntry {

	public enum IconSize {
		NORMAL, BIG
	}

	private String name;

	private Integer id;

	public IconEntry(Integer id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
