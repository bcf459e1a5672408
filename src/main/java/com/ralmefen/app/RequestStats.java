package com.ralmefen.app;

/**
 * Pager state of one rooms grid page, kept by DebugActivity in bottomIconsByPage under the
 * section type. minValue is the id of the selected section; it starts at Integer.MAX_VALUE, the
 * key of the section of rooms not assigned to any section. count is the global index of the
 * selected top bar item, sum the top bar page and failures the grid page.
 */
public class RequestStats {
    public int count;
    public int failures;
    public int minValue = Integer.MAX_VALUE;
    public int sum;
}
