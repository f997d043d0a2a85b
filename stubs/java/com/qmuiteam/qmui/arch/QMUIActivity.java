package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for QMUI's QMUIActivity (library not served by the registries): the app's
 * BaseActivity builds on it. It is a plain AppCompatActivity; the app theme has no action bar,
 * so each screen draws its own top bar.
 */
public abstract class QMUIActivity extends AppCompatActivity {
}
