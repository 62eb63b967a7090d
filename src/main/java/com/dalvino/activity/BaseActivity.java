package com.dalvino.activity;

/**
 * The store's activity base under the name the dialogs and install helpers use: the shown
 * activity (getInstance) and event reporting (onEvent) are CurrentActivity's.
 */
public class BaseActivity extends CurrentActivity {
}
