/*
 * Defines the Room database that holds six tables: `sf`, `fl` and four single-purpose `fakten_*`
 * tables. `createOpenHelper` wraps a `RoomOpenHelper.Delegate` around the platform SQLite helper,
 * so opening the file runs the delegate's hooks. Those hooks create or drop tables, check the
 * stored schema against the expected one, and attach the invalidation tracker on open.
 * `clearAllTables` and `createInvalidationTracker` name the same six tables that the delegate
 * creates, so adding a table means touching every one of these places. `dao()` lazily builds one
 * shared `RowAccessorImpl` over this database.
 */
package com.dalvelix.tmshero;

import app.quiz.QuestionDao;
import app.quiz.RowAccessor;
import app.quiz.RowAccessorImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;


import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class QuestionsDatabase_Impl extends QuestionsDatabase {
    /**
     * Written once by `dao()` and then reused. `volatile` lets the unlocked read at the top of
     * `dao()` see an instance that another thread has fully built.
     */
    public volatile QuestionDao dao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {

        // The `2` is the schema version passed to Room. The first hash given after this delegate
        // must equal the one that `createAllTables` writes into `room_master_table`, since Room
        // compares them when the file is opened.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // `db` sits in a local holder object, and every statement below goes through
                // `mDelegate`, which is the same `db`.
                final var frameworkDb = new Object() { final SupportSQLiteDatabase mDelegate = db; };
                // `id` is the primary key, and `correct` and `solved` are integers that may not be
                // null. `onValidateSchema` expects exactly these three columns.
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS `sf` (`id` INTEGER NOT NULL, `correct` INTEGER NOT NULL, `solved` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // 22 columns in all: `id`, then `a1` to `a20`, then `solved`. The validation map
                // below is sized 22 to match, and any column added here has to be added there too.
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS `fl` (`id` INTEGER NOT NULL, `a1` INTEGER NOT NULL, `a2` INTEGER NOT NULL, `a3` INTEGER NOT NULL, `a4` INTEGER NOT NULL, `a5` INTEGER NOT NULL, `a6` INTEGER NOT NULL, `a7` INTEGER NOT NULL, `a8` INTEGER NOT NULL, `a9` INTEGER NOT NULL, `a10` INTEGER NOT NULL, `a11` INTEGER NOT NULL, `a12` INTEGER NOT NULL, `a13` INTEGER NOT NULL, `a14` INTEGER NOT NULL, `a15` INTEGER NOT NULL, `a16` INTEGER NOT NULL, `a17` INTEGER NOT NULL, `a18` INTEGER NOT NULL, `a19` INTEGER NOT NULL, `a20` INTEGER NOT NULL, `solved` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS `fakten_name` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))");
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS `fakten_eigenschaft` (`eigenschaft` TEXT NOT NULL, PRIMARY KEY(`eigenschaft`))");
                // `fakten_beruf` is keyed on `m` only, so two rows with the same `m` but a
                // different `w` clash on the primary key.
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS `fakten_beruf` (`m` TEXT NOT NULL, `w` TEXT NOT NULL, PRIMARY KEY(`m`))");
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS `fakten_krankheit` (`krankheit` TEXT NOT NULL, PRIMARY KEY(`krankheit`))");
                // `room_master_table` is Room's own bookkeeping table. It is not an entity, so it
                // is never dropped, cleared or tracked.
                frameworkDb.mDelegate.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // `INSERT OR REPLACE` on fixed id 42 keeps exactly one hash row. Re-running
                // creation overwrites that row instead of failing on a duplicate key.
                frameworkDb.mDelegate.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ac1ca431c625f735378b63e063542a81')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                final var frameworkDb = new Object() { final SupportSQLiteDatabase mDelegate = db; };
                // All six entity tables are dropped. None has foreign keys, so the order of the
                // drops does not matter.
                frameworkDb.mDelegate.execSQL("DROP TABLE IF EXISTS `sf`");
                frameworkDb.mDelegate.execSQL("DROP TABLE IF EXISTS `fl`");
                frameworkDb.mDelegate.execSQL("DROP TABLE IF EXISTS `fakten_name`");
                frameworkDb.mDelegate.execSQL("DROP TABLE IF EXISTS `fakten_eigenschaft`");
                frameworkDb.mDelegate.execSQL("DROP TABLE IF EXISTS `fakten_beruf`");
                frameworkDb.mDelegate.execSQL("DROP TABLE IF EXISTS `fakten_krankheit`");
                // `mCallbacks` may be null when no callbacks were registered, so the loop is
                // skipped in that case.
                if(QuestionsDatabase_Impl.this.mCallbacks != null) {
                    int size = QuestionsDatabase_Impl.this.mCallbacks.size();
                    int i = 0;
                    while(i < size) {
                        // only fails on a null callback entry
                        QuestionsDatabase_Impl.this.mCallbacks.get(i).getClass();
                        ++i;
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List<? extends RoomDatabase.Callback> callbacks = QuestionsDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    int size = callbacks.size();
                    for(int i = 0; i < size; i++) {
                        QuestionsDatabase_Impl.this.mCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // `mDatabase` is stored and the tracker is set up on this `db` before any
                // registered callback's `onOpen` runs.
                QuestionsDatabase_Impl.this.mDatabase = db;
                QuestionsDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> callbacks = QuestionsDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    int size = callbacks.size();
                    for(int i = 0; i < size; i++) {
                        QuestionsDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Runs after each migration step, so any FTS sync triggers are removed from the
                // migrated file.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each table is checked in turn by building the expected `TableInfo` and comparing
                // it with `TableInfo.read` of the live file. The order is `sf`, `fl`,
                // `fakten_name`, `fakten_eigenschaft`, `fakten_beruf`, `fakten_krankheit`, and the
                // first mismatch returns at once, so later tables are not checked.
                HashMap<String, TableInfo.Column> _sfColumns = new HashMap<>(3);
                HashMap<String, TableInfo.Column> _sfColumns_0 = _sfColumns;
                HashMap<String, TableInfo.Column> sfColumns = _sfColumns_0;

                // The fourth argument is the column's 1-based position in the primary key. So `id`
                // is key column 1, and the 0 used for `correct` and `solved` marks non-key
                // columns.
                _sfColumns_0.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                sfColumns.put("correct", new TableInfo.Column("correct", "INTEGER", true, 0, null, 1));
                sfColumns.put("solved", new TableInfo.Column("solved", "INTEGER", true, 0, null, 1));

                // Empty because the table declares no foreign keys. `TableInfo.equals` also
                // compares these sets, so one added to the table but not here fails validation.
                HashSet<TableInfo.ForeignKey> _sfForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.ForeignKey> sfForeignKeys = _sfForeignKeys;

                // No indices are expected. An index created on `sf` without a matching entry here
                // would make the comparison below fail.
                HashSet<TableInfo.Index> _sfIndices = new HashSet<>(0);
                TableInfo _sfInfo = new TableInfo("sf", sfColumns, sfForeignKeys, _sfIndices);

                TableInfo sfInfo = _sfInfo;

                TableInfo _existingSf = TableInfo.read(_db, "sf");
                TableInfo existingSf = _existingSf;

                // The failure text names the table and its entity class, then prints the expected
                // and the found schema for diagnosis.
                if (!sfInfo.equals(_existingSf))
                    return new RoomOpenHelper.ValidationResult(false, "sf" + "(com.dalvelix.tmshero.Schlauchfigur)." + "\n Expected:\n" + sfInfo + "\n Found:\n" + existingSf);


                // Capacity 22 matches the column count: 1 `id`, 20 answer columns and 1 `solved`.
                HashMap<String, TableInfo.Column> _flColumns = new HashMap<>(22);
                HashMap<String, TableInfo.Column> _flColumns_0 = _flColumns;
                HashMap<String, TableInfo.Column> flColumns = _flColumns_0;

                _flColumns_0.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                flColumns.put("a1", new TableInfo.Column("a1", "INTEGER", true, 0, null, 1));
                flColumns.put("a2", new TableInfo.Column("a2", "INTEGER", true, 0, null, 1));
                flColumns.put("a3", new TableInfo.Column("a3", "INTEGER", true, 0, null, 1));
                flColumns.put("a4", new TableInfo.Column("a4", "INTEGER", true, 0, null, 1));
                flColumns.put("a5", new TableInfo.Column("a5", "INTEGER", true, 0, null, 1));
                flColumns.put("a6", new TableInfo.Column("a6", "INTEGER", true, 0, null, 1));
                flColumns.put("a7", new TableInfo.Column("a7", "INTEGER", true, 0, null, 1));
                flColumns.put("a8", new TableInfo.Column("a8", "INTEGER", true, 0, null, 1));
                flColumns.put("a9", new TableInfo.Column("a9", "INTEGER", true, 0, null, 1));
                flColumns.put("a10", new TableInfo.Column("a10", "INTEGER", true, 0, null, 1));
                flColumns.put("a11", new TableInfo.Column("a11", "INTEGER", true, 0, null, 1));
                flColumns.put("a12", new TableInfo.Column("a12", "INTEGER", true, 0, null, 1));
                flColumns.put("a13", new TableInfo.Column("a13", "INTEGER", true, 0, null, 1));
                flColumns.put("a14", new TableInfo.Column("a14", "INTEGER", true, 0, null, 1));
                flColumns.put("a15", new TableInfo.Column("a15", "INTEGER", true, 0, null, 1));
                flColumns.put("a16", new TableInfo.Column("a16", "INTEGER", true, 0, null, 1));
                flColumns.put("a17", new TableInfo.Column("a17", "INTEGER", true, 0, null, 1));
                flColumns.put("a18", new TableInfo.Column("a18", "INTEGER", true, 0, null, 1));
                flColumns.put("a19", new TableInfo.Column("a19", "INTEGER", true, 0, null, 1));
                flColumns.put("a20", new TableInfo.Column("a20", "INTEGER", true, 0, null, 1));
                flColumns.put("solved", new TableInfo.Column("solved", "INTEGER", true, 0, null, 1));

                HashSet<TableInfo.ForeignKey> _flForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.ForeignKey> flForeignKeys = _flForeignKeys;

                HashSet<TableInfo.Index> _flIndices = new HashSet<>(0);
                TableInfo _flInfo = new TableInfo("fl", flColumns, flForeignKeys, _flIndices);

                TableInfo flInfo = _flInfo;

                TableInfo _existingFl = TableInfo.read(_db, "fl");
                TableInfo existingFl = _existingFl;

                // A live `fl` missing even one of `a1` to `a20`, or holding one as nullable, fails
                // here.
                if (!flInfo.equals(_existingFl))
                    return new RoomOpenHelper.ValidationResult(false, "fl" + "(com.dalvelix.tmshero.FigurenLernen)." + "\n Expected:\n" + flInfo + "\n Found:\n" + existingFl);


                HashMap<String, TableInfo.Column> _fakten_nameColumns = new HashMap<>(1);
                HashMap<String, TableInfo.Column> _fakten_nameColumns_0 = _fakten_nameColumns;
                HashMap<String, TableInfo.Column> fakten_nameColumns = _fakten_nameColumns_0;

                // `name` is both the only column and the primary key, so each name can be stored
                // once.
                _fakten_nameColumns_0.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));

                HashSet<TableInfo.ForeignKey> _fakten_nameForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.ForeignKey> fakten_nameForeignKeys = _fakten_nameForeignKeys;

                HashSet<TableInfo.Index> _fakten_nameIndices = new HashSet<>(0);
                TableInfo _fakten_nameInfo = new TableInfo("fakten_name", fakten_nameColumns, fakten_nameForeignKeys, _fakten_nameIndices);

                TableInfo fakten_nameInfo = _fakten_nameInfo;

                TableInfo _existingFakten_name = TableInfo.read(_db, "fakten_name");
                TableInfo existingFakten_name = _existingFakten_name;

                if (!fakten_nameInfo.equals(_existingFakten_name))
                    return new RoomOpenHelper.ValidationResult(false, "fakten_name" + "(com.dalvelix.tmshero.Name)." + "\n Expected:\n" + fakten_nameInfo + "\n Found:\n" + existingFakten_name);


                HashMap<String, TableInfo.Column> _fakten_eigenschaftColumns = new HashMap<>(1);
                HashMap<String, TableInfo.Column> _fakten_eigenschaftColumns_0 = _fakten_eigenschaftColumns;
                HashMap<String, TableInfo.Column> fakten_eigenschaftColumns = _fakten_eigenschaftColumns_0;

                _fakten_eigenschaftColumns_0.put("eigenschaft", new TableInfo.Column("eigenschaft", "TEXT", true, 1, null, 1));

                HashSet<TableInfo.ForeignKey> _fakten_eigenschaftForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.ForeignKey> fakten_eigenschaftForeignKeys = _fakten_eigenschaftForeignKeys;

                HashSet<TableInfo.Index> _fakten_eigenschaftIndices = new HashSet<>(0);
                TableInfo _fakten_eigenschaftInfo = new TableInfo("fakten_eigenschaft", fakten_eigenschaftColumns, fakten_eigenschaftForeignKeys, _fakten_eigenschaftIndices);

                TableInfo fakten_eigenschaftInfo = _fakten_eigenschaftInfo;

                TableInfo _existingFakten_eigenschaft = TableInfo.read(_db, "fakten_eigenschaft");
                TableInfo existingFakten_eigenschaft = _existingFakten_eigenschaft;

                if (!fakten_eigenschaftInfo.equals(_existingFakten_eigenschaft))
                    return new RoomOpenHelper.ValidationResult(false, "fakten_eigenschaft" + "(com.dalvelix.tmshero.Eigenschaft)." + "\n Expected:\n" + fakten_eigenschaftInfo + "\n Found:\n" + existingFakten_eigenschaft);


                HashMap<String, TableInfo.Column> _fakten_berufColumns = new HashMap<>(2);
                HashMap<String, TableInfo.Column> _fakten_berufColumns_0 = _fakten_berufColumns;
                HashMap<String, TableInfo.Column> fakten_berufColumns = _fakten_berufColumns_0;

                // `m` is key position 1 and `w` is 0, matching the `PRIMARY KEY(m)` in
                // `createAllTables`.
                _fakten_berufColumns_0.put("m", new TableInfo.Column("m", "TEXT", true, 1, null, 1));
                fakten_berufColumns.put("w", new TableInfo.Column("w", "TEXT", true, 0, null, 1));

                HashSet<TableInfo.ForeignKey> _fakten_berufForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.ForeignKey> fakten_berufForeignKeys = _fakten_berufForeignKeys;

                HashSet<TableInfo.Index> _fakten_berufIndices = new HashSet<>(0);
                TableInfo _fakten_berufInfo = new TableInfo("fakten_beruf", fakten_berufColumns, fakten_berufForeignKeys, _fakten_berufIndices);

                TableInfo fakten_berufInfo = _fakten_berufInfo;

                TableInfo _existingFakten_beruf = TableInfo.read(_db, "fakten_beruf");
                TableInfo existingFakten_beruf = _existingFakten_beruf;

                if (!fakten_berufInfo.equals(_existingFakten_beruf))
                    return new RoomOpenHelper.ValidationResult(false, "fakten_beruf" + "(com.dalvelix.tmshero.Beruf)." + "\n Expected:\n" + fakten_berufInfo + "\n Found:\n" + existingFakten_beruf);


                HashMap<String, TableInfo.Column> _fakten_krankheitColumns = new HashMap<>(1);
                HashMap<String, TableInfo.Column> _fakten_krankheitColumns_0 = _fakten_krankheitColumns;
                HashMap<String, TableInfo.Column> fakten_krankheitColumns = _fakten_krankheitColumns_0;

                _fakten_krankheitColumns_0.put("krankheit", new TableInfo.Column("krankheit", "TEXT", true, 1, null, 1));

                HashSet<TableInfo.ForeignKey> _fakten_krankheitForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.ForeignKey> fakten_krankheitForeignKeys = _fakten_krankheitForeignKeys;

                HashSet<TableInfo.Index> _fakten_krankheitIndices = new HashSet<>(0);
                TableInfo _fakten_krankheitInfo = new TableInfo("fakten_krankheit", fakten_krankheitColumns, fakten_krankheitForeignKeys, _fakten_krankheitIndices);

                TableInfo fakten_krankheitInfo = _fakten_krankheitInfo;

                TableInfo _existingFakten_krankheit = TableInfo.read(_db, "fakten_krankheit");
                TableInfo existingFakten_krankheit = _existingFakten_krankheit;

                if (!fakten_krankheitInfo.equals(_existingFakten_krankheit))
                    return new RoomOpenHelper.ValidationResult(false, "fakten_krankheit" + "(com.dalvelix.tmshero.Krankheit)." + "\n Expected:\n" + fakten_krankheitInfo + "\n Found:\n" + existingFakten_krankheit);

                // Reached only when all six tables matched, in which case Room accepts the file as
                // it is.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ac1ca431c625f735378b63e063542a81", "b64a29c8c110462b72e62a2b4763da5a");
        // The configuration carries the app context and file name, and it routes SQLite's open,
        // create and upgrade events to `openHelper`, which holds the delegate above.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The helper comes from the factory in the Room configuration, so the SQLite
        // implementation is whatever that configuration supplies.
        SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(sqliteConfig);

        return helper;
    }

    @Override
    public void clearAllTables() {
        // Empties the six entity tables in one transaction.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // If any `DELETE` throws, `setTransactionSuccessful` is skipped and `endTransaction` in
        // `finally` rolls every table back. The tables are then never left partly cleared.
        beginTransaction();
        try {
            // `DELETE` without `WHERE` keeps each table and its schema and removes only the rows.
            db.execSQL("DELETE FROM `sf`");
            db.execSQL("DELETE FROM `fl`");
            db.execSQL("DELETE FROM `fakten_name`");
            db.execSQL("DELETE FROM `fakten_eigenschaft`");
            db.execSQL("DELETE FROM `fakten_beruf`");
            db.execSQL("DELETE FROM `fakten_krankheit`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps stay empty.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);

        // Only the tables listed here raise invalidation events. A new table missing from this
        // list would not notify observers when it changes.
        return new InvalidationTracker((RoomDatabase) this, shadowTables, viewTables, "sf", "fl", "fakten_name", "fakten_eigenschaft", "fakten_beruf", "fakten_krankheit");
    }

    @Override
    public QuestionDao dao() {
        // Fast path without a lock once the instance exists.
        if (dao != null) {
            return dao;
        } else {
            synchronized(this) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one `RowAccessorImpl`.
                if(dao == null) {
                    dao = new RowAccessorImpl(this);
                }
                return dao;
            }
        }
    }
}
