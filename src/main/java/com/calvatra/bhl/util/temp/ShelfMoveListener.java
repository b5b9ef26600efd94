/*
 * ShelfTouchCallback forwards drag moves and swipes here and ignores the boolean that onItemMove
 * returns.
 */
package com.calvatra.bhl.util.temp;

/**
 * Description: 书架图标，由此回调监听其位置的变化。
 */

public interface ShelfMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
