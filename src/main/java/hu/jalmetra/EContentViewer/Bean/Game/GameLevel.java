package hu.jalmetra.EContentViewer.Bean.Game;

import java.util.List;

/** A level of a game, with the messages shown for the score ranges reached on it. */
public class GameLevel {

    private final int id;
    private final String name;
    private final List<Message> messages;

    public GameLevel(int id, String name, List<Message> messages) {
        this.id = id;
        this.name = name;
        this.messages = messages;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Message> getMessages() {
        return messages;
    }

    /** The message for scores from..to, both inclusive. */
    public static class Message {
        public int from;
        public int to;
        public String message;

        public Message(int from, int to, String message) {
            this.from = from;
            this.to = to;
            this.message = message;
        }
    }
}
