/*
 * Holds a table name with column and value arrays; the arrays are kept as passed, not copied.
 */
package app.quiz;

public final class TableUpdate {

    public final String table;

    public final String[] columns;

    public final String[] values;

    public TableUpdate(String table, String[] columns, String[] values) {
        super();
        this.table = table;
        this.columns = columns;
        this.values = values;
    }
}
