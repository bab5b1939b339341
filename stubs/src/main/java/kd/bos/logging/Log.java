package kd.bos.logging;

import org.slf4j.Logger;

/** Stand-in (stubs/) for the platform's log: hands on to slf4j ("{}" placeholders, a last Throwable is logged with its stack). */
public class Log {
    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
