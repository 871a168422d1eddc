/*
 * Enumerates HORIZONTAL, VERTICAL and NULL, visible only inside its package.
 */
package cn.zenrevik.kwmusiccar.ui.widget.wrapper;

enum ORIENTATION {
    HORIZONTAL,
    VERTICAL,
    NULL
}
