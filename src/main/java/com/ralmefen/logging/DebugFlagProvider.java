package com.ralmefen.logging;

/**
 * Interface used to access the debug flag.
 */
public interface DebugFlagProvider {
  /**
   * Read again on every DebugExceptionHandler.handle call, never cached.
   */
  boolean isDebugEnabled();
}
