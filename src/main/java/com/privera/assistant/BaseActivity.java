package com.privera.assistant;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's own screens. The application's lifecycle callbacks keep every activity in
 * ActivityStack, so nothing is needed here.
 */
public class BaseActivity extends AppCompatActivity {
}
