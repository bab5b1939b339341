package kd.bos.logging;

import org.slf4j.LoggerFactory;

/** Stand-in (stubs/) for the platform's log factory, over slf4j. */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(LoggerFactory.getLogger(type));
    }
}
