package com.nornezo.sdk2playcontrol;

public final class R
{
    public static final class string
    {
        public static final int app_name = 2131427377;
    }
}
