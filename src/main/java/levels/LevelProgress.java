package levels;

/**
 * Progress of the free-game levels shown in the result screen's popup: percent of the way to the
 * next level (-1 when a trial game was just unlocked) and the points goal of that level.
 */
public class LevelProgress {
    /**
     * Because of the -1 flag, percent is not always in 0 to 100.
     */
    public final int percent;
    public final int goal;

    public LevelProgress(int percent, int goal) {
        this.percent = percent;
        this.goal = goal;
    }
}
