package com.wangjiegulu.a.a.a;

/**
 * Stand-in for the MVP library's lifetime listener (shipped obfuscated with the app, served by no
 * registry): something bound to a view with {@code bind} and told once that the view is gone.
 */
public interface a {
    /** The bound view is destroyed. */
    void a();
}
