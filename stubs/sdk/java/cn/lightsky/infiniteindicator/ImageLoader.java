/*
 * Stand-in for the cn.lightsky.infiniteindicator carousel (a widget, not served on Maven
 * Central): how the carousel gets a page's picture into its ImageView. The app's HotImageLoader
 * implements it; res is the page's res (an image URL in the app).
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void load(Context context, ImageView targetView, Object res);
}
