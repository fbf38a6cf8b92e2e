// Stand-in for DBFlow 4's TypeConverter (DBFlow is not served here): turns a model value into the
// value that a column stores, and back.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
