package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Stand-in for the platform: a log on java.util.logging. */
public class Log {

    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message) {
        // Info is written at FINE, which java.util.logging's default INFO threshold hides.
        logger.fine(message);
    }

    public void error(Object error) {
        logger.log(Level.WARNING, String.valueOf(error), error instanceof Throwable ? (Throwable) error : null);
    }

    public void error(String message, Throwable error) {
        logger.log(Level.WARNING, message, error);
    }
}
