/*
 * Two callbacks, each receiving the showcase view, for display and dismissal.
 */
package com.talsarel.common.view.materialshowcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
