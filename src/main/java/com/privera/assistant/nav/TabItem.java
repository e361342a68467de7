/*
 * Holds one bottom tab's type code, title, selected and unselected drawable ids, and fragment.
 * BottomNavManager finds a tab by title and reads these values to set icons and show fragments.
 * The constructor ignores its name argument.
 */
package com.privera.assistant.nav;

import androidx.fragment.app.Fragment;

public class TabItem {
  /**
   * These defaults are replaced by the constructor, which is the only way to create a TabItem.
   */
  int type = -1;
  String title = "";
  int selectedIcon = -1;
  int unselectedIcon = -1;
  Fragment fragment = null;

  public TabItem(
    String name, int type, String title, int selectedIcon, int unselectedIcon, Fragment fragment) {
    this.type = type;
    this.title = title;
    this.selectedIcon = selectedIcon;
    this.unselectedIcon = unselectedIcon;
    this.fragment = fragment;
  }

  public Fragment getFragment() {
    return fragment;
  }

  public int getType() {
    return type;
  }

  public int getUnselectedIcon() {
    return unselectedIcon;
  }

  public int getSelectedIcon() {
    return selectedIcon;
  }

  public String getTitle() {
    return title;
  }
}
