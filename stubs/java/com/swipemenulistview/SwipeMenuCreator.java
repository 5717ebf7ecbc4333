/*
 * Stand-in for the swipe-menu list library's SwipeMenuCreator (not served by any registry): the
 * callback that fills a row's menu.
 */
package com.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
