// Stand-in for the pull-to-refresh library fork the app uses; not the published library.
package com.handmark.pulltorefresh.library;

/**
 * Texts of the label shown at the start or end of a pull-to-refresh view.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
