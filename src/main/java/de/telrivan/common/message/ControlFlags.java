package de.telrivan.common.message;

/**
 * <code>ControlFlags</code> holds the switches that decide how much the computer identification
 * lists: the dialog every IP address and adapter or only the first, the parser every adapter of
 * the "ipconfig /all" output or only the first labelled line.
 */
final class ControlFlags {

  /** Set: the dialog lists every IP address and every adapter. */
  private static boolean dialogFlag = true;

  /** Set: the parser ends after the first labelled line. */
  private static boolean parserFlag = false;

  /**
   * Returns whether the dialog lists every IP address and every adapter, not only the first.
   */
  static boolean dialogFlag() {
    // Never reassigned in this class, so the dialog lists every IP address and every adapter.
    return dialogFlag;
  }

  /**
   * Returns whether the parser ends after the first labelled line.
   */
  static boolean parserFlag() {
    // False and never reassigned in this class, so the parser goes past the first labelled line.
    return parserFlag;
  }
}
