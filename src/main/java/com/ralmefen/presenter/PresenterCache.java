/*
 * Lazily creates one presenter per presenter class through its no-argument constructor and keeps
 * it in a process-wide singleton map, so later requests for the same class return the same object.
 */
package com.ralmefen.presenter;

import com.ralmefen.backend.app.BaseApplication;

import java.util.HashMap;

public class PresenterCache {
  private static PresenterCache instance;
  private final int cacheLimit = 10;
  private final HashMap<Class, BasePresenter> presenters = new HashMap<>();

  private PresenterCache() {
  }

  public static PresenterCache getInstance() {
    if (instance == null) {
      instance = new PresenterCache();
    }
    return instance;
  }

  public <P extends BasePresenter<?, ?>> P getPresenter(Class<P> clazz) {
    BasePresenter presenter = presenters.get(clazz);
    if (presenter == null) {
      try {
        // If construction fails, the error is logged, null is returned and nothing is stored, so
        // the next call tries again.
        presenter = clazz.newInstance();
      } catch (InstantiationException e) {
        BaseApplication.logException(e);
      } catch (IllegalAccessException e) {
        BaseApplication.logException(e);
      }
      if (presenter != null) {
        presenters.put(clazz, presenter);
      }
    }
    return (P) presenter;
  }
}
