/*
 * Groups ColorEntry items under an id, a name and a count.
 */
package com.ralmefen.backend.model;

import java.util.List;

public class ColorGroup
{
	public int groupId;
	public String groupName;
	public int count;
	public List<ColorEntry> colors;
}
