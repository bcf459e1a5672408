package com.ralmefen.presenter;

import com.ralmefen.wireframe.SubflowFragment;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<M, V> {
  /**
   * Held weakly because the presenter can outlive its view in PresenterCache. getView may return
   * null once the view is collected.
   */
  private WeakReference<V> viewRef;
  protected M model;
  protected SubflowFragment errorHandler;

  public void attachState(SubflowFragment state) {
    errorHandler = state;
  }

  @SuppressWarnings("unchecked")
  public void setModel(M model) {
    // Runs while the old model is still set, so subclasses can still read it.
    onModelChanging();
    this.model = model;
    // render runs only after both view and model are present, whichever of them arrives last.
    if (isReady()) {
      render();
    }
  }

  protected void onModelChanging() {
  }

  protected boolean isReady() {
    return getView() != null && model != null;
  }

  @SuppressWarnings("unchecked")
  protected V getView() {
    if (viewRef == null) {
      return null;
    } else {
      return viewRef.get();
    }
  }

  @SuppressWarnings("unchecked")
  public void setView(V view) {
    viewRef = new WeakReference<>(view);
    if (isReady()) {
      render();
    }
  }

  /**
   * Forgets the view if it is still this one: a new screen of the same kind may already hold the
   * cached presenter, and a removed screen must not be rendered again.
   */
  public void detachView(V view) {
    if (getView() == view) {
      viewRef = null;
    }
  }

  protected abstract void render();
}
