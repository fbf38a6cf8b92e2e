/*
 * Defines the DBFlow database named AppDatabase at version 1 and registers with it the table
 * adapters for the user's own records.
 */
package com.belvarel.quranquiz.db;

import com.belvarel.quranquiz.models.Answer_Table;
import com.belvarel.quranquiz.models.Attempt_Table;
import com.belvarel.quranquiz.models.Bookmark_Table;
import com.belvarel.quranquiz.models.QuizAccess_Table;
import com.belvarel.quranquiz.models.UserInfo_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The user's own data: answers, attempts, bookmarks, quiz access and the user.
 */
public class AppDatabase extends DatabaseDefinition {
    public static final String NAME = "AppDatabase";
    public static final int VERSION = 1;

    /**
     * Each adapter receives the shared holder that App builds; App then adds this definition to
     * that same holder before initialising DBFlow.
     */
    public AppDatabase(DatabaseHolder holder) {
        super(NAME, VERSION);
        addModelAdapter(new Answer_Table(holder, this));
        addModelAdapter(new Attempt_Table(holder, this));
        addModelAdapter(new Bookmark_Table(holder, this));
        addModelAdapter(new QuizAccess_Table(holder, this));
        addModelAdapter(new UserInfo_Table(holder, this));
    }
}
