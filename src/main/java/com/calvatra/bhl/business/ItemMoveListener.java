/*
 * Listener reporting one item's move direction, or two positions swapped.
 */
package com.calvatra.bhl.business;

/**
 * 条目位置回调接口
 */
public interface ItemMoveListener {
    void onItemMove(int position, int direction);
    void onItemSwap(int from, int to);
}
