package org.pentaho.di.core;

/** Stand-in for Kettle's Const, written for this project. */
public class Const {

    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    public static final String CR = System.getProperty("line.separator");
    public static final String KETTLE_TRANS_LOG_DB = "KETTLE_TRANS_LOG_DB";

    public static String getKettleDirectory() {
        return System.getProperty("KETTLE_HOME", System.getProperty("user.home")) + FILE_SEPARATOR + ".kettle";
    }
}
