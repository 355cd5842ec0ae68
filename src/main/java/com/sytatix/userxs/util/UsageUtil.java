/*
 * Usage records cannot be parsed here: parseRecord always throws a ParseException at offset 0,
 * whatever its arguments.
 */
package com.sytatix.userxs.util;

import com.sytatix.userxs.session.api.UsageRecord;

import java.text.ParseException;

public class UsageUtil {

    public static UsageRecord parseRecord(String record, boolean parseAccountNameFromNDC) throws ParseException {
        throw new ParseException("Unsupported since 2.9.4", 0);
    }

}
