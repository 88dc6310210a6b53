/*
 * Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), which no Maven registry
 * serves. Only what Utils/PermissionsUtil uses is here.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/**
 * UI-less fragment that asks the system for permissions and hands each answer to the request
 * that asked for it, matched by request code.
 */
public class RxPermissionsFragment extends Fragment {
    private final SparseArray<AsyncSubject<Permission>> pendingRequests = new SparseArray<>();
    private int nextRequestCode = 1;

    Observable<Permission> request(String[] permissions) {
        int requestCode = nextRequestCode++;
        // An AsyncSubject keeps the answer for a subscriber that arrives after it.
        AsyncSubject<Permission> subject = AsyncSubject.create();
        pendingRequests.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AsyncSubject<Permission> subject = pendingRequests.get(requestCode);
        if (subject == null) {
            return;
        }
        pendingRequests.remove(requestCode);
        // Empty results mean the request was interrupted without an answer: not granted, and the
        // user can still be asked again.
        boolean granted = grantResults.length > 0;
        boolean shouldShowRationale = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    shouldShowRationale = true;
                }
            }
        }
        subject.onNext(new Permission(TextUtils.join(", ", permissions), granted, shouldShowRationale));
        subject.onComplete();
    }
}
