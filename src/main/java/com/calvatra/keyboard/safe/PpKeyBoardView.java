/*
 * Custom keyboard view that first lets the default KeyboardView draw all keys, then paints extra
 * backgrounds, labels and icons over selected keys. Which keys are repainted, and how, depends on
 * which of SafeKeyboard's three layouts is current. onDraw stores that layout in a static field
 * and sends each key to a per-layout method, which matches key codes and calls drawKeyDrawable for
 * the background and drawKeyLabel for text or icon on top. drawKeyLabel reads the same static
 * field, so it relies on onDraw having set it first. On the digit pad, each visited key may also
 * update rightType, which getRightType exposes.
 */
package com.calvatra.keyboard.safe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.calvatra.keyboard.ResourceIds;

/**
 * 绘制图片资源
 */
public class PpKeyBoardView extends KeyboardView {

   /**
    * Kept for loading drawables and colors while drawing.
    */
   private Context context;

   private int screenHeight;
   private float density;
   /**
    * Starts at 1 and changes only during a digit-pad draw, through updateRightType.
    */
   private int rightType = 1;

   /**
    * Static, so it is shared by every instance; onDraw refreshes it before any key is drawn.
    */
   private static Keyboard currentKeyboard;


   public PpKeyBoardView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
      this.density = this.context.getResources().getDisplayMetrics().density;
   }

   public PpKeyBoardView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
      this.density = this.context.getResources().getDisplayMetrics().density;
   }

   /**
    * 根据不同的按键自定义绘制
    */
   @Override
   public void onDraw(Canvas canvas) {
      // The default drawing runs first, so the custom drawables below land on top of the standard
      // key faces.
      super.onDraw(canvas);
      // Fetched on every draw, so a layout switch in SafeKeyboard shows on the next redraw.
      currentKeyboard = SafeKeyboard.getCurrentKeyboard();
      for (Keyboard.Key key : currentKeyboard.getKeys()) {
         // A layout matching none of the three branches gets only the default drawing.
         if (currentKeyboard.equals(SafeKeyboard.digitPadKeyboard)) {
            // Every key is visited, so rightType ends up as the value of the last matching key in
            // key order.
            updateRightType(key);
            drawActionKeys(key, canvas);
         } else if (currentKeyboard.equals(SafeKeyboard.letterKeyboard)) {
            drawLetterKeys(key, canvas);
         } else if (currentKeyboard.equals(SafeKeyboard.numberKeyboard)) {
            drawNumberKeys(key, canvas);
         }
      }
   }

   private void drawActionKeys(Keyboard.Key key, Canvas canvas) {
      // Delete gets only a background here; no label or icon is drawn over it.
      if (key.codes[0] == -5) { // 删除
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_num_delete, canvas, key);
      }
      // For an unlabeled key, drawKeyLabel falls through to drawing key.icon in the middle of the
      // key.
      if (key.codes[0] == -3 && key.label == null) {
         // 收起
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_pull, canvas, key);
         drawKeyLabel(canvas, key);
      }
      // These codes all share one background; code -4 qualifies only when it has a label.
      if (key.codes[0] == 0 || key.codes[0] == 741741
            || key.codes[0] == 88 // x
            || ((key.codes[0] == -4 && key.label != null)) // 确认
            || key.codes[0] == 46) { // .
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key2, canvas, key);
         drawKeyLabel(canvas, key);
      }
   }

   private void drawLetterKeys(Keyboard.Key key, Canvas canvas) {
      if (key.codes[0] == -5) { // 删除
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_delete, canvas, key);
         drawKeyLabel(canvas, key);
      }
      if (key.codes[0] == -1) { // 大小写
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_shift, canvas, key);
         drawKeyLabel(canvas, key);
      }
      if (key.codes[0] == 123123 || key.codes[0] == 789789) { // 123
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_123, canvas, key);
         drawKeyLabel(canvas, key);
      }
      // Space gets a background only.
      if (key.codes[0] == 32) {// space
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_space, canvas, key);
      }
   }

   private void drawNumberKeys(Keyboard.Key key, Canvas canvas) {
      if (key.codes[0] == (123123) || key.codes[0] == 456456) { // ABC
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_change, canvas, key);
         drawKeyLabel(canvas, key);
      }
      // Delete on this layout also gets a background without a label.
      if (key.codes[0] == -5) { // 删除
         drawKeyDrawable(ResourceIds.drawable.btn_keyboard_key_delete, canvas, key);
      }
   }

   /**
    * 绘制图片资源
    * @param drawableId
    * @param canvas
    * @param key
    */
   private void drawKeyDrawable(int drawableId, Canvas canvas, Keyboard.Key key) {
      // The drawable is loaded from resources again for every key on every draw.
      Drawable drawable = context.getResources().getDrawable(drawableId);
      int[] drawableState = key.getCurrentDrawableState();
      // Keys with code 0 keep the drawable's default state, so they show no pressed feedback;
      // other keys take the key's current state.
      if (key.codes[0] != 0) {
         drawable.setState(drawableState);
      }
      // The bounds cover the whole key rectangle, so the background replaces the default key face.
      drawable.setBounds(key.x, key.y, key.x + key.width,
            key.y + key.height);
      drawable.draw(canvas);
   }

   private void updateRightType(Keyboard.Key key) {
      // Mapping: code 0 gives 1, 88 gives 2, 46 gives 3, -4 labeled "完成" gives 4, and -4 labeled
      // "下一项" gives 5; any other key leaves the value unchanged.
      if (key.codes[0] == 0) {
         rightType = 1;
      } else if (key.codes[0] == 88) {
         rightType = 2;
      } else if (key.codes[0] == 46) {
         rightType = 3;
      } else if (key.codes[0] == -4 && key.label.equals("完成")) {
         rightType = 4;
      } else if (key.codes[0] == -4 && key.label.equals("下一项")) {
         rightType = 5;
      }
   }

   /**
    * Reflects the last digit-pad draw; before any such draw it returns the initial 1.
    */
   public int getRightType() {
      return rightType;
   }


   /**
    * 自定义绘制字符
    * @param canvas
    * @param key
    */
   private void drawKeyLabel(Canvas canvas, Keyboard.Key key) {
      Rect boundsRect = new Rect();
      Paint paint = new Paint();
      // Centered alignment makes the x passed to drawText the horizontal middle of the key.
      paint.setTextAlign(Paint.Align.CENTER);
      // The "." key uses text size 70 instead of 40.
      if (key.codes[0] == 46) {// .
         paint.setTextSize(70);
      } else {
         paint.setTextSize(40);
      }
      paint.setAntiAlias(true);
      paint.setColor(Color.BLACK);

      // 常用区
      if (currentKeyboard.equals(SafeKeyboard.digitPadKeyboard)) {
         if (key.label != null) {
            // The baseline is the key's vertical middle plus half the text height; for example,
            // y=100, height=80 and text height 30 give a baseline of 100+40+15=155.
            paint.getTextBounds(key.label.toString(), 0,
                  key.label.toString().length(), boundsRect);
            canvas.drawText(key.label.toString(),
                  key.x + key.width / 2, key.y + key.height / 2
                        + boundsRect.height() / 2, paint);
         } else {
            // 收起键
            if (key.codes[0] == -3) {
               // The icon spans 9/20 to 11/20 of the width and 3/8 to 5/8 of the height; for
               // example, width 100 gives x+45 to x+55, and height 80 gives y+30 to y+50.
               key.icon.setBounds(key.x + key.width * 9 / 20, key.y
                     + key.height * 3 / 8, key.x + key.width * 11 
                  / 20, key.y + key.height * 5 / 8);
               key.icon.draw(canvas);
            }else  // 退格键
            if (key.codes[0] ==  -5 ) {
               // For example, width 100 gives x+40 to x+60, and height 125 gives y+41 to y+84
               // after int truncation.
               key.icon.setBounds(key.x + (int) (key.width * 0.400),
                     key.y + (int) (key.height * 0.328),
                     key.x + (int) (key.width * 0.600),
                     key.y + (int) (key.height * 0.672));
               key.icon.draw(canvas);
            }
         }
      } else if (currentKeyboard.equals(SafeKeyboard.letterKeyboard)) {// 字母区
         if (key.label != null) {
            // Letter and number labels use color_3c3c3c instead of black.
            paint.setColor(context.getResources().getColor(ResourceIds.color.color_3c3c3c));
            paint.getTextBounds(key.label.toString(), 0,
                  key.label.toString().length(), boundsRect);
            canvas.drawText(key.label.toString(),
                  key.x + key.width / 2, key.y + key.height / 2
                        + boundsRect.height() / 2, paint);
         }
      } else if (currentKeyboard.equals(SafeKeyboard.numberKeyboard)) {// 数字区
         paint.setColor(context.getResources().getColor(ResourceIds.color.color_3c3c3c));
         paint.getTextBounds(key.label.toString(), 0,
               key.label.toString().length(), boundsRect);
         canvas.drawText(key.label.toString(),
               key.x + key.width / 2, key.y + key.height / 2
                     + boundsRect.height() / 2, paint);
      }
   }

}
