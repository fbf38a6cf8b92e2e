// Stand-in for DBFlow 4's FlowManager (DBFlow is not served here): finds the databases and the
// table adapters that a DatabaseHolder registers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static Context context;
    private static DatabaseHolder databaseHolder;

    public static void init(Context context, DatabaseHolder holder) {
        FlowManager.context = context.getApplicationContext();
        databaseHolder = holder;
    }

    public static Context getContext() {
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseHolder.getDatabase(databaseClass);
    }

    /**
     * A class with no registered database gives null here, so getModelAdapter fails with a
     * NullPointerException, unlike DBFlow, which throws InvalidDBConfiguration.
     */
    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseHolder.getDatabaseForTable(table);
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapter(table);
    }

    public static ModelAdapter getInstanceAdapter(Class<?> table) {
        return getModelAdapter(table);
    }
}
