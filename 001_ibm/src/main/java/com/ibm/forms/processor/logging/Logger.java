/*
 * Defines the logging calls and five ordered levels from 0 to 4; DefaultLogger compares its mode
 * with these numbers, so each higher mode includes all lower levels.
 */
package com.ibm.forms.processor.logging;

public interface Logger {
    public static final int MODE_SILENT     = 0;
    public static final int MODE_ERROR      = 1;
    public static final int MODE_WARNING    = 2;
    public static final int MODE_INFO       = 3;
    public static final int MODE_DEBUG      = 4;
    
    public void setLogMode(int mode);
    public int getLogMode();
    public void logError(String msg);
    public void logError(String msg, Throwable t);
    public void logWarning(String msg);
    public void logInfo(String msg);
    public void logDebug(String msg);
}
