/*
 * A single callback receiving the showcase view and an animated flag.
 */
package com.talsarel.common.view.materialshowcaseview;

public interface IDetachedListener {
    void onShowcaseDetached(MaterialShowcaseView showcaseView, boolean animated);
}
