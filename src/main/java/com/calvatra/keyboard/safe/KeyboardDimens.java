/*
 * Two key-size ratios shared as constants.
 */
package com.calvatra.keyboard.safe;

/**
 * 尺寸规范
 */
public class KeyboardDimens {

	public static final float keyWidthRatio = 0.391f;

	public static final float keyGapRatio = 0.053f;
}
