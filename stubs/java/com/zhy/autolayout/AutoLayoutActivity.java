// Stand-in for autolayout's AutoLayoutActivity, which no registry serves: this app's layouts are in dp, so nothing is rescaled.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
