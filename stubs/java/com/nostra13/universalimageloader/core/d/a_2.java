// Stand-in for the shaded (obfuscated) universal image loader: the loading listener, called on
// the main thread. a(uri, view): started; a(uri, view, FailReason): failed; a(uri, view, Bitmap):
// done; b(uri, view): cancelled because the view was given another image.
package com.nostra13.universalimageloader.core.d;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist_.FailReason;

public interface a_2 {

    void a(String imageUri, View view);

    void a(String imageUri, View view, FailReason failReason);

    void a(String imageUri, View view, Bitmap loadedImage);

    void b(String imageUri, View view);
}
