/*
 * Upper-cases, with Character.toTitleCase, the first character of the input and each character
 * that follows a Unicode space character, and copies all others unchanged. For example, "hello
 * wORLD" becomes "Hello WORLD". A tab does not count as a space, and null input throws.
 */
package com.ralmefen.backend.helpers;

/**
 * Returns title into Title Case. For example "title" -> "Title".
 */
public class TitleCase {

    public static String toTitleCase(String input) {

        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : input.toCharArray()) {
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            titleCase.append(c);
        }

        return titleCase.toString();
    }
}
