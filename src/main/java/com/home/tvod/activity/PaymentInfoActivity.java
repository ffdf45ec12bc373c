package com.home.tvod.activity;

import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * Holds the folder that downloaded subtitle files are written to (MultipartActivity sets and
 * creates it). Nothing starts this screen.
 */
public class PaymentInfoActivity extends AppCompatActivity {
    public static File mediaStorageDir;
}
