// Stand-in for DBFlow 4's SQLOperator (DBFlow is not served here): a condition that writes itself
// into a WHERE clause with "?" for each value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<String> args);
}
