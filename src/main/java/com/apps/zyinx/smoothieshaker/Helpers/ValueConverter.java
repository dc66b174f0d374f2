/*
 * Formats an integer with the default locale's grouping separator every three digits and no
 * fraction part, e.g. 12345 becomes "12,345" under an English locale.
 */
package com.apps.zyinx.smoothieshaker.Helpers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ValueConverter {

    public static String convertToStringWithSeparators(int value){
        DecimalFormat decim = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        // Pattern "#" has no grouping, so grouping is switched back on right after with a group
        // size of 3.
        decim.applyPattern("#");
        decim.setGroupingUsed(true);
        decim.setGroupingSize(3);
        return decim.format(value);
    }

}
