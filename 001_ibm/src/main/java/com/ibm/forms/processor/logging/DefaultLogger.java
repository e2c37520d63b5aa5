/*
 * Prints processor messages to the standard streams, each gated by an int mode: a message prints
 * only when the mode is at least its level, so raising the mode also turns on every lower level.
 * Errors go to System.err, the rest to System.out.
 */
package com.ibm.forms.processor.logging;

public class DefaultLogger implements Logger {

    private int m_mode;

    /**
     * New loggers start silent; LoggerFactory in this package is what constructs them.
     */
    DefaultLogger() {
        m_mode = MODE_SILENT;
    }

    public void setLogMode(int mode) {
        this.m_mode = mode;
    }

    public int getLogMode() {
        return this.m_mode;
    }

    public void logError(String msg) {
        // With mode 2 (MODE_WARNING), errors and warnings print but info and debug do not; any
        // mode below 1 prints nothing, and any above 4 acts as debug.
        if ( this.m_mode >= MODE_ERROR ) {
            System.err.println("[FP] Error: " + msg);
        }
    }

    public void logError(String msg, Throwable t) {
        if ( this.m_mode >= MODE_ERROR ) {
            System.err.println("[FP] Error: " + msg);
            System.err.println("[FP] Stack Trace Begin ------------------------------------------------------------ ");
            t.printStackTrace(System.err);
            System.err.println("[FP] Stack Trace End -------------------------------------------------------------- ");
        }
    }

    public void logWarning(String msg) {
        if ( this.m_mode >= MODE_WARNING ) {
            System.out.println("[FP] Warning: " + msg);
        }
    }

    public void logInfo(String msg) {
        if ( this.m_mode >= MODE_INFO ) {
            System.out.println("[FP] Info: " + msg);
        }
    }

    public void logDebug(String msg) {
        if ( this.m_mode >= MODE_DEBUG ) {
            System.out.println("[FP] Debug: " + msg);
        }
    }

}
