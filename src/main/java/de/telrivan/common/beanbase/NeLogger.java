package de.telrivan.common.beanbase;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs messages of the components through java.util.logging.
 */
public class NeLogger {

  /**
   * The logger is named after this class, so java.util.logging configuration applies under that
   * name.
   */
  private static final Logger logger = Logger.getLogger(NeLogger.class.getName());

  /**
   * Logs a message about an unexpected state as a warning.
   *
   * @param message the message to log
   */
  public static void log(String message) {
    // Always logged at WARNING, which the default INFO level lets through.
    logger.log(Level.WARNING, message);
  }
}
