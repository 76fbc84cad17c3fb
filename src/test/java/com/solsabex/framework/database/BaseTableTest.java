/*
 * Writes one class-info row through a DataBaseManager, closes that connection, and reads the row
 * back through a second helper over the same file; a class id that was never written finds
 * nothing.
 */
package com.solsabex.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Rows of a table kept through DataBaseManager survive closing and opening the database again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseTableTest {

    /**
     * Both helpers in the test name the file "classes.db", which is what ties them to one store.
     */
    private static class ClassDataBase extends BaseDataBaseHelper {
        ClassDataBase() {
            super(RuntimeEnvironment.getApplication(), "classes.db", 1, 0);
        }

        @Override
        public void createTables(DataBaseHelper helper) {
            addTable(ClassInfoTable.class, new ClassInfoTable(helper));
        }
    }

    @Test
    public void aRowSurvivesAReopen() {
        DataBaseManager manager = new DataBaseManager();
        manager.addDataBase(new ClassDataBase());
        ClassInfoItem item = new ClassInfoItem();
        item.classId = "c1";
        item.className = "Class One";
        ClassInfoTable table = manager.getTable(ClassInfoTable.class);
        table.replaceAll(Collections.singletonList(item));
        // The first connection is closed so that the second helper has to open the database anew.
        table.getDatabase().close();

        ClassInfoTable reopened = new ClassDataBase().getTable(ClassInfoTable.class);

        assertEquals("Class One", reopened.findByClassId("c1").className);
        // An id that was never written gives null rather than throwing.
        assertNull(reopened.findByClassId("c2"));
        reopened.getDatabase().close();
    }
}
