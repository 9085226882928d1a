/*
 * Logging hooks with empty bodies, so every call does nothing.
 */
package com.quametix.flashlight;

public class DebugLog {

    public static void info(String classname, String text) {
    }

    public static void warning(String classname, String text) {
    }
}
