// Stand-in for DBFlow 4's IProperty (DBFlow is not served here): something a query can select.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    String getQuery();
}
