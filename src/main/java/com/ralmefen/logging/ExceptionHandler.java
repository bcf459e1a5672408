package com.ralmefen.logging;

/**
 * Handler used to handle exceptions.
 */
public interface ExceptionHandler {
  /**
   * Receives an already caught exception; DebugExceptionHandler only prints it and never rethrows.
   */
  void handle(Exception e);
}
