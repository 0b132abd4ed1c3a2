package com.talsarel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talsarel.testing.HostRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** LoginActivity caches each class and its students in DataHelper's tables and reads them back offline. */
@RunWith(HostRunner.class)
public class DataHelperTest {

    /** The column names LoginActivity passes to the given ContentValues' put or Cursor's getColumnIndex. */
    private static Set<String> columnsOf(String name, String method) throws Exception {
        String source = new String(Files.readAllBytes(
                Paths.get("src/main/java/com/talsarel/LoginActivity.java")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\b" + name + "\\s*\\." + method + "\\(\\s*\"(\\w+)\"").matcher(source);
        Set<String> columns = new LinkedHashSet<String>();
        while (m.find()) {
            columns.add(m.group(1));
        }
        assertFalse(columns.isEmpty());
        return columns;
    }

    private static long insertEveryColumn(SQLiteDatabase db, String table, Set<String> columns) {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            values.put(column, column + "-value");
        }
        values.put("userid", "t1");
        values.put("classid", "c1");
        return db.insertOrThrow(table, null, values);
    }

    @Test
    public void loginCacheTablesTakeWhatLoginActivityWritesAndReads() throws Exception {
        SQLiteDatabase db = new DataHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();

        insertEveryColumn(db, "LoginResponseInfo", columnsOf("loginResponseValues", "put"));
        insertEveryColumn(db, "StudentInfo", columnsOf("studentInfoValues", "put"));

        Cursor login = db.rawQuery("SELECT * FROM LoginResponseInfo where login_id=?",
                new String[] { "login_id-value" });
        assertTrue(login.moveToNext());
        for (String column : columnsOf("cursor", "getColumnIndex")) {
            assertTrue(column, login.getColumnIndex(column) >= 0);
        }
        assertEquals("c1", login.getString(login.getColumnIndex("classid")));
        assertEquals("token-value", login.getString(login.getColumnIndex("token")));
        login.close();

        Cursor students = db.rawQuery("SELECT * FROM StudentInfo where userid=?", new String[] { "t1" });
        assertTrue(students.moveToNext());
        for (String column : columnsOf("studentCursor", "getColumnIndex")) {
            assertTrue(column, students.getColumnIndex(column) >= 0);
        }
        assertEquals("student_id-value", students.getString(students.getColumnIndex("student_id")));
        students.close();
        db.close();
    }
}
