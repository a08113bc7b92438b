/*
 * Resolves the center configuration directory and the database file to absolute paths once, at
 * class load. It creates the configuration directory if it is missing.
 */
package com.alroza.ppbe.center.core;

import com.alroza.utility.Logger;

import java.io.File;

public class CenterPaths {
    public static final String CONFIG_DIR = "etc/center/";
    /**
     * Resolves to etc/center/db/ppbe_130, relative to the working directory.
     */
    static final String DB_RELATIVE_PATH = CONFIG_DIR + "db/ppbe_130";
    public static final String EXT_CMD_DIR = "extcmd/";
    public static final String DB_FILE_PATH;
    static public final String CONFIG_DIR_PATH;

    static {
        File file = new File(CONFIG_DIR);

        if (!file.exists()) {
            // A failed mkdirs is only logged; the absolute path is still published below.
            if (!file.mkdirs()) {
                Logger.println(3, "Failed to create directory :" + file.getAbsolutePath());
            }
        }
        CONFIG_DIR_PATH = file.getAbsolutePath();
        DB_FILE_PATH = new File(DB_RELATIVE_PATH).getAbsolutePath();
    }
}
