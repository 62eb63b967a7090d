package com.dalvino.provider.bll.prefs;

/** The module older builders of the app component were given; it provides nothing any more. */
@Deprecated
public class DeprecatedModule {
}
