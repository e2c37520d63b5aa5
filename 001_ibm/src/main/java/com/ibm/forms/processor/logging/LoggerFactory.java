/*
 * Holds one shared logger for the whole process; passing null to setLogger installs a fresh
 * DefaultLogger, which starts silent.
 */
package com.ibm.forms.processor.logging;

public class LoggerFactory {

    
    public static Logger s_logger = new DefaultLogger();
    
    public static Logger getLogger() {
        return s_logger;
    }
    
    public static void setLogger(Logger newLogger) {
        if ( newLogger == null ) {
            s_logger = new DefaultLogger();
        } else {
            s_logger = newLogger;
        }
    }

}
