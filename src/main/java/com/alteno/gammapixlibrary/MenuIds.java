/*
 * Declares two int ids; main here (2131492864) is a different constant from LayoutIds.main.
 */
package com.alteno.gammapixlibrary;

public final class MenuIds {

    public static final int main = 2131492864;
    public static final int record = 2131492865;
}
