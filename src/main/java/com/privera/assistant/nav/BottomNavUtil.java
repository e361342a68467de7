/*
 * Holds disableShiftMode, whose body is empty, so the call from setup leaves the navigation view
 * as it is.
 */
package com.privera.assistant.nav;

import android.annotation.SuppressLint;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavUtil {

  @SuppressLint("RestrictedApi")
  public static void disableShiftMode(BottomNavigationView view) {}
}
