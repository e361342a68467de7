/*
 * Wires a BottomNavigationView to a set of fragments in one activity container. setup stores the
 * activity and listener and builds the tabs; on first use it labels the menu items and selects
 * item 0. selectTab matches a menu item to a tab by title and swaps the icons. It records an
 * operation, notifies the listener and commits a transaction that shows only the chosen fragment.
 * lastMenuItem, currentType and fragmentsAdded carry the state from one selection to the next.
 */
package com.privera.assistant.nav;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.privera.assistant.fragment.MainFragment;
import com.privera.assistant.fragment.MineFragment;
import com.privera.assistant.fragment.NewsFragment;
import com.privera.assistant.util.ApiUtil;
import com.privera.protector.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavManager {
  FragmentActivity activity;
  MenuItem lastMenuItem = null;
  int currentType = 0;
  /**
   * Makes sure every tab fragment is added to base_fcontainer only once. Later selections only
   * hide and show fragments, since adding an already-added fragment makes FragmentManager throw.
   */
  boolean fragmentsAdded = false;
  List<TabItem> tabs = new ArrayList<>();
  TabListener listener = null;

  private void hideAllTabs(FragmentTransaction ft) {
    for (TabItem item : tabs) {
      ft.hide(item.getFragment());
    }
  }

  /**
   * Clears each fragment singleton before calling getInstance, so a new setup gets new fragment
   * objects. Only the main and mine tabs are built; type 0 is the home tab and type 2 is the mine
   * tab.
   */
  private void initTabs() {
      MainFragment.setInstance(null);

      NewsFragment.setInstance(null);

      MineFragment.setInstance(null);

      TabItem mainTab = new TabItem("main" + "-", 0, "清理", R.drawable.home_selected,

                                 R.drawable.home_unselected, MainFragment.getInstance());

      tabs.add(mainTab);

      TabItem mineTab = new TabItem("my" + "-", 2, "我的", R.drawable.my_selected,

                                 R.drawable.my_unselected, MineFragment.getInstance());

      tabs.add(mineTab);

  }

  public void setup(BottomNavigationView view, FragmentActivity activity, TabListener listener) {
    this.activity = activity;
    this.listener = listener;
    initTabs();
    // Assumes the menu has at least as many items as there are tabs, in the same order. Selecting
    // item 0 here also performs the first transaction, which adds the fragments.
    if (lastMenuItem == null) {
      int i = 0;
      for (TabItem item : tabs) {
        MenuItem menuItem = view.getMenu().getItem(i);
        menuItem.setTitle(item.getTitle());
        menuItem.setIcon(item.getUnselectedIcon());
        i++;
      }
      selectTab(view.getMenu().getItem(0));
    }
    BottomNavUtil.disableShiftMode(view);
    view.setOnNavigationItemSelectedListener(
      new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
          return selectTab(item);
        }
      });
  }

  public boolean selectTab(MenuItem menuItem) {
    // Reselecting the current item returns false and starts no transaction.
    if (menuItem != this.lastMenuItem) {
      if (this.lastMenuItem != null) {
        for (TabItem item : tabs) {
          // Tabs are matched by title, so titles must be unique; the previously selected item gets
          // its unselected icon back.
          if (lastMenuItem.getTitle().equals(item.getTitle())) {
            lastMenuItem.setIcon(item.getUnselectedIcon());
            break;
          }
        }
      }
      Fragment selectedFragment = null;
      for (TabItem item : tabs) {
        if (menuItem.getTitle().equals(item.getTitle())) {
          menuItem.setIcon(item.getSelectedIcon());
          selectedFragment = item.getFragment();
          currentType = item.getType();
          // Type 0 records "home_page_show"; any other type records "mine_click".
          if (currentType == 0) {
            ApiUtil.recordSimpleOperation(activity, "home_page_show");
          } else {
            ApiUtil.recordSimpleOperation(activity, "mine_click");
          }
          if (listener != null) {
            listener.onTabSelected(currentType);
          }
          break;
        }
      }

      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      if (!fragmentsAdded) {
        for (TabItem item : tabs) {
          ft.add(R.id.base_fcontainer, item.getFragment());
        }
        fragmentsAdded = true;
      }
      hideAllTabs(ft);
      // Depends on the menu item's title matching a tab, because that match is what sets
      // selectedFragment.
      ft.show(selectedFragment);
      ft.commit();
      this.lastMenuItem = menuItem;
      return true;
    }
    return false;
  }

  /**
   * Receives the type code of the newly selected tab, which is 0 or 2 for the tabs built in
   * initTabs.
   */
  public interface TabListener {
    void onTabSelected(int tabType);
  }
}
