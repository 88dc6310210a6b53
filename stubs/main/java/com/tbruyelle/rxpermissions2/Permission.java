/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no Maven registry
 * serves. Only what Utils/PermissionsUtil uses is here.
 */
package com.tbruyelle.rxpermissions2;

/**
 * The answer to one request. For a combined request, name lists every permission asked for,
 * granted is true only if all were granted, and shouldShowRequestPermissionRationale is true if
 * any refused one may still be asked for again.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
