/*
 * Declares an abstract ItemClickListener type that adds no members, leaving implementation to
 * subclasses.
 */
package app.list;

import listeners.ItemClickListener;

public abstract class EmptyListener implements ItemClickListener {
}
