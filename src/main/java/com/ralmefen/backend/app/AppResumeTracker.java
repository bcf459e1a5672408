package com.ralmefen.backend.app;

/**
 * Placeholder the ServiceLocator holds for app-resume bookkeeping. No caller reads anything from it
 * yet, so it carries no state.
 */
public class AppResumeTracker {
}
