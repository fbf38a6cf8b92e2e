/*
 * Defines the DBFlow catalogue database at version 1 with the quiz, question and choice adapters.
 * When DBFlow creates the database, onCreate reads catalogue.sql from the app's assets and runs it
 * one statement at a time, so a new install starts with the bundled catalogue.
 * FlowManager.getContext needs FlowManager.init to have run first.
 */
package com.belvarel.quranquiz.db;

import com.belvarel.quranquiz.models.Choice_Table;
import com.belvarel.quranquiz.models.Question_Table;
import com.belvarel.quranquiz.models.Quiz_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The quiz catalogue: quizzes, questions and choices. It starts with the catalogue that the app
 * ships in assets/catalogue.sql.
 */
public class QuestionsDatabase extends DatabaseDefinition {
    public static final String NAME = "QuestionsDatabase";
    public static final int VERSION = 1;
    private static final String CATALOGUE = "catalogue.sql";

    public QuestionsDatabase() {
        super(NAME, VERSION);
        addModelAdapter(new Quiz_Table(this));
        addModelAdapter(new Question_Table(this));
        addModelAdapter(new Choice_Table(this));
    }

    @Override
    protected void onCreate(DatabaseWrapper database) {
        // One statement per ";" at the end of a line.
        try (InputStream in = FlowManager.getContext().getAssets().open(CATALOGUE)) {
            // The delimiter is a semicolon, optional whitespace, then a newline. For example,
            // "INSERT a;\nINSERT b;\n" yields "INSERT a" and "INSERT b". A semicolon followed by
            // more text on the same line does not split the statement.
            Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n");
            while (statements.hasNext()) {
                String statement = statements.next().trim();
                // This skips blank tokens, such as whitespace left after the last delimiter.
                if (!statement.isEmpty()) database.execSQL(statement);
            }
        } catch (IOException e) {
            // The exception is unchecked, so database creation fails instead of leaving an empty
            // catalogue.
            throw new IllegalStateException("Cannot read " + CATALOGUE, e);
        }
    }
}
