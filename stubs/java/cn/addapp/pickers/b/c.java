/*
 * Stand-in for the addapp AndroidPicker fork's OnItemPickListener (obfuscated name b.c): told the
 * index and the item the user confirmed in a SinglePicker (d.g).
 */
package cn.addapp.pickers.b;

public interface c<T> {
    void a(int index, T item);
}
