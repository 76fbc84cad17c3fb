package com.solsabex.framework.database;

import java.util.ArrayList;
import java.util.List;

/** The app's databases; a table is found by its class. */
public class DataBaseManager {

    private static final DataBaseManager instance = new DataBaseManager();

    private final List<BaseDataBaseHelper> dataBases = new ArrayList<BaseDataBaseHelper>();

    public static DataBaseManager getDataBaseManager() {
        return instance;
    }

    public synchronized void addDataBase(BaseDataBaseHelper dataBase) {
        dataBases.add(dataBase);
    }

    /** The table of that class in any added database, or null. */
    public synchronized <T extends BaseTable> T getTable(Class<T> type) {
        for (BaseDataBaseHelper dataBase : dataBases) {
            T table = dataBase.getTable(type);
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /** Deletes the files of all databases, e.g. when the account is deleted. */
    public synchronized void clearDatabases() {
        for (BaseDataBaseHelper dataBase : dataBases) {
            dataBase.clear();
        }
    }
}
