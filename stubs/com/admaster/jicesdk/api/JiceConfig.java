/* Stand-in for the Jice analytics SDK (not rebuilt). */
package com.admaster.jicesdk.api;

public class JiceConfig {
    public JiceConfig(boolean a, boolean b, boolean c, boolean d, String e, String f) {
    }
}
