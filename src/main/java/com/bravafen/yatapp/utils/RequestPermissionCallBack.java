/*
 * Callback with one method for a granted outcome and one for a denied one.
 */
package com.bravafen.yatapp.utils;

public interface RequestPermissionCallBack {
    void granted();
    void denied();//拒绝权限执行的方法
}
