/*
 * Static helper that logs an exception's message together with its stack through this class's
 * platform log.
 */
package kd.data.idi.engine;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 方案执行日志
 */
public class SchemaExecutorLogger {
    private static final Log log = LogFactory.getLog(SchemaExecutorLogger.class);

    public static void error(Exception e) {
        log.error(e.getMessage(), e);
    }
}
