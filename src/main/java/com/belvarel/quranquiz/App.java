/*
 * Sets up the application object: on start it stores itself in a static field, registers the
 * user-data and catalogue databases with DBFlow, and initialises DBFlow. getUserInfo queries
 * DBFlow, so it works only after onCreate has run.
 */
package com.belvarel.quranquiz;

import android.app.Application;

import com.belvarel.quranquiz.db.AppDatabase;
import com.belvarel.quranquiz.db.QuestionsDatabase;
import com.belvarel.quranquiz.models.UserInfo;
import com.google.firebase.firestore.FirebaseFirestore;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Registers the two local databases with DBFlow and gives the stored user.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DatabaseHolder holder = new DatabaseHolder();
        holder.putDatabase(new AppDatabase(holder));
        holder.putDatabase(new QuestionsDatabase());
        // init must follow both putDatabase calls so that DBFlow knows both definitions. A SQLite
        // query made before this point has no database to run on.
        FlowManager.init(this, holder);
    }

    public static App getInstance() {
        return instance;
    }

    public static FirebaseFirestore getFirestore() {
        return FirebaseFirestore.getInstance();
    }

    /**
     * The registered user, or null before registration.
     */
    public UserInfo getUserInfo() {
        return SQLite.select().from(UserInfo.class).querySingle();
    }
}
