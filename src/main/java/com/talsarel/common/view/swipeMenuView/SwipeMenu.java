package com.talsarel.common.view.swipeMenuView;

/**
 * The menu a SwipeMenuCreator fills. Nothing in the app builds a swipe menu, so it carries
 * nothing yet.
 */
public class SwipeMenu {
}
