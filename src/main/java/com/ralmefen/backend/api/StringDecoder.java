/*
 * Builds a string by passing each input character through the injected IntTransform and then
 * appending a fixed character array.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.helpers.UiUtils;

public class StringDecoder {

    private char[] input;
    /**
     * Appended unchanged after the transformed input on every decode call.
     */
    private char[] encoded = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    /**
     * Static and built from a char array, so every instance shares the same value.
     */
    private static final String platform = new String(new char[] { 'm', 'o', 'b', 'i', 'l', 'e'});

    private IntTransform transform;

    public StringDecoder(IntTransform transform, char[] input) {
        this.transform = transform;
        this.input = input;
    }

    public String getPlatform() {
        return platform;
    }

    // Transforms the input characters and combines them with the fixed character sequence.
    public String decode() {
        return new String(UiUtils.concatArrays(applyTransform(input), encoded));
    }

    /**
     * The result always has the same length as the source, and an empty source gives an empty
     * array, so decode then yields only the fixed sequence. Each int is cast back to char, so with
     * ShiftBackTransform the code 102 becomes 97.
     */
    private char[] applyTransform(char[] source) {

        char[] result = new char[source.length];

        for (int index = 0; index < source.length; index++) {
            result[index] = (char) this.transform.transform(source[index]);
        }

        return result;
    }
}
