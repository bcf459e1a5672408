/*
 * Holds four color channels, each defaulting to 0; toString prints them comma-separated.
 */
package com.ralmefen.backend.model;

public class Color2
{
	public Integer red = 0;
	public Integer green = 0;
	public Integer blue = 0;
	public Integer white = 0;
    @Override
    public String toString(){
        return "Color: "+red+","+green+","+blue+","+white;
    }
}
