/*
 * Stand-in for the addapp AndroidPicker fork's LineConfig: the look of a picker's divider lines,
 * a(int) being the line colour. The app never hands a LineConfig to a picker (it gives the colour
 * to the picker itself), so nothing is kept.
 */
package cn.addapp.pickers.common;

public class LineConfig {

    public void a(int color) {
    }
}
