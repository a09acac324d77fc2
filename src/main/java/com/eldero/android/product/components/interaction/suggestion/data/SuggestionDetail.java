package com.eldero.android.product.components.interaction.suggestion.data;

/**
 * One solicitation as SuggestionParser reads it: its title and its HTML body.
 */
public class SuggestionDetail {
    private String title;
    private String content;

    public SuggestionDetail(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
