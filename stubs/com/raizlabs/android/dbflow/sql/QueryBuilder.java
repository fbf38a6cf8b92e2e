// Stand-in for DBFlow 4's QueryBuilder (DBFlow is not served here): the quoting helper the
// project calls.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Wraps a column name in backticks unless it already is.
     */
    public static String quoteIfNeeded(String name) {
        return name != null && !name.startsWith("`") ? "`" + name + "`" : name;
    }
}
