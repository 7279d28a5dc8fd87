package app.list;

import listener.ItemClickListener;

/**
 * Adds no members; it carries only what ItemClickListener itself defines.
 */
public class EmptyListener implements ItemClickListener {
}
