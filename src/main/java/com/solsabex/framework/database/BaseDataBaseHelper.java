package com.solsabex.framework.database;

import android.content.Context;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One database of the app: its file name, schema version and tables. A subclass adds its tables in
 * {@link #createTables(DataBaseHelper)}; the app hands it to {@link DataBaseManager#addDataBase}.
 */
public abstract class BaseDataBaseHelper {

    private final Map<Class<?>, BaseTable> tables = new LinkedHashMap<Class<?>, BaseTable>();
    private final DataBaseHelper helper;
    private final Context context;
    private final String name;

    /** flags: kept for the callers' form; no flag is defined. */
    public BaseDataBaseHelper(Context context, String name, int version, int flags) {
        this.context = context;
        this.name = name;
        helper = new DataBaseHelper(context, name, version, this);
        createTables(helper);
    }

    public abstract void createTables(DataBaseHelper helper);

    public void addTable(Class<?> type, BaseTable table) {
        tables.put(type, table);
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseTable> T getTable(Class<T> type) {
        return (T) tables.get(type);
    }

    public Collection<BaseTable> getTables() {
        return tables.values();
    }

    /** Closes and deletes the database file; it is made anew on the next use. */
    public void clear() {
        helper.close();
        context.deleteDatabase(name);
    }
}
