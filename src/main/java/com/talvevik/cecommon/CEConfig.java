/*
 * Loads the raw properties resource once, on first use, and serves the server address from it;
 * both methods lock on the class, so a reload and a read never interleave.
 */
package com.talvevik.cecommon;

import com.talvevik.dating.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings shipped in res/raw/ce_config.properties (ServerUrl=...). */
public class CEConfig {
    private static Properties c_Properties;

    /**
     * The cached properties are replaced only after a complete load; an unreadable resource throws
     * IllegalStateException and leaves the previous set in place.
     */
    public static synchronized void reloadFromConfigResource() {
        Properties p = new Properties();
        try {
            InputStream in = DatingAppApplication.getInstance().getResources().openRawResource(R.raw.ce_config);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("ce_config unreadable", e);
        }
        c_Properties = p;
    }

    /** The server's base address, ending with '/'. */
    public static synchronized String getServerUrl() {
        if (c_Properties == null) {
            reloadFromConfigResource();
        }
        return c_Properties.getProperty("ServerUrl");
    }
}
