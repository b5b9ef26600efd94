/*
 * Records where a signing time label sits relative to the signature image, and the format of that
 * time. The position is stored as a numeric code.
 */
package cn.org.bjca.anysign.android.api.core.core.bean.signature;

import cn.org.bjca.anysign.bean.annotation.BeanField;

/**
 * 签名时间标签：指定时间相对签名图片的位置和时间的格式
 */
public class TimeTag {
	// 该时间标签出现的位置枚举
	public static enum Position {
		above_sign_img, // 该时间位于签名图片上方
		below_sign_img, // 该时间位于签名图片下方
		to_right_of_sign_img, // 该时间位于签名图片的右方
	}

	@BeanField
	protected int Pos;// 该时间标签出现的位置

	@BeanField
	protected String Format;// 该时间的格式

	public TimeTag(Position aPos, String aTimeTagFormat) {
		// Enum order maps to codes 1, 2 and 3. A null aPos throws NullPointerException at this
		// switch.
		switch (aPos) {
		case above_sign_img:
			this.Pos = 1;
			break;
		case below_sign_img:
			this.Pos = 2;
			break;
		case to_right_of_sign_img:
			this.Pos = 3;
			break;
		default:
			break;
		}

		this.Format = aTimeTagFormat;
	}
}
