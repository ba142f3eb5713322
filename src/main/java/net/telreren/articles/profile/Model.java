/*
 * Plain mutable holder for one article row: setters store values without checks, the id stays 0
 * and strings stay null until set, and the date is kept as a string with no parsing.
 */
package net.telreren.articles.profile;

/**
 * One of a writer's articles in the profile list.
 */
public class Model {

    private int id;
    private String title;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
