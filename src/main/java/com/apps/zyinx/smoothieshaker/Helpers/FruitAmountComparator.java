/*
 * Sorts map entries of fruit to amount from largest amount to smallest, by comparing the second
 * entry's value against the first.
 */
package com.apps.zyinx.smoothieshaker.Helpers;

import com.apps.zyinx.smoothieshaker.Models.Fruit;

import java.util.Comparator;
import java.util.Map;

public class FruitAmountComparator implements Comparator<Map.Entry<Fruit, Integer>> {
    @Override
    public int compare(Map.Entry<Fruit, Integer> o1, Map.Entry<Fruit, Integer> o2) {
        return o2.getValue().compareTo(o1.getValue());
    }
}
