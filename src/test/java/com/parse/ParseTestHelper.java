package com.parse;

/** Reaches Parse.destroy(), which is package-private, so each test starts Parse anew. */
public class ParseTestHelper {
    public static void destroy() {
        Parse.destroy();
    }
}
