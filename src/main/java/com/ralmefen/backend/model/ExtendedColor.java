/*
 * Adds warm-white and cool-white levels, default 0, to a Color2.
 */
package com.ralmefen.backend.model;

public class ExtendedColor extends Color2
{
	public int warmWhite;
	public int coolWhite;
}
