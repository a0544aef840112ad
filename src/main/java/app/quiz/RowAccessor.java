/*
 * Maps a column number to one of twenty integer fields of a row fetched through
 * RowAccessorImpl.getFlQuestion.
 */
package app.quiz;

public interface RowAccessor {
  public final static class RowAccessors {

    /**
     * Returns the value of the given column (1 to 20) of the row at {@code index},
     * or -1 for any other column.
     */
    public static int getColumnValue(
      final RowAccessor obj, final int index, final int column) {
      // Each case fetches the row anew and reads one field; e.g. column 7 returns col7 of the row
      // at index. The cast throws ClassCastException for any other RowAccessor.
      return switch (column) {
        case 1 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col1;
        case 2 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col2;
        case 3 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col3;
        case 4 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col4;
        case 5 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col5;
        case 6 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col6;
        case 7 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col7;
        case 8 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col8;
        case 9 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col9;
        case 10 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col10;
        case 11 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col11;
        case 12 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col12;
        case 13 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col13;
        case 14 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col14;
        case 15 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col15;
        case 16 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col16;
        case 17 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col17;
        case 18 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col18;
        case 19 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col19;
        case 20 ->
          ((RowAccessorImpl) obj).getFlQuestion(index).col20;
        // A column outside 1 to 20 returns -1 before any cast or database query.
        default ->
          -1;
      };
    }

  }
}
