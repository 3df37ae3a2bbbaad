/*
 * Orders ItemInfo entries by ascending position by subtracting them, so a negative result puts lhs
 * first.
 */
package com.hihonor.uikit.hwviewpager.widget;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator {
    ItemInfoComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        ItemInfo lhs = (ItemInfo) obj;
        ItemInfo rhs = (ItemInfo) obj2;
        return lhs.position - rhs.position;
    }
}
