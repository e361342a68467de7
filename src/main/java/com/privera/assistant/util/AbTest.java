package com.privera.assistant.util;

import com.privera.assistant.SYApplication;

import java.util.Random;

public class AbTest {

    private static int abMode = 3;

    public static void initAbMode(String input) {
        PrefsHelper prefsHelper = new PrefsHelper(SYApplication.getAppContext(), "ABTEST_DATA");
        int abMode_ = prefsHelper.getInt("ab_mode", -1);
        if (abMode_ >= 0) {
            abMode = abMode_;
            return;
        }

        if(input.length() <= 0){
            return;
        }

        if (input.contains("#")) {
            long current = System.currentTimeMillis()/1000;
            Random random = new Random();
            int ran = random.nextInt(999999 - 100001 + 1) + 100001;
            input += current;
            input += ran;
        }
        String contentStr = "AB" + input + "TEST";
        String md5 = Md5Util.md5(contentStr).toLowerCase();
        char lastChar = md5.charAt(md5.length() - 1);
        char lastOneBefore = md5.charAt(md5.length() - 2);
        if(lastChar%2 == 0){
            abMode = 3;
        } else {
            abMode = 0;
        }
        prefsHelper.putInt("ab_mode", abMode);
    }

    public static int getAbMode() {
        return abMode;
    }

}
