/*
 * Stand-in for the cn.lightsky.infiniteindicator carousel (a widget, not served on Maven
 * Central): one page of the carousel, an identifying text (data) and the picture to show (res,
 * handed to the ImageLoader), as DetailFragment makes them.
 */
package cn.lightsky.infiniteindicator;

public class Page {

    public final String data;
    public final Object res;

    public Page(String data, Object res) {
        this.data = data;
        this.res = res;
    }
}
