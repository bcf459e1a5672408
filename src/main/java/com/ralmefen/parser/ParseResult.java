/*
 * Ordered list of integer ids, duplicates kept, returned live by getIds.
 */
package com.ralmefen.parser;

import java.util.ArrayList;

public class ParseResult {
  private ArrayList<Integer> ids = new ArrayList<>();

  public void addId(int i) {
    ids.add(i);
  }

  public ArrayList<Integer> getIds() {
    return ids;
  }
}
