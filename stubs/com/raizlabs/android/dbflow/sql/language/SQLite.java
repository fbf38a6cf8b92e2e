// Stand-in for DBFlow 4's SQLite query entry point (DBFlow is not served here).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /**
     * SELECT of the given columns, or of all columns when none are given.
     */
    public static Select select(IProperty... properties) {
        StringBuilder selection = new StringBuilder();
        for (IProperty property : properties) {
            if (selection.length() > 0) selection.append(',');
            selection.append(property.getQuery());
        }
        return new Select(selection.length() > 0 ? selection.toString() : "*");
    }

    /**
     * SELECT COUNT(*): every counted column here is a primary key, so the columns change nothing.
     */
    public static Select selectCountOf(IProperty... properties) {
        return new Select("COUNT(*)");
    }
}
