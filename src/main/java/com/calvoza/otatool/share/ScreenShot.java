/*
 * Shares a list of files with other apps through the system chooser. Each file is turned into a
 * content URI by the app's FileProvider, and the intent uses single or multiple send depending on
 * how many there are.
 */
package com.calvoza.otatool.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreenShot {

    public static void ShareText(Activity context, List<File> files) {
        // An empty list returns early, which also keeps uris.get(0) below from failing.
        if (files.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, which stops the whole share.
        for (int i = 0; i < files.size(); i++) {
            // Other apps may only receive content URIs (from API 24 on), so the app's FileProvider hands them out.
            Uri u = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", files.get(i));
            uris.add(u);
        }

        boolean sendMultiple = false;
        // Two or more URIs go out as ACTION_SEND_MULTIPLE with a list extra; exactly one goes out
        // as ACTION_SEND with a single stream extra.
        if (uris.size() > 1) {
            sendMultiple = true;
        }

        //分享意图
        Intent intent = new Intent(sendMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        //设置分享内容的类型
        intent.setType("text/*");
        // Lets receiving apps read the content URIs, which they could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        //添加分享内容
        if (sendMultiple) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }

        //创建分享的Dialog
        intent = Intent.createChooser(intent, "选择框");
        context.startActivity(intent);
    }

}
