package com.privera.assistant.activity;

import android.os.Bundle;

import com.privera.assistant.BaseActivity;
import com.privera.assistant.util.ActivityStack;

/**
 * Last screen of the exit flow: it closes every screen of the app, itself included.
 */
public class ExitBayBayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.finishAllActivities();
    }
}
