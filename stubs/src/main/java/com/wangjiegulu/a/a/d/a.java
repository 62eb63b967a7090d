package com.wangjiegulu.a.a.d;

/**
 * Stand-in for the MVP library's view type (shipped obfuscated with the app, served by no
 * registry): the marker every presenter's view implements and the Dagger graph passes around.
 */
public interface a {
}
