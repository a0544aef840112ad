package app.quiz;

/**
 * One row of the fl table: the correct area (0 to 4) of each of the 20 questions on one figure set.
 */
public final class FlQuestion {
    public final int id;
    /**
     * col1 to col20 hold a1 to a20 of the row, in that order.
     */
    public final int col1, col2, col3, col4, col5, col6, col7, col8, col9, col10;
    public final int col11, col12, col13, col14, col15, col16, col17, col18, col19, col20;
    /**
     * How often this set has been picked; learnIndex prefers sets below the highest count.
     */
    public final int solved;

    public FlQuestion(int id, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11,
                      int a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19, int a20, int solved) {
        this.id = id;
        col1 = a1; col2 = a2; col3 = a3; col4 = a4; col5 = a5; col6 = a6; col7 = a7; col8 = a8; col9 = a9; col10 = a10;
        col11 = a11; col12 = a12; col13 = a13; col14 = a14; col15 = a15; col16 = a16; col17 = a17; col18 = a18;
        col19 = a19; col20 = a20;
        this.solved = solved;
    }
}
