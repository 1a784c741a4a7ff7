/*
 * Placed in package com.parse so the tests can reach Parse.destroy.
 */
package com.parse;

/** Parse's static state outlives one test; this clears it before the next initialize. */
public class ParseReset {
    public static void destroy() {
        Parse.destroy();
    }
}
