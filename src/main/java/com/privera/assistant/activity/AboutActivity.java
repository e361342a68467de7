/*
 * Shows the About screen and routes taps from four views to one handler. The back button closes
 * the screen. Two rows both open ProtocolActivity, with an int "type" extra of 0 or 1. The third
 * row opens AboutUsActivity. onCreate registers this activity as the click listener of all four
 * views.
 */
package com.privera.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privera.assistant.NavBarView;
import com.privera.assistant.BaseActivity;
import com.privera.protector.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener
{

    NavBarView navBar;

    /**
     * Each id is tested in its own if, not else-if. A tap on a view whose id matches none of the
     * four does nothing.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.action_back)
        {
            finish();
        }

        if (v.getId() == R.id.layout_privacy)
        {
            Intent intent = new Intent(AboutActivity.this, ProtocolActivity.class);
            // The same ProtocolActivity serves both rows; only this extra differs, 0 here and 1
            // from the service row.
            intent.putExtra("type", 0);
            startActivity(intent);
        }

        if (v.getId() == R.id.layout_service)
        {
            Intent intent = new Intent(AboutActivity.this, ProtocolActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }

        if (v.getId() == R.id.layout_about)
        {
            startActivity(new Intent(this,AboutUsActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        navBar = findViewById(R.id.nav_bar);
        navBar.setTitle("关于");
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.layout_privacy).setOnClickListener(this);
        findViewById(R.id.layout_service).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
    }


}
