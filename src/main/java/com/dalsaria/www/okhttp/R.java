package com.dalsaria.www.okhttp;

public final class R {
    private R() {
    }
    public final static class drawable {
        public static final int notify_icon = 2131100334;

        private drawable() {
        }
    }
}
