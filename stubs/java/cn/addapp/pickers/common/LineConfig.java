/*
 * Stand-in for the addapp AndroidPicker fork's LineConfig: the look of a picker's divider lines.
 * a(int) sets the line colour.
 */
package cn.addapp.pickers.common;

public class LineConfig {

    private int color = 0xFFDDDDDD;

    public LineConfig() {
    }

    public void a(int color) {
        this.color = color;
    }
}
