/*
 * Stand-in for the cn.lightsky.infiniteindicator carousel (a widget, not served on Maven
 * Central): called when the shown page is tapped, with its index in the list given to
 * notifyDataChange and the page itself.
 */
package cn.lightsky.infiniteindicator;

public interface OnPageClickListener {

    void onPageClick(int position, Page page);
}
