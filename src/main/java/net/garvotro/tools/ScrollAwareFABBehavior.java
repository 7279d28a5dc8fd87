package net.garvotro.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * This behavior will hide or show a Material Design Floating Action Button when the user
 * scrolls up or down.
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout needs this two-argument constructor to create the behavior from a layout
     * attribute. The arguments are not used.
     */
    @SuppressWarnings("unused")
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    /**
     * Hides the floating action button when scrolling down and shows it again when scrolling up.
     * @param coordinatorLayout the parent layout providing nested scroll context
     * @param child the FAB view being scrolled
     * @param target the view being scrolled
     * @param dxConsumed horizontal scroll delta consumed
     * @param dyConsumed vertical scroll delta consumed (drives show/hide logic)
     * @param dxUnconsumed horizontal scroll delta passed up
     * @param dyUnconsumed vertical scroll delta passed up
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Super runs first so the base behavior still handles the scroll.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Positive dyConsumed means the content moved toward its end. The visibility checks avoid
        // repeated hide or show calls while the button is already in that state.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // INVISIBLE keeps the button in nested scroll dispatch so it can be shown again.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

    /**
     * Accepts vertical nested scrolls; other axes are left to the default behavior.
     * @param coordinatorLayout the parent CoordinatorLayout
     * @param child the view with this behavior
     * @param directTargetChild the direct child that initiated the scroll
     * @param target the target view of the nested scroll
     * @param nestedScrollAxes the axes of nested scroll events to accept
     * @return {@code true} if the nested scroll is accepted
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only an exact vertical axis value is accepted here. Anything else, including combined
        // axes, is decided by the base behavior. When this returns false, onNestedScroll is not
        // called for that scroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
