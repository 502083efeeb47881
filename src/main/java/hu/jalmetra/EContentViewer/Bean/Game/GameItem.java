package hu.jalmetra.EContentViewer.Bean.Game;

import java.util.List;

/** An item of a game: on each level it is played as one task of a game type. */
public class GameItem {

    private final int id;
    private final String name;
    private final List<TaskToLevel> taskToLevels;
    private boolean completed;

    public GameItem(int id, String name, List<TaskToLevel> taskToLevels) {
        this.id = id;
        this.name = name;
        this.taskToLevels = taskToLevels;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TaskToLevel> getTaskToLevels() {
        return taskToLevels;
    }

    /** The task of this item on the level, or null. */
    public TaskToLevel getTask(int levelId) {
        for (TaskToLevel t : taskToLevels) {
            if (t.gameLevelId == levelId) return t;
        }
        return null;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public static class TaskToLevel {
        public int gameLevelId;
        public int gameTaskId;
        public int gameType;

        public TaskToLevel(int gameLevelId, int gameTaskId, int gameType) {
            this.gameLevelId = gameLevelId;
            this.gameTaskId = gameTaskId;
            this.gameType = gameType;
        }
    }
}
