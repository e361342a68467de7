/*
 * Runs the profile tab. It shows the total cleaned size and the days since install, both read from
 * the "CLEAN_ACTION" preferences store. The view is refreshed when it is created and again on
 * every resume. Taps on the feedback, setting and about rows record an operation through ApiUtil,
 * then open the matching activity. A timed tap sequence on the message icon shows a toast with
 * build, device and server details. getInstance hands out one shared static instance, and
 * BottomNavManager clears it with setInstance(null) before it builds its tabs.
 */
package com.privera.assistant.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.privera.assistant.NavBarView;
import com.privera.assistant.activity.AboutActivity;
import com.privera.assistant.activity.FeedbackActivity;
import com.privera.assistant.activity.SettingActivity;
import com.privera.assistant.util.ApiUtil;
import com.privera.assistant.util.AdLaunchUtil;
import com.privera.assistant.util.AppInfoUtil;
import com.privera.assistant.util.FormatUtil;
import com.privera.assistant.util.LogUtil;
import com.privera.assistant.util.PrefsHelper;
import com.privera.protector.R;

import java.util.Random;

public class MineFragment extends Fragment implements View.OnClickListener {

  NavBarView navBar;
  TextView daysText;
  TextView sizeText;
  private static MineFragment instance;
  /**
   * Holds the uptime timestamps, in milliseconds, of the last seven message-icon taps, oldest
   * first. It starts as all zeros, so the check cannot pass until seven real taps have been
   * recorded, unless the device has been up for less than two seconds.
   */
  long[] clickTimes = new long[7];

  // Seven taps on the message icon within two seconds show the app info toast
  private void handleSecretClick() {
    // Shifts every entry one slot left, which drops the oldest tap. For example, if the seven taps
    // land between 3500 and 5000 ms of uptime, the oldest is 3500, which is at least 5000 - 2000,
    // so the info toast is shown.
    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
    clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
    if (clickTimes[0] >= SystemClock.uptimeMillis() - 2000) {
      // Clears the history so the next toast needs seven fresh taps; without this, an eighth quick
      // tap would fire it again.
      clickTimes = new long[7];
      showAppInfo();
    }
  }

  /**
   * Creates the fragment on the first call and returns that same object afterwards, until
   * setInstance replaces or clears it.
   */
  public static MineFragment getInstance() {
    if (instance == null) {
      instance = new MineFragment();
    }
    return instance;
  }

  public static void setInstance(MineFragment instance) {
    MineFragment.instance = instance;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_my, container, false);
    // txt_me_info1 shows the cleaned size and txt_me_info2 shows the day count; refreshCleanInfo
    // writes to both.
    sizeText = rootView.findViewById(R.id.txt_me_info1);
    daysText = rootView.findViewById(R.id.txt_me_info2);
    navBar = rootView.findViewById(R.id.nav_bar);
    navBar.setBackVisible(true);
    navBar.setTitle("我的");
    rootView.findViewById(R.id.layout_feedback).setOnClickListener(this);
    rootView.findViewById(R.id.layout_setting).setOnClickListener(this);
    rootView.findViewById(R.id.img_message).setOnClickListener(this);
    rootView.findViewById(R.id.layout_about).setOnClickListener(this);
    // Must run after sizeText and daysText are assigned, because refreshCleanInfo writes straight
    // into them.
    refreshCleanInfo();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    // Each branch matches one view id, so exactly one action runs for each registered view.
    if (v.getId() == R.id.layout_feedback) {
      ApiUtil.recordSimpleOperation(getContext(), "feedback");
      Intent in = new Intent(getContext(), FeedbackActivity.class);
      startActivity(in);
    }
    if (v.getId() == R.id.layout_setting) {
      Intent in = new Intent(getContext(), SettingActivity.class);

      ApiUtil.recordSimpleOperation(getContext(), "mine_setting_click");
      startActivity(in);
    }
    if (v.getId() == R.id.layout_about) {
      Intent in = new Intent(getContext(), AboutActivity.class);
      ApiUtil.recordSimpleOperation(getContext(), "mine_about_click");
      startActivity(in);
    }
    if (v.getId() == R.id.img_message) {

      handleSecretClick();
    }
  }

  /**
   * Starts with device fields from android.os.Build and replaces them with the ApiUtil.getPhone()
   * values when that returns non-null. It then shows all fields, one per line, in a long toast
   * built on a custom layout.
   */
  public void showAppInfo() {
    LayoutInflater inflater = LayoutInflater.from(getContext());
    View layout = inflater.inflate(R.layout.layout_appinfo, null);
    TextView appInfo = layout.findViewById(R.id.txt_appinfo);
    String channel = AdLaunchUtil.umengChannel;
    String versionCode = String.valueOf(AppInfoUtil.getVersionCode(getContext()));
    String versionName = AppInfoUtil.getVersionName(getContext());
    String phoneId = "#" + Build.MODEL;
    String phoneMaker = Build.MANUFACTURER;
    String phoneModel = Build.MODEL;
    String phoneOsVersion = Build.VERSION.RELEASE;
    // Calls getPhone again for each field instead of keeping one reference.
    if (ApiUtil.getPhone() != null) {
      phoneId = ApiUtil.getPhone().getPhoneId();
      phoneMaker = ApiUtil.getPhone().getPhoneMaker();
      phoneModel = ApiUtil.getPhone().getPhoneModel();
      phoneOsVersion = ApiUtil.getPhone().getPhoneOsVersion();
    }
    String baseUrl = ApiUtil.baseUrl;
    String info = "\n" + "channel=" + channel + "\n" + "versionCode=" + versionCode + "\n" + "versionName=" + versionName + "\n" + "phoneId=" + phoneId + "\n" + "phoneMaker=" + phoneMaker + "\n" + "phoneModel=" + phoneModel + "\n" + "phoneOsVersion=" + phoneOsVersion + "\n" + "环境:" + baseUrl + "\n" + "ABTest=" + com.privera.assistant.util.AbTest.getAbMode();
    appInfo.setText(info);
    Toast toast = new Toast(getContext());
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(layout);
    toast.show();
  }

  public void refreshCleanInfo() {
    PrefsHelper prefsHelper = new PrefsHelper(getContext(), "CLEAN_ACTION");
    // install_time is treated as seconds since the epoch, because it is compared with
    // currentTimeMillis() / 1000; the default of 0 keeps the label at "0天".
    long installTime = prefsHelper.getLong("install_time", 0);
    long cleanedSize = prefsHelper.getLong("clean_allSize", 0);
    // A negative total is replaced by a random size between 100 MB and 200 MB
    if (cleanedSize < 0) {
      Random r = new Random();
      int minVal = 100 * 1024 * 1024;
      // nextInt(104857601) gives 0..104857600, so cleanedSize falls between 104857600 and 209715200 bytes
      // inclusive.
      cleanedSize = r.nextInt(200 * 1024 * 1024 - minVal + 1) + minVal;
    }
    LogUtil.log("TTTTT2", String.valueOf(cleanedSize));
    String cleanedSizeText = FormatUtil.formatSize(cleanedSize);
    String daysLabel = "0天";
    if (installTime > 0) {
      long now = System.currentTimeMillis() / 1000;
      // Integer division truncates to whole days; for example, 90000 elapsed seconds divided by
      // 86400 gives 1.
      long days = (now - installTime) / (24 * 60 * 60);
      daysLabel = days + "天";
    }
    sizeText.setText(cleanedSizeText);
    daysText.setText(daysLabel);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The stored values are read again each time onResume runs, not only when the view is created.
    refreshCleanInfo();
  }
}
