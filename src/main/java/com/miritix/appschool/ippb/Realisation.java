/*
 * Screen that only shows the activity_realisation layout and keeps no state or behaviour of its
 * own.
 */
package com.miritix.appschool.ippb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Realisation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realisation);
    }
}
