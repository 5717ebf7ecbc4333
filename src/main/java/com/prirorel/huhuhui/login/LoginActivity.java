package com.prirorel.huhuhui.login;

import android.os.Bundle;
import android.view.View;

import prirorel.R;

/**
 * The splash screen's gate: the phone sign-in, or 随便看看 to browse without signing in (both
 * return result code 1); back returns 0 and the app closes.
 */
public class LoginActivity extends LoginByPhoneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View browse = findViewById(R.id.login_browse);
        browse.setVisibility(View.VISIBLE);
        browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Browsing without signing in returns the same result code as a sign-in, so the
                // caller cannot tell them apart.
                setResult(RESULT_LOGIN);
                finish();
            }
        });
    }
}
