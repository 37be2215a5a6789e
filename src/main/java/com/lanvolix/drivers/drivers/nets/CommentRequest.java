/*
 * Declares one static method, requestVersionCode, which takes a Handler and has an empty body.
 */
package com.lanvolix.drivers.drivers.nets;

import android.os.Handler;

public class CommentRequest {

    public static void requestVersionCode(Handler handler) {

    }
}
