package com.welnevo.gambit.misc;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Provides recent memo search history to the search view.
 */
public class MemoSearchHistoryProvider extends SearchRecentSuggestionsProvider {
    /**
     * Constructs this provider, and sets the base authority.
     */
    public MemoSearchHistoryProvider() {
        // The authority must match this provider's manifest entry. Only the query text is saved.
        setupSuggestions("com.example.MySuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
