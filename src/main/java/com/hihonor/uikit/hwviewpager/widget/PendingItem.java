/*
 * Boxes one page object so it can be stored in a SparseArray and returned later for the same
 * position.
 */
package com.hihonor.uikit.hwviewpager.widget;

final class PendingItem {
    Object value;

    PendingItem(Object obj) {
        value = obj;
    }
}
