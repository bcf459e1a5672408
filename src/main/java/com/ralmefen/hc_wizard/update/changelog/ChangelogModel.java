/*
 * Empty model handed to the changelog presenter; it carries no data.
 */
package com.ralmefen.hc_wizard.update.changelog;

public class ChangelogModel {

  public ChangelogModel() {
  }

}
