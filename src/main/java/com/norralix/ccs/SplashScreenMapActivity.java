package com.norralix.ccs;

import android.content.Intent;

/**
 * Opened once the user may enter the event now current (is_joined answered "login"): loads that
 * event like the launcher (the id is already set, so it is kept) and opens a fresh main screen in
 * place of the old one.
 */
public class SplashScreenMapActivity extends SplashScreenActivity {

    @Override
    protected void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
