// Stands in for com.yhao.floatwindow, which no registry serves: own code written from its callers.
package com.yhao.floatwindow;

/**
 * Told by {@link FloatWindow.Builder#build()} whether the app may draw over other apps.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
