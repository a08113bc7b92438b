/*
 * Deprecated callback with a single no-argument completion hook.
 */
package com.alroza.ppbe.center.core;

@Deprecated
public interface NodeCtrlCallback {
  public void onComplete();
}
