/*
 * Callback contract for objects that GUIConcrete stores and pushes data objects to.
 */
package com.synorio.www.dao;

public interface GUIObserver {
  void OnDataUpdate(Object data);

  void notifyData(Object data);
}
