package com.dalvino.leanbackmodule.mixDetail;

import com.dalvino.activity.NewDetailActivity;

/**
 * The app detail page opened on devices outside the primary brand list: the same detail screen.
 */
public class MixDetailActivity extends NewDetailActivity {
}
