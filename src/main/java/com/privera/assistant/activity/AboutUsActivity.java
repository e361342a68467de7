/*
 * Shows the About Us screen with its title set in the nav bar. The back button, which finishes the
 * activity, is the only tap it handles.
 */
package com.privera.assistant.activity;

import android.os.Bundle;
import android.view.View;

import com.privera.assistant.NavBarView;
import com.privera.assistant.BaseActivity;
import com.privera.protector.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener
{


    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.action_back)
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        NavBarView navBarView = findViewById(R.id.nav_bar);
        navBarView.setTitle("关于我们");

        // This is the only view that gets a listener, so onClick never sees another id.
        findViewById(R.id.action_back).setOnClickListener(this);


    }
}
