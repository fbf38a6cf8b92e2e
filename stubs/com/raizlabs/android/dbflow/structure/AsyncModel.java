// Stand-in for DBFlow 4's AsyncModel (DBFlow is not served here): saves a model in an asynchronous
// transaction on its table's database.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class AsyncModel<T extends BaseModel> {
    private final T model;
    private Transaction.Success success;
    private Transaction.Error error;

    AsyncModel(T model) {
        this.model = model;
    }

    public AsyncModel<T> success(Transaction.Success success) {
        this.success = success;
        return this;
    }

    public AsyncModel<T> error(Transaction.Error error) {
        this.error = error;
        return this;
    }

    /**
     * Only save runs asynchronously in this stub; DBFlow's AsyncModel also offers insert, update,
     * delete and load.
     */
    public void save() {
        FlowManager.getDatabaseForTable(model.getClass()).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                model.save(databaseWrapper);
            }
        }).success(success).error(error).execute();
    }
}
