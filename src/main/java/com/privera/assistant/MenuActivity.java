/*
 * Shows the main screen with a bottom navigation bar. onCreate hands the bar to a
 * BottomNavManager, whose tab callback sets the status bar font for each tab through ImmersionBar,
 * and then colours the labels and icons. onResume fills the public static hasNotch flag once per
 * process.
 */
package com.privera.assistant;

import android.content.res.ColorStateList;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;

import com.privera.assistant.nav.BottomNavManager;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.NotchUtil;
import com.privera.protector.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

/**
 * 功能：带底部导航栏的Activity
 */
public class MenuActivity extends BaseActivity {

    BottomNavigationView bottomNav;
    BottomNavManager navHelper = new BottomNavManager();
    private static boolean initialized;
    /**
     * Static, so every instance and any other class reads the same value. It stays false until a
     * MenuActivity first resumes.
     */
    public static boolean hasNotch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        bottomNav = findViewById(R.id.bv_menu);
        bottomNav.setItemTextAppearanceActive(R.style.bottom_selected_text);
        bottomNav.setItemTextAppearanceInactive(R.style.bottom_normal_text);
        navHelper.setup(bottomNav, this, new BottomNavManager.TabListener() {
            @Override
            public void onTabSelected(int tabType) {
                // Tab 0 passes true to statusBarDarkFont only when channelVersion is 2. Tabs 1 and 2
                // always pass true.
                if (tabType == 0) {
                    if(AdLaunchUtil.channelVersion == 2) {
                        // ImmersionBar collects settings on a builder for this activity, and the
                        // status bar changes only when init() runs.
                        ImmersionBar mImmersionBar = ImmersionBar.with(MenuActivity.this);
                        mImmersionBar.statusBarDarkFont(true);
                        mImmersionBar.init();
                    }else{
                        ImmersionBar mImmersionBar = ImmersionBar.with(MenuActivity.this);
                        mImmersionBar.statusBarDarkFont(false);
                        mImmersionBar.init();
                    }
                }
                if (tabType == 1 || tabType == 2) {
                    ImmersionBar mImmersionBar = ImmersionBar.with(MenuActivity.this);
                    mImmersionBar.statusBarDarkFont(true);
                    mImmersionBar.init();
                }
            }
        });

        // 定义底部导航栏的两种状态
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // 未选中状态
                new int[]{android.R.attr.state_checked} // 选中状态
        };
        // 定义底部导航栏的每种状态对应的颜色值
        int[] colors = new int[]{
                getResources().getColor(R.color.menu_unselected_color),
                getResources().getColor(R.color.menu_selected_color)
        };
        // The specs are matched in order. An item that is not checked fits {-state_checked} and
        // gets menu_unselected_color, and a checked item fits {state_checked} and gets
        // menu_selected_color.
        ColorStateList csl = new ColorStateList(states, colors);
        bottomNav.setItemTextColor(csl);
        // A null tint list keeps the icon drawables in their own colours instead of tinting them.
        bottomNav.setItemIconTintList(null);
        // Shows a label under every item, whether it is selected or not.
        bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static guard, so the notch check runs once per process on the first resume of any
        // MenuActivity. hasNotch keeps that result from then on.
        if (!initialized) {
            hasNotch = NotchUtil.isNotchScreen(this);
            initialized = true;
        }
    }
}
