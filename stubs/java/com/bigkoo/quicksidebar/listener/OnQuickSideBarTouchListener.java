// Stand-in for the side bar touch listener of the QuickSideBar library: told when a finger goes
// down on or leaves the side bar, and when the letter under it changes.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterTouching(boolean touching);

    void onLetterChanged(String letter, int index, float y);
}
