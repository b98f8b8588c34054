/*
 * Holds a context, a text and a file path. show sends the file as a file Uri stream in an
 * ACTION_SEND wrapped in a chooser, and the same text is both the shared text and the chooser's
 * title.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares an image file with a text through the system share chooser.
 */
public class SystemShareUtil {
    private Context mContext;
    private String mText;
    private String mFilePath;

    public SystemShareUtil(Context context, String text, String filePath) {
        mContext = context;
        mText = text;
        mFilePath = filePath;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard image type lets any image-handling app offer itself, whatever the file's
        // format.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mFilePath)));
        intent.putExtra(Intent.EXTRA_TEXT, mText);
        mContext.startActivity(Intent.createChooser(intent, mText));
    }
}
