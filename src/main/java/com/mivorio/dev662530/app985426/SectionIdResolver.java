/*
 * Takes a numeric id from the activity's class name by matching the digits at its very end.
 */
package com.mivorio.dev662530.app985426;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SectionIdResolver {
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

    private SectionIdResolver() {
    }

    /**
     * The number that ends the activity's class name (Gallery204508 gives 204508), or -1.
     */
    public static int resolve(Activity activity) {
        Matcher matcher = TRAILING_NUMBER.matcher(activity.getClass().getSimpleName());
        // A name without trailing digits gives -1, as Gallery204508_Content does; a run of digits
        // beyond int range makes parseInt throw.
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }
}
