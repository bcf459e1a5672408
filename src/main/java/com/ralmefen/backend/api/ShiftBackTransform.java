/*
 * IntTransform that subtracts 5 from each value; for example, 102 becomes 97 and 3 becomes -2.
 */
package com.ralmefen.backend.api;

public class ShiftBackTransform implements IntTransform {

    @Override
    public int transform(int source) {
        return source - 5;
    }
}
