package com.jalmevan.mobilecam.camerablock.vs.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.mobilecam.camerablock.vs.R;

/**
 * Opened by CurrentActivityService over a camera app while the camera is blocked.
 */
public class BlockScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_screen);
    }

    @Override
    public void onBackPressed() {
        // Back leaves to the home screen, not to the blocked camera app.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
