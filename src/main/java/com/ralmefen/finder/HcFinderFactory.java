/*
 * Supplies HcFinder instances; each create call returns a new HcFinderImpl.
 */
package com.ralmefen.finder;

import com.ralmefen.finder.impl.HcFinderImpl;

public class HcFinderFactory
{
    public static HcFinder create() {
        return new HcFinderImpl();
    }
}
