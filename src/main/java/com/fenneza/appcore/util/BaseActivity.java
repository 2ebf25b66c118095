/*
 * Base activity with an action bar; showNoInternetMessage briefly toasts the no-internet text.
 */
package com.fenneza.appcore.util;

import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.fenneza.appcore.R;

public class BaseActivity extends ActionBarActivity {

    public void showNoInternetMessage() {
        Toast.makeText(this, R.string.toast_no_internet, Toast.LENGTH_SHORT).show();
    }
}
