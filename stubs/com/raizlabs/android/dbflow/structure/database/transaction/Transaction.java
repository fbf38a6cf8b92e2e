// Stand-in for DBFlow 4's Transaction (DBFlow is not served here): runs its work in one SQLite
// transaction on a background thread, one transaction after another, then calls success or error
// on the main thread.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Transaction {
    /**
     * One static queue serves every database in this stub, whereas DBFlow gives each database
     * definition its own transaction queue.
     */
    private static final Executor QUEUE = Executors.newSingleThreadExecutor();

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private final Builder builder;

    private Transaction(Builder builder) {
        this.builder = builder;
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseWrapper database = builder.database.getWritableDatabase();
                try {
                    database.beginTransaction();
                    try {
                        builder.transaction.execute(database);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } catch (final Throwable error) {
                    Log.e("Transaction", "Transaction failed", error);
                    // With no error callback the failure is only logged and dropped in this stub,
                    // unlike DBFlow, which rethrows it wrapped in a RuntimeException.
                    if (builder.error != null) main.post(new Runnable() {
                        @Override
                        public void run() {
                            builder.error.onError(Transaction.this, error);
                        }
                    });
                    return;
                }
                if (builder.success != null) main.post(new Runnable() {
                    @Override
                    public void run() {
                        builder.success.onSuccess(Transaction.this);
                    }
                });
            }
        });
    }

    public static final class Builder {
        private final ITransaction transaction;
        private final DatabaseDefinition database;
        private Success success;
        private Error error;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Builder success(Success success) {
            this.success = success;
            return this;
        }

        public Builder error(Error error) {
            this.error = error;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
