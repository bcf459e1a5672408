/*
 * FragmentWireframe asks interceptBack first; returning true consumes the back press.
 */
package com.ralmefen.wireframe;

public interface BackInterceptor {
    boolean interceptBack();
}
