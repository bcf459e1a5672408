package com.ralmefen.logging;

/**
 * Implementation of {@link ExceptionHandler} in which exception is
 * logged (printed in debug output) based on debug flag state.
 */
public class DebugExceptionHandler implements ExceptionHandler {
  private DebugFlagProvider debugFlag;

  /**
   * A null provider makes every handle call throw NullPointerException.
   */
  public DebugExceptionHandler(DebugFlagProvider debugFlag) {
    this.debugFlag = debugFlag;
  }

  @Override
  public void handle(Exception e) {
    /** When debug mode is turned off none of the exceptions are printed */
    if (debugFlag.isDebugEnabled()) {
      e.printStackTrace();
    }
  }
}
