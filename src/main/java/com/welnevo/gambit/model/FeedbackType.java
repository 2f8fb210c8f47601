package com.welnevo.gambit.model;

/**
 * A kind of feedback the user can pick: id is sent, name and description are shown.
 */
public class FeedbackType {
    private final String id;
    private final String name;
    private final String description;

    public FeedbackType(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
