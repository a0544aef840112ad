package app.quiz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room builder for a database shipped as an asset: the asset is copied to the database file when
 * there is none yet, and again when the installed file has an older version; then the preserved
 * column of the installed rows is written back into the fresh copy, matched by its key column.
 */
public final class AssetDatabaseHelper {

    /** A column of the given tables whose values survive a new copy, matched by the key column. */
    public static final class ColumnPreserve {
        public final String column;
        public final String key;
        public final String[] tables;

        public ColumnPreserve(String column, String key, String[] tables) {
            this.column = column;
            this.key = key;
            this.tables = tables;
        }
    }

    /**
     * A single ColumnPreserve may list several tables; all of them must use the same column and
     * key names.
     */
    public static ColumnPreserve preserveColumn(String column, String key, String[] tables) {
        return new ColumnPreserve(column, key, tables);
    }

    /**
     * May replace the database file, so it must run before the database is opened. preserve is
     * read only when an older file exists. With version 4, an installed version of 3 is recopied,
     * while 4 or higher is kept as it is.
     */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass,
            String name, String assetPath, int version, ColumnPreserve preserve) throws IOException {
        File file = context.getDatabasePath(name);
        Map<String, List<String[]>> kept = new HashMap<>();
        if (file.exists()) {
            try (SQLiteDatabase installed = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
                if (installed.getVersion() >= version) {
                    return Room.databaseBuilder(context, klass, name);
                }
                for (String table : preserve.tables) {
                    List<String[]> rows = new ArrayList<>();
                    try (Cursor cursor = installed.rawQuery("SELECT " + preserve.key + ", " + preserve.column + " FROM " + table, null)) {
                        while (cursor.moveToNext()) {
                            // Stored as {column, key} to match the placeholder order of the UPDATE
                            // below.
                            rows.add(new String[]{cursor.getString(1), cursor.getString(0)});
                        }
                    }
                    kept.put(table, rows);
                }
            }
        }
        // The databases directory may not exist yet on a fresh install.
        file.getParentFile().mkdirs();
        // assetPath is put directly in front of name, so it must end with a path separator.
        try (InputStream in = context.getAssets().open(assetPath + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Empty on a fresh install, so the write-back runs only after an older file has been
        // replaced.
        if (!kept.isEmpty()) {
            try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
                // One transaction: either every preserved value is written back or none is.
                copy.beginTransaction();
                try {
                    for (Map.Entry<String, List<String[]>> table : kept.entrySet()) {
                        for (String[] row : table.getValue()) {
                            // A key with no row in the new copy matches nothing, so its preserved
                            // value is dropped.
                            copy.execSQL("UPDATE " + table.getKey() + " SET " + preserve.column + "=? WHERE " + preserve.key + "=?", row);
                        }
                    }
                    copy.setTransactionSuccessful();
                } finally {
                    copy.endTransaction();
                }
            }
        }
        return Room.databaseBuilder(context, klass, name);
    }
}
