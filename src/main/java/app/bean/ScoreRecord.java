/*
 * Holds a score, a level and a text line, each stored as its setter receives it.
 */
package app.bean;

public class ScoreRecord {
    private int score;

    private int level;

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
