/*
 * Callback that receives a list of integer ids after a state refresh.
 */
package com.ralmefen.backend.api;

import java.util.List;

public interface DevicesRefreshedListener {
   void onDevicesRefreshed(List<Integer> devices);
}
