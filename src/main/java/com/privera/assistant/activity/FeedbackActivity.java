package com.privera.assistant.activity;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privera.assistant.BaseActivity;
import com.privera.assistant.NavBarView;
import com.privera.protector.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    Button submitButton;
    EditText inputEditText;

    public boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_feedback_submit && !isNetworkAvailable()) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        if (view.getId() == R.id.action_back) {
            finish();
        }
        if (view.getId() == R.id.btn_feedback_submit) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        NavBarView navBar = findViewById(R.id.nav_bar);
        navBar.setTitle("问题反馈");
        findViewById(R.id.action_back).setOnClickListener(this);

        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
        submitButton = findViewById(R.id.btn_feedback_submit);

        inputEditText = findViewById(R.id.editText);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (inputEditText.getText().toString().length() <= 1) {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputEditText.getText().toString().length() >= 1) {
                    submitButton.setEnabled(true);
                }
            }
        });
    }

}
