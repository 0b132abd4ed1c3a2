/*
 * A one-method callback that receives a SwipeMenu object through create.
 */
package com.talsarel.common.view.swipeMenuView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
