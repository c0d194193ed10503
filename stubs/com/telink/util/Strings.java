// Stand-in for Telink's mesh SDK helper com.telink.util.Strings (not served by any registry),
// written for this project: only the member the app calls.
package com.telink.util;

public class Strings {

    /**
     * True for a MAC address written as six hex pairs joined by colons, e.g. "A4:C1:38:01:02:03".
     */
    public static boolean stringIsMac(String str) {
        return str != null && str.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }
}
