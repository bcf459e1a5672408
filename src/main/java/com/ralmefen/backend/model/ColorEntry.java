/*
 * Pairs a Color2 with a start index and a duration.
 */
package com.ralmefen.backend.model;

public class ColorEntry
{
	public int duration;
	public int startIndex;
	public Color2 color;
}
