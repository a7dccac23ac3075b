/*
 * Returns a read-only snapshot of a list, so later changes to the source do not show in it.
 */
package com.qq.gdt.action.chain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtil {
    /**
     * 不可修改的副本，之后对原列表的改动不影响它
     */
    public static <T> List<T> copyOf(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }
}
