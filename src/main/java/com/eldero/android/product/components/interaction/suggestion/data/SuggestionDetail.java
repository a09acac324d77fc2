package com.eldero.android.product.components.interaction.suggestion.data;

/**
 * One solicitation as SuggestionParser reads it: its id (in a list), its title and its HTML body.
 */
public class SuggestionDetail {
    private String id;
    private String title;
    private String content;

    public SuggestionDetail(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public SuggestionDetail(String id, String title, String content) {
        this(title, content);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
