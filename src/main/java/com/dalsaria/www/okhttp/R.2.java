package com.dalsaria.www.okhttp;

public final class R {
    private R() {
    }
    public static final class drawable {

        public static final int notify_icon = 2131100338;

        private drawable() {
        }
    }
}
