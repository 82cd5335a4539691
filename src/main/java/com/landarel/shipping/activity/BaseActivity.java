/*
 * Plain AppCompat screen base that adds a short toast helper, using the activity itself as the
 * context.
 */
package com.landarel.shipping.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
