/*
 * Reads a whole asset file from the app's assets into a String through one lazily created shared
 * instance; the protected constructor lets subclasses exist.
 */
package com.tordetix.nsdk.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the SDK's files from the app's assets.
 */
public class ResourceReader {
    private static ResourceReader instance = null;

    protected ResourceReader() {
    }

    public static ResourceReader getInstance() {
        if (instance == null) {
            instance = new ResourceReader();
        }
        return instance;
    }

    /** The asset's whole text, read as UTF-8. */
    public String readAssetText(Context context, String assetPath) throws IOException {
        // try-with-resources closes the asset stream even when reading fails, and an IOException
        // such as a missing asset reaches the caller.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        }
    }
}
