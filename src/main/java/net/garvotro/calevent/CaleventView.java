/*
 * Draws and drives a scrollable, pinch-zoomable calendar grid: one column per day, each with a
 * header, hour lines, event rectangles and, while a pending item is selected, green free-slot
 * rectangles plus a popup describing that item. Pan and zoom live in scrollOffset and hourHeight.
 * Touches go through onTouchEvent to a scale detector, a gesture detector and a delayed long-press
 * runnable; these change scrollOffset, targetHourHeight or the dragged event and then request a
 * redraw. onDraw applies any pending zoom, clamps the scroll, asks the presenter for data in
 * 28-day batches and paints everything. One OverScroller handles flings and page snapping, and a
 * second one auto-scrolls while an event is dragged near an edge; computeScroll advances both.
 * setEventsPresenter and setCaleventActivityListener must be called before the first draw or
 * touch, because onDraw and the gesture code dereference both.
 */
package net.garvotro.calevent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import app.listener.CaleventListener;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.presenter.CaleventPresenter;
import app.ui.AttrIds;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.TimeFormatter;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.EventLongPressDialog;
import net.garvotro.dialogs.SpecialScheduleDialog;
import net.garvotro.units.NamedValue;
import net.garvotro.units.TextBlock;

import hirondelle.date4j.DateTime;

public class CaleventView extends View {

    /**
     * Holds three kinds of state: the finger's scroll direction (LEFT, RIGHT, VERTICAL), which
     * edge of a dragged event is being resized (TOP, BOTTOM, or NONE for a whole-event move), and
     * the axis of the drag auto-scroll (VERTICAL, HORIZONTAL).
     */
    enum ScrollDirection { NONE, LEFT, RIGHT, VERTICAL, HORIZONTAL, TOP, BOTTOM }

    private float monthTextHeight;
    private DateTime currentDay;
    private float smallTextHeight;
    private float eventTextHeight;
    /**
     * UTC milliseconds of the day being drawn in the current onDraw iteration; it keys both the
     * presenter's event map and dayEventCache, so it must be set before drawEvents, drawFreeSlots
     * and drawDayBackground run for that column.
     */
    private Long dayMillis;
    private float eventLabelHeight;
    private float hourLabelWidth;
    private float hourLabelHeight;
    private GestureDetectorCompat gestureDetector;
    CaleventListener listener;
    private ScaleGestureDetector scaleDetector;
    private OverScroller scroller;
    /**
     * Vertical distance from the touch point to the dragged event's top edge; it keeps the grip
     * point fixed while the event follows the finger.
     */
    private float dragTopOffset;
    /**
     * Fraction of the full 24-hour grid height under the pinch focus, between 0 and 1 when the
     * focus is inside the grid; applyPendingZoom uses it to keep that spot still while zooming.
     */
    private float scaleFocus;
    private float dragBottomOffset;
    private RectF topHandleRect;
    private RectF bottomHandleRect;
    /**
     * X position used to convert drag edges into dates while the edge auto-scroll moves the grid
     * under a stationary finger.
     */
    private float scrubX;
    /**
     * Passed to loadEventsAsync; any message it receives simply triggers a redraw, so asynchronous
     * loads become visible.
     */
    private Handler invalidateHandler;
    private Paint dayNumberPaint;
    private Paint weekdayPaint;
    private Paint todayWeekdayPaint;
    private CaleventPresenter eventsPresenter;
    private Paint countPaint;
    private RectF animatedRect;
    private Paint timeLabelPaint;
    private ItemRecord animatedEvent;
    private Paint gridPaint;
    private Paint todayGridPaint;
    private Paint linePaint;
    private Paint leftColumnPaint;
    private Paint headerPaint;
    private RectF popupRect;
    private float dayColumnWidth;
    private TextPaint eventTextPaint;
    private RectF newEventButtonRect;
    private TextPaint eventTimePaint;
    private float eventPadding;
    /**
     * visibleStartMinute and visibleEndMinute collect, for the frame being drawn, the widest
     * working-hour (or note-slot) range over the visible days; onDraw resets them to 1440 and 0,
     * and fitWorkTime reads them afterwards.
     */
    private int visibleStartMinute;
    private int visibleEndMinute;
    /**
     * Earliest start and latest end in minutes over all events of the drawn days, reset each frame
     * to 1440 and 0 and used by fitWorkTime.
     */
    private int earliestEventStart;
    private String[] monthNames;
    private int latestEventEnd;
    private float dayNumberHeight;
    /**
     * Direction locked by the current finger scroll; pendingScrollDirection is set only by a
     * qualifying fling and makes snapToDay advance a whole page instead of rounding.
     */
    private ScrollDirection scrollDirection;
    private ScrollDirection pendingScrollDirection;
    private int daysVisible;
    /**
     * Pan state in pixels. x is 0 when today's column sits at the left edge of the grid, and
     * positive x reveals earlier days; y is 0 or negative, and onDraw clamps it between
     * getHeight() - 24 * hourHeight - header height and 0.
     */
    private PointF scrollOffset;
    private float hourHeight;
    private float maxHourHeight;
    /**
     * Zoom requested by a pinch, fitWorkTime or onSizeChanged and applied on the next draw; -1
     * means no request is pending.
     */
    private float targetHourHeight;
    private Rect textBounds;
    private String[] weekdayNames;
    private String[] shortMonthNames;
    private String[] fullMonthNames;
    private DateTime today;
    /**
     * Current minute of the day, set only while today's column is drawn and -1 otherwise, so it
     * also tells whether the red now-line should be painted.
     */
    private int currentMinute;
    private DateTime chosenDay;
    /**
     * When true, the end of onDraw re-reads the leftmost visible day into chosenDay and schedules
     * a work-time fit.
     */
    private boolean needsRefresh;
    private boolean canUpdateChosenDate;
    private boolean needFitWorkTime;
    private GestureListener gestureListener;
    private ScaleListener scaleListener;
    /**
     * Pixel shift added to page boundaries: in 7-day mode it lines pages up with the configured
     * first weekday, and in 2 to 6 day modes it lines them up with the date passed to
     * scrollToDate.
     */
    float pendingScrollAdjust;
    private boolean scaling;
    private boolean firstScrollEvent;
    private float scrollEdgeZone;
    private float sideZone;
    private float minEdgeOffset;
    private float headerTopPadding;
    private float eventInsetTop;
    private float headerSpacing;
    private float headerBottomPadding;
    private float dayNumberTextSize;
    private float weekdayTextSize;
    private float countTextSize;
    private float countPadding;
    private float columnPadding;
    private float timeLabelPadding;
    Paint fillPaint;
    Paint eventPaint;
    private float dragCircleRadius;
    private float thinLineWidth;
    private int gridStrokeWidth;
    private float hourLabelOffset;
    private float dragHandleHeight;
    /**
     * Rebuilt on every draw from the event rectangles that overlap the grid; taps and long presses
     * hit-test against it.
     */
    private Map<RectF, ItemRecord> eventRects;
    /**
     * Free slots per day, keyed by day milliseconds, with bounds relative to the column's left
     * edge and the grid top without scrolling. Because those bounds are in pixels, the cache is
     * cleared on zoom, on a change of day count and when the selection changes.
     */
    private Map<Long, List<TextBlock>> dayEventCache;
    /**
     * Slots actually painted in the current frame, holding on-screen bounds so a tap can find the
     * slot under the finger.
     */
    private List<TextBlock> drawnEvents;
    /**
     * Day index, relative to today, around which the last 28-day batch was requested. The value
     * 99999 tells onDraw to drop all cached data and request it again.
     */
    private int loadedDayIndex;
    private RectF draggingRect;
    private ItemRecord draggingEvent;
    private boolean longPressActive;
    /**
     * Which part of the dragged event follows the finger: TOP or BOTTOM resizes that edge, and
     * NONE moves the whole event.
     */
    private ScrollDirection scrubEdge;
    private float eventInset;
    private OverScroller edgeScroller;
    private ScrollDirection edgeScrollDirection;
    /**
     * Auto-scroll speed in pixels per second, set to four hour heights so that a drag auto-scroll
     * covers four hours per second at any zoom.
     */
    private int edgeScrollDuration;
    /**
     * Screen y of the dragged event's top edge (dragStartY) and bottom edge (dragEndY), converted
     * to times with dateAt.
     */
    private float dragStartY;
    private float dragEndY;
    private final int longPressTimeout;
    private Handler longPressHandler;
    private LongPressRunnable longPressRunnable;
    /**
     * longPressWaiting is cleared by scrolling, a tap or lifting the finger so the pending
     * runnable does nothing; longPressFired records that it did run, so the following tap is
     * ignored.
     */
    private boolean longPressWaiting;
    private boolean longPressFired;
    /**
     * Set once a long press has opened a dialog or reported a slot click, which stops the rest of
     * that gesture from scrolling the grid.
     */
    private boolean dialogShown;
    /**
     * Placement animation: the popup rectangle moves toward the chosen slot in animationSteps
     * frames, using per-frame offsets for position and size.
     */
    private int animationStep;
    private int animationSteps;
    private PointF animationEndOffset;
    private PointF animationStartOffset;
    private float popupPadding;
    private float popupInnerPadding;
    private int eventCountForDay;
    /**
     * slotStep is the spacing between candidate slot starts, slotDuration the drawn slot height in
     * minutes, and minSlotDuration the shortest such duration computed in this frame, used by
     * fitWorkTime.
     */
    private int slotStep;
    private int slotDuration;
    private int minSlotDuration;
    /**
     * True while snapToDay's page animation runs; manual scrolling, vertical flings and pinch zoom
     * are ignored during it.
     */
    private boolean isAutoScrolling;
    /**
     * Minutes of buffer around titled events, read from the location each frame; it widens busy
     * ranges for slots and is shaded in the background.
     */
    private int eventPaddingMinutes;
    /**
     * Colors read from the location each frame; 0 turns the matching recoloring off in drawEvents.
     */
    private int outOfRangeColor;
    private int hiddenColor;
    /**
     * canFitWhenNew lets the automatic work-time fit run even while a pending item is selected,
     * and is cleared after each fit attempt. fitPending remembers a reload asked for during the
     * placement animation.
     */
    private boolean canFitWhenNew;
    private boolean fitPending;
    private Context context;

    public CaleventView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * True when the vertical span overlaps the area between the header bottom and the view bottom;
     * a span touching only an edge counts as hidden.
     */
    private boolean isVisibleRange(float top, float bottom) {
        return !(top >= getHeight()) && !(bottom <= getHeaderHeight());
    }

    /**
     * Clamps the requested zoom between fitting 24 hours into the grid and maxHourHeight, then
     * moves y so the pinch focus stays put. Example: scaleFocus 0.5 and 40 to 50 px per hour moves
     * noon down by 12 * 10 = 120 px, so y drops by 10 * 24 * 0.5 = 120. The slot cache is cleared
     * because its bounds are in pixels.
     */
    private void applyPendingZoom() {
        if (targetHourHeight != hourHeight) {
            float min = (getHeight() - getHeaderHeight()) / 24f;
            if (targetHourHeight < min) {
                targetHourHeight = min;
            } else if (targetHourHeight > maxHourHeight) {
                targetHourHeight = maxHourHeight;
            }
            scrollOffset.y = scrollOffset.y - (targetHourHeight - hourHeight) * 24f * scaleFocus;
            hourHeight = targetHourHeight;
            targetHourHeight = -1;
            edgeScrollDuration = (int) hourHeight * 4;
            clearEventCache();
        }
    }

    private void syncChosenDay() {
        // Samples a point 10 px inside the top-left corner of the grid, so the chosen day is the
        // leftmost visible column, and notifies the listener only when that day differs.
        DateTime newChosenDay = dateAt(getLeftColumnWidth() + 10f, getHeaderHeight() + 10f).getStartOfDay();
        if (!newChosenDay.equals(chosenDay)) {
            listener.onChosenDayChanged(newChosenDay);
            chosenDay = newChosenDay;
        }
    }

    /**
     * Recomputed on every call from paddings and measured text heights, so it follows any change
     * to the paints' text metrics.
     */
    private float getHeaderHeight() {
        return headerTopPadding + smallTextHeight + eventInsetTop + dayNumberHeight + headerSpacing + monthTextHeight + headerBottomPadding;
    }

    private float getLeftColumnWidth() {
        // Hour label width plus padding on both sides; updateLayout must have measured the label
        // first.
        return hourLabelWidth + columnPadding + columnPadding;
    }

    /**
     * Paints a band across the bottom fifth of the event, split into one square per unit whose
     * registered quantity, used as a color, differs from the event's own color. This only happens
     * with fewer than 7 days, when the event uses its own color and the location splits overlaps.
     */
    private void drawCalendarStripes(float left, float top, float right, float bottom, ItemRecord eventForDraw, Canvas canvas, boolean ownColor) {
        if (daysVisible < 7 && ownColor && eventsPresenter.getCalendar().getLocation().isSplitOverlaps()) {
            if (eventForDraw.getUnits().size() > 1) {
                int otherColorCount = 0;
                for (NamedValue block : eventForDraw.getUnits()) {
                    if (((MeasureItem) eventsPresenter.getUnitRegistry().getItemsById().get(block.getName())).getQuantity().intValue() != eventForDraw.getIndex()) {
                        otherColorCount++;
                    }
                }
                // The count falls back to 1 so the width division is safe; with zero differing
                // units the loop below draws nothing anyway. Example: 100 px wide, 1 px inset, 2
                // differing units gives squares 49 px wide.
                int stripeCount = otherColorCount != 0 ? otherColorCount : 1;
                float height = bottom - top;
                float squareWidth = (right - left - 2f * eventInset) / stripeCount;
                float stripesLeft = left + eventInset;
                float squareTop = bottom - eventInset - (height - eventInset * 2f) * 0.2f;
                float squareBottom = bottom - eventInset;
                // The squares reuse the fill's current alpha, so they fade together with a
                // translucent dragged or background event.
                int alpha = fillPaint.getAlpha();
                for (NamedValue block : eventForDraw.getUnits()) {
                    int eventColor = ((MeasureItem) eventsPresenter.getUnitRegistry().getItemsById().get(block.getName())).getQuantity();
                    if (eventColor != eventForDraw.getIndex()) {
                        eventPaint.setColor(eventColor);
                        eventPaint.setAlpha(alpha);
                        float squareRight = stripesLeft + squareWidth;
                        canvas.drawRect(stripesLeft, squareTop, squareRight, squareBottom, eventPaint);
                        stripesLeft = squareRight;
                    }
                }
            }
        }
    }

    /**
     * Lays out and draws the event's description inside the padded rectangle, reusing the layout
     * stored on the event when the size is unchanged and forceLayout is false. Nothing is drawn
     * when the inner box is narrower than 1 px or shorter than one label plus its padding.
     */
    private void drawEventText(ItemRecord event, RectF rect, Canvas canvas, boolean forceLayout, boolean ownColor) {
        float rectHeight = rect.bottom - rect.top;
        int height = (int) (rectHeight - eventPadding * 2f - eventInset * 2f);
        int width = (int) (rect.right - rect.left - eventPadding * 2f - eventInset * 2f);
        // When stripes take the bottom fifth, text is limited to the remaining 80 percent of the
        // height.
        if (daysVisible < 7 && ownColor && eventsPresenter.getCalendar().getLocation().isSplitOverlaps() && event.getUnits().size() > 1) {
            height = (int) (height * 0.8);
        }
        if (!(height < eventLabelHeight + eventPadding * 2f + eventInset * 2f) && width > 0) {
            // Sizes are compared after rounding to hundredths of a pixel, so tiny float
            // differences from scrolling still count as a match for the cached layout.
            if (event.getBounds() != null && Math.round(event.getBounds().height() * 100f) == Math.round(rect.height() * 100f)
                    && Math.round(event.getBounds().width() * 100f) == Math.round(rect.width() * 100f) && !forceLayout) {
                canvas.save();
                canvas.translate(rect.left + eventPadding + eventInset, rect.top + eventPadding + eventInset);
                event.getLayout().draw(canvas);
                canvas.restore();
            } else {
                SpannableStringBuilder eventText = SessionManager.getInstance().buildDescription(event, eventsPresenter.getCalendar().getLocation().getParsedSlotsValue());
                StaticLayout staticLayout = new StaticLayout(eventText, eventTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                // Average line height; when even one line does not fit, nothing is drawn and
                // nothing is cached.
                int textHeight = staticLayout.getHeight() / staticLayout.getLineCount();
                if (height >= textHeight) {
                    if (staticLayout.getHeight() > height) {
                        // Starts from as many lines as fit and ellipsizes the text to that many
                        // widths of characters, dropping one line per try until the layout fits.
                        // Example: 50 px available and 20 px lines starts at 2 lines, ellipsized
                        // to 2 * width pixels of text.
                        int lines = height / textHeight;
                        do {
                            staticLayout = new StaticLayout(TextUtils.ellipsize(eventText, eventTextPaint, lines * width,
                                    TextUtils.TruncateAt.END), eventTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                            lines--;
                        } while (staticLayout.getHeight() > height);
                    }
                    canvas.save();
                    canvas.translate(rect.left + eventPadding + eventInset, rect.top + eventPadding + eventInset);
                    staticLayout.draw(canvas);
                    canvas.restore();
                    // The rectangle and layout are stored only after a successful draw, and become
                    // the cache checked above on later frames.
                    event.setBounds(rect);
                    event.setLayout(staticLayout);
                }
            }
        }
    }

    /**
     * Paints every cached event of the day at dayMillis, records visible ones in eventRects for
     * hit-testing, counts type-one events for the header and widens the day's event range. Today's
     * now-minute must already be set by drawDayBackground for this frame.
     */
    private void drawEvents(Canvas canvas, int i, float leftOffset) {
        eventCountForDay = 0;
        if (eventsPresenter.getEventCacheMap().containsKey(dayMillis)) {
            for (ItemRecord event : (List<ItemRecord>) (List) eventsPresenter.getEventCacheMap().get(dayMillis)) {
                boolean ownColor;
                // With an out-of-range color set, every event of a past day (i < 0) and today's
                // events ending at or before now take that color. Other events use hiddenColor for
                // type-two records when it is set, and their own color otherwise.
                if (outOfRangeColor != 0 && i <= 0) {
                    if (i >= 0 && event.getEnd() > currentMinute) {
                        if (hiddenColor == 0 || !event.isTypeTwo()) {
                            fillPaint.setColor(event.getIndex());
                            ownColor = true;
                        } else {
                            fillPaint.setColor(hiddenColor);
                            ownColor = false;
                        }
                    } else {
                        fillPaint.setColor(outOfRangeColor);
                        ownColor = false;
                    }
                } else if (hiddenColor == 0 || !event.isTypeTwo()) {
                    fillPaint.setColor(event.getIndex());
                    ownColor = true;
                } else {
                    fillPaint.setColor(hiddenColor);
                    ownColor = false;
                }
                // Horizontal position and width come from the event's layout fractions of the
                // column, and the vertical span from its start and end minutes times pixels per
                // minute.
                float left = leftOffset + dayColumnWidth * event.getOffsetY();
                float top = scrollOffset.y + getHeaderHeight() + event.getCount() * (hourHeight / 60f);
                float right = left + dayColumnWidth * event.getScale();
                float bottom = scrollOffset.y + getHeaderHeight() + event.getEnd() * (hourHeight / 60f);
                if (isVisibleRange(top, bottom)) {
                    RectF eventRect = new RectF(left, top, right, bottom);
                    // The dragged event is painted translucent and becomes draggingRect. Its text
                    // is always laid out again because its size changes while dragging.
                    if (draggingEvent != null && event.equals(draggingEvent)) {
                        fillPaint.setAlpha(150);
                        canvas.drawRect(left + eventInset, top + eventInset, right - eventInset, bottom - eventInset, fillPaint);
                        drawCalendarStripes(left, top, right, bottom, event, canvas, ownColor);
                        draggingRect = eventRect;
                        drawEventText(event, eventRect, canvas, true, ownColor);
                        // Handles are shown once the initial long press is released or an edge is
                        // being resized. The touch areas are 28 dp tall, centered on each edge,
                        // and onDown tests against them.
                        if (!longPressActive || scrubEdge != ScrollDirection.NONE) {
                            fillPaint.setAlpha(255);
                            float handleHeight = AppUtils.dpToPx(28f);
                            float halfHandle = handleHeight / 2f;
                            topHandleRect = new RectF(left, top - halfHandle, right, top + halfHandle);
                            bottomHandleRect = new RectF(left, bottom - halfHandle, right, bottom + halfHandle);
                            float radius = AppUtils.dpToPx(4f);
                            float dotX = (right - left) / 2f + left;
                            canvas.drawCircle(dotX, top + eventInset, radius, fillPaint);
                            canvas.drawCircle(dotX, bottom - eventInset, radius, fillPaint);
                            fillPaint.setStyle(Paint.Style.STROKE);
                            fillPaint.setStrokeWidth(AppUtils.dpToPx(1f));
                            canvas.drawRect(left + eventInset, top + eventInset, right - eventInset, bottom - eventInset, fillPaint);
                            fillPaint.setStyle(Paint.Style.FILL);
                        }
                    } else {
                        boolean canDraw = true;
                        // While a pending item is selected, existing events are dimmed and
                        // type-two records are not painted, although they still enter eventRects
                        // below.
                        if (eventsPresenter.getSelectedEvent() != null) {
                            fillPaint.setAlpha(150);
                            if (event.isTypeTwo()) {
                                canDraw = false;
                            }
                        }
                        if (canDraw) {
                            canvas.drawRect(left + eventInset, top + eventInset, right - eventInset, bottom - eventInset, fillPaint);
                            drawCalendarStripes(left, top, right, bottom, event, canvas, ownColor);
                            drawEventText(event, eventRect, canvas, false, ownColor);
                        }
                    }
                    eventRects.put(eventRect, event);
                }
                // The count and min/max are taken over all of the day's events, including ones
                // scrolled out of view, so fitWorkTime sees the whole day.
                if (event.isTypeOne()) {
                    eventCountForDay++;
                }
                if (event.getCount() < earliestEventStart) {
                    earliestEventStart = event.getCount();
                }
                if (event.getEnd() > latestEventEnd) {
                    latestEventEnd = event.getEnd();
                }
            }
        }
    }

    /**
     * Shows the free start times for the selected pending item on this day, but only when an item
     * is selected and the day is today or later. Slots are computed once per day into
     * dayEventCache and then only re-positioned for scrolling.
     */
    private void drawFreeSlots(Canvas canvas, int day, float leftOffset) {
        boolean slotOverflowAllowed = eventsPresenter.getCalendar().getLocation().isOverflowAllowed();
        if (eventsPresenter.getSelectedEvent() != null && day >= 0) {
            int noteSlotStep = eventsPresenter.getCalendar().getLocation().getNoteSlotStep();
            boolean dayOff = eventsPresenter.isDayBlocked(currentDay);
            // Note mode applies to items with an empty title when the location has a positive note
            // step: the location's note range replaces working hours, sets the visible range and
            // ignores the blocked-day flag.
            boolean noteSlots = eventsPresenter.getSelectedEvent().isTitleEmpty() && noteSlotStep > 0;
            int slotStart;
            int slotsEnd;
            if (noteSlots) {
                slotStart = eventsPresenter.getCalendar().getLocation().getNoteSlotStart();
                slotsEnd = eventsPresenter.getCalendar().getLocation().getNoteSlotEnd();
                visibleStartMinute = slotStart;
                visibleEndMinute = slotsEnd;
                dayOff = false;
            } else {
                slotStart = 0;
                slotsEnd = 0;
            }
            if (!dayOff && eventsPresenter.getAvailableDays().contains(currentDay.getWeekDay())) {
                List<TextBlock> slots;
                if (!dayEventCache.containsKey(dayMillis)) {
                    slots = new ArrayList<>();
                    dayEventCache.put(dayMillis, slots);
                    Map<String, Integer> breakTime = null;
                    List<Map<String, Integer>> extraBreaks;
                    if (noteSlots) {
                        slotStep = noteSlotStep;
                        extraBreaks = null;
                    } else {
                        Map<String, Integer> workTime = eventsPresenter.getDayColors(currentDay);
                        breakTime = eventsPresenter.getDayHighlight(currentDay);
                        // Extra breaks are checked only when a main break exists, the same rule
                        // the background shading follows.
                        extraBreaks = breakTime != null ? eventsPresenter.getWorkHours(currentDay) : null;
                        slotStart = workTime.get("s").intValue();
                        slotsEnd = workTime.get("e").intValue();
                        slotStep = eventsPresenter.getCalendar().getLocation().getSlotLengthFor(currentDay.getWeekDay());
                    }
                    // On today the first candidate is rounded up to the next step after now.
                    // Example: start 540, now 607, step 15: (607 - 540) % 15 = 7, so the start
                    // becomes 607 + 8 = 615; an exact multiple starts at now itself.
                    if (day == 0) {
                        int now = currentMinute;
                        if (slotStart < now) {
                            if ((now - slotStart) % slotStep > 0) {
                                slotStart = now + (slotStep - (now - slotStart) % slotStep);
                            } else {
                                slotStart = now;
                            }
                        }
                    }
                    // The drawn height is capped at one step, but collisions are tested against
                    // the full length of the pending item, so a long item still needs its whole
                    // span free.
                    int pendingDuration = eventsPresenter.getSelectedEvent().getEnd() - eventsPresenter.getSelectedEvent().getCount();
                    int duration = slotStep;
                    if (pendingDuration < duration) {
                        duration = pendingDuration;
                    }
                    slotDuration = duration;
                    minSlotDuration = duration >= minSlotDuration ? minSlotDuration : duration;
                    for (; slotStart < slotsEnd; slotStart += slotStep) {
                        float top = getHeaderHeight() + slotStart * (hourHeight / 60f);
                        float bottom = getHeaderHeight() + (slotDuration + slotStart) * (hourHeight / 60f);
                        RectF slotRect = new RectF(0f, top, dayColumnWidth, bottom);
                        int busyUntil = 0;
                        boolean busy = false;
                        if (eventsPresenter.getEventCacheMap().containsKey(dayMillis)) {
                            for (ItemRecord event : (List<ItemRecord>) (List) eventsPresenter.getEventCacheMap().get(dayMillis)) {
                                if (event.isTypeOne()) {
                                    int padding = event.isTitleEmpty() ? 0 : eventPaddingMinutes;
                                    // An active event blocks a candidate when the two ranges
                                    // overlap after the event is widened by the padding; events
                                    // with an empty title get no padding.
                                    if (slotStart < event.getEnd() + padding && event.getCount() - padding < slotStart + pendingDuration) {
                                        busyUntil = event.getEnd() + padding;
                                        busy = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (!busy && breakTime != null) {
                            if (slotStart < breakTime.get("e").intValue() && breakTime.get("s").intValue() < slotStart + pendingDuration) {
                                busyUntil = breakTime.get("e").intValue();
                                busy = true;
                            }
                            if (!busy && extraBreaks != null) {
                                for (Map<String, Integer> extraBreak : extraBreaks) {
                                    if (slotStart < extraBreak.get("e").intValue()
                                            && extraBreak.get("s").intValue() < slotStart + pendingDuration) {
                                        busyUntil = extraBreak.get("e");
                                        busy = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // Unless overflow is allowed, the item must end by the end of the working
                        // range.
                        if (!busy && slotStart + pendingDuration > slotsEnd && !slotOverflowAllowed) {
                            busyUntil = slotsEnd;
                            busy = true;
                        }
                        if (!busy) {
                            // The slot key is the day's UTC midnight plus the start minute in
                            // milliseconds; the tap handler and drawSlotText read the time back
                            // from it in UTC.
                            Long slotTime = currentDay.getMilliseconds(TimeZone.getTimeZone("UTC")) + slotStart * 60 * 1000;
                            slots.add(new TextBlock(slotTime, slotRect));
                        } else {
                            // jump past the blocking interval
                            slotStart = busyUntil - slotStep;
                        }
                    }
                } else {
                    slots = dayEventCache.get(dayMillis);
                }
                fillPaint.setColor(Color.rgb(0, 174, 9));
                if (slots.size() > 0) {
                    for (TextBlock slot : slots) {
                        // Cached bounds are column-relative and unscrolled, so each frame shifts
                        // them by the column's left edge and by y into measured bounds.
                        slot.setMeasuredBounds(new RectF(slot.getBounds().left + leftOffset, slot.getBounds().top + scrollOffset.y,
                                slot.getBounds().right + leftOffset, slot.getBounds().bottom + scrollOffset.y));
                        if (isVisibleRange(slot.getMeasuredBounds().top, slot.getMeasuredBounds().bottom)) {
                            drawnEvents.add(slot);
                            canvas.drawRect(slot.getMeasuredBounds().left + eventInset, slot.getMeasuredBounds().top + eventInset,
                                    slot.getMeasuredBounds().right - eventInset, slot.getMeasuredBounds().bottom - eventInset, fillPaint);
                            // The label test uses the unscrolled height; a slot needs room for one
                            // time line plus the inset and twice the padding on each side.
                            if (eventTextHeight + eventInset * 2f + eventPadding * 4f <= slot.getBounds().height()) {
                                drawSlotText(slot, canvas);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the slot's start time, formatted from the UTC key, inside the slot, using the same
     * size-matched layout cache and line-shrinking ellipsis as drawEventText.
     */
    private void drawSlotText(TextBlock slot, Canvas canvas) {
        int height = (int) (slot.getMeasuredBounds().height() - eventPadding * 2f - eventInset * 2f);
        int width = (int) (slot.getMeasuredBounds().width() - eventPadding * 2f - eventInset * 2f);
        if (slot.getCachedBounds() != null && Math.round(slot.getCachedBounds().height() * 100f) == Math.round(slot.getMeasuredBounds().height() * 100f)
                && Math.round(slot.getCachedBounds().width() * 100f) == Math.round(slot.getMeasuredBounds().width() * 100f)) {
            canvas.save();
            canvas.translate(slot.getMeasuredBounds().left + eventPadding + eventInset, slot.getMeasuredBounds().top + eventPadding + eventInset);
            slot.getLayout().draw(canvas);
            canvas.restore();
        } else {
            DateTime slotTime = DateTime.forInstant(slot.getKey(), TimeZone.getTimeZone("UTC"));
            String text = TimeFormatter.formatTime(slotTime.getHour().intValue() * 60 + slotTime.getMinute().intValue());
            StaticLayout staticLayout = new StaticLayout(text, eventTimePaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int textHeight = staticLayout.getHeight() / staticLayout.getLineCount();
            if (height >= textHeight) {
                if (staticLayout.getHeight() > height) {
                    int lines = height / textHeight;
                    do {
                        staticLayout = new StaticLayout(TextUtils.ellipsize(text, eventTimePaint, lines * width, TextUtils.TruncateAt.END),
                                eventTimePaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                        lines--;
                    } while (staticLayout.getHeight() > height);
                }
                canvas.save();
                canvas.translate(slot.getMeasuredBounds().left + eventPadding + eventInset, slot.getMeasuredBounds().top + eventPadding + eventInset);
                staticLayout.draw(canvas);
                canvas.restore();
                slot.setCachedBounds(slot.getMeasuredBounds());
                slot.setLayout(staticLayout);
            }
        }
    }

    /**
     * When an item is selected, draws a dark translucent box under the header with a bold action
     * line and a second line of detail, plus a close box at the top right. Otherwise popupRect
     * becomes null, which other methods read as "no popup".
     */
    private void drawNewItemPopup(Canvas canvas) {
        if (eventsPresenter.getSelectedEvent() != null) {
            ItemRecord pendingEvent = eventsPresenter.getSelectedEvent();
            popupRect = new RectF(getLeftColumnWidth() + popupPadding, getHeaderHeight() + popupPadding, getWidth() - popupPadding,
                    getHeaderHeight() + popupPadding * 2f);
            fillPaint.setColor(Color.argb(170, 0, 0, 0));
            SpannableStringBuilder itemText = new SpannableStringBuilder();
            boolean isNote = pendingEvent.isTitleEmpty();
            String str = "";
            if (isNote) {
                // Selected positions 1, 2, 4 and 3 pick the action word for notes; any other value
                // leaves the prefix empty.
                if (eventsPresenter.getSelectedPosition() == 1) {
                    str = App.getAppContext().getResources().getString(R.string.string_new_note);
                } else if (eventsPresenter.getSelectedPosition() == 2) {
                    str = App.getAppContext().getResources().getString(R.string.calevent_note_copy);
                } else if (eventsPresenter.getSelectedPosition() == 4) {
                    str = App.getAppContext().getResources().getString(R.string.calevent_copy_multiple);
                } else if (eventsPresenter.getSelectedPosition() == 3) {
                    str = App.getAppContext().getResources().getString(R.string.calevent_note_transfer);
                }
                // 19 dp are kept free on the first line so the text does not run under the close
                // box.
                CharSequence popupText1 = TextUtils.ellipsize(str + ": " + TimeFormatter.formatDuration(pendingEvent.span()), eventTextPaint,
                        popupRect.width() - popupInnerPadding * 2f - AppUtils.dpToPx(19f), TextUtils.TruncateAt.END);
                CharSequence mainText = TextUtils.ellipsize(pendingEvent.getLabel().replaceAll("[\n\r]", " "), eventTextPaint,
                        popupRect.width() - popupInnerPadding * 2f, TextUtils.TruncateAt.END);
                // The bold span covers the action word, clipped to the ellipsized length so it
                // never passes the end of the text.
                int popupTextEnd = str.length() > popupText1.length() ? popupText1.length() : str.length();
                itemText.append(popupText1);
                itemText.setSpan(new StyleSpan(Typeface.BOLD), 0, popupTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemText.append("\n");
                itemText.append(mainText);
            } else {
                if (eventsPresenter.getSelectedPosition() == 1) {
                    str = App.getAppContext().getResources().getString(R.string.string_new_event);
                } else if (eventsPresenter.getSelectedPosition() == 2) {
                    str = App.getAppContext().getResources().getString(R.string.calevent_event_copy);
                } else if (eventsPresenter.getSelectedPosition() == 4) {
                    str = App.getAppContext().getResources().getString(R.string.calevent_copy_multiple);
                } else if (eventsPresenter.getSelectedPosition() == 3) {
                    str = App.getAppContext().getResources().getString(R.string.calevent_event_transfer);
                }
                String str1 = eventsPresenter.getUnitName(pendingEvent.getTitle());
                CharSequence popupText1 = TextUtils.ellipsize(str + ": " + str1 + " (" + TimeFormatter.formatDuration(pendingEvent.span()) + ")",
                        eventTextPaint, popupRect.width() - popupInnerPadding * 2f - AppUtils.dpToPx(19f), TextUtils.TruncateAt.END);
                CharSequence mainText = TextUtils.ellipsize(eventsPresenter.formatUnitNames(pendingEvent.getUnits()), eventTextPaint,
                        popupRect.width() - popupInnerPadding * 2f, TextUtils.TruncateAt.END);
                // For events the bold part is the action word, ": " and the unit name, so its
                // length is both lengths plus 2, clipped the same way.
                int popupTextEnd = str.length() + str1.length() + 2 > popupText1.length() ? popupText1.length()
                        : str.length() + str1.length() + 2;
                itemText.append(popupText1);
                itemText.setSpan(new StyleSpan(Typeface.BOLD), 0, popupTextEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemText.append("\n");
                itemText.append(mainText);
            }
            int textWidth = (int) (popupRect.right - popupRect.left - popupInnerPadding * 2f);
            StaticLayout staticLayout = new StaticLayout(itemText, eventTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // The box is first built two paddings tall only to give a width; here its bottom grows
            // to fit the laid-out text.
            popupRect.bottom = getHeaderHeight() + popupPadding + popupInnerPadding * 2f + staticLayout.getHeight();
            canvas.drawRect(popupRect, fillPaint);
            fillPaint.setColor(Color.argb(255, 0, 0, 0));
            // A square as tall as the popup at its right end; a tap inside it calls onPopupClose.
            newEventButtonRect = new RectF(popupRect.right - popupRect.height(), popupRect.top, popupRect.right,
                    popupRect.height() + popupRect.top);
            RectF closeRect = new RectF(popupRect.right - AppUtils.dpToPx(19f), popupRect.top + AppUtils.dpToPx(2f),
                    popupRect.right - AppUtils.dpToPx(2f), popupRect.top + AppUtils.dpToPx(19f));
            canvas.drawRect(closeRect, fillPaint);
            fillPaint.setColor(Color.rgb(255, 255, 255));
            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(AppUtils.dpToPx(2f));
            float xSize = AppUtils.dpToPx(4f);
            canvas.drawLine(closeRect.left + xSize, closeRect.top + xSize, closeRect.right - xSize, closeRect.bottom - xSize, fillPaint);
            canvas.drawLine(closeRect.right - xSize, closeRect.top + xSize, closeRect.left + xSize, closeRect.bottom - xSize, fillPaint);
            fillPaint.setStyle(Paint.Style.FILL);
            canvas.save();
            canvas.translate(popupRect.left + popupInnerPadding, popupRect.top + popupInnerPadding);
            staticLayout.draw(canvas);
            canvas.restore();
        } else {
            popupRect = null;
        }
    }

    /**
     * Sets the header, day number and count colors for the column, then shades the grid: past days
     * get a neutral header only, blocked days a red theme, and other days a green theme with the
     * working range in white. It also widens the visible minute range and sets currentMinute when
     * the column is today.
     */
    private void drawDayBackground(Canvas canvas, int day, float left) {
        if (day < 0) {
            headerPaint.setColor(Color.rgb(250, 250, 250));
            dayNumberPaint.setColor(Color.rgb(0, 0, 0));
            countPaint.setColor(Color.argb(180, 77, 77, 77));
        } else if (eventsPresenter.isDayBlocked(currentDay)) {
            if (day != 0) {
                headerPaint.setColor(Color.rgb(254, 238, 230));
                dayNumberPaint.setColor(Color.rgb(224, 83, 107));
                countPaint.setColor(Color.argb(220, 224, 83, 107));
            } else {
                headerPaint.setColor(Color.rgb(224, 83, 107));
                dayNumberPaint.setColor(Color.rgb(255, 255, 255));
                countPaint.setColor(Color.argb(220, 255, 255, 255));
                fillPaint.setColor(Color.rgb(225, 225, 225));
                // On a blocked today the whole column is greyed, and the now-minute is still
                // recorded so the red now-line appears.
                canvas.drawRect(left, getHeaderHeight(), left + dayColumnWidth, getHeight(), fillPaint);
                DateTime date = DateTime.now(TimeZone.getDefault());
                currentMinute = date.getHour().intValue() * 60 + date.getMinute().intValue();
            }
        } else {
            if (day != 0) {
                headerPaint.setColor(Color.rgb(246, 254, 230));
                dayNumberPaint.setColor(Color.rgb(63, 150, 6));
                countPaint.setColor(Color.argb(220, 63, 150, 6));
            } else {
                headerPaint.setColor(Color.rgb(63, 150, 6));
                dayNumberPaint.setColor(Color.rgb(255, 255, 255));
                countPaint.setColor(Color.argb(220, 255, 255, 255));
            }
            Map<String, Integer> map = eventsPresenter.getDayColors(currentDay);
            int freeSlotsStart = map.get("s").intValue();
            int freeSlotsEnd = map.get("e").intValue();
            if (day == 0) {
                DateTime date = DateTime.now(TimeZone.getDefault());
                int minute = date.getHour().intValue() * 60 + date.getMinute().intValue();
                currentMinute = minute;
                // On today the white range starts at now, or at the range end when now is past it.
                // Example: range 540..1080 at minute 700 gives white from 700 to 1080 over the
                // grey column.
                if (freeSlotsStart < minute) {
                    freeSlotsStart = minute >= freeSlotsEnd ? freeSlotsEnd : minute;
                }
                fillPaint.setColor(Color.rgb(225, 225, 225));
                canvas.drawRect(left, getHeaderHeight(), left + dayColumnWidth, getHeight(), fillPaint);
            }
            fillPaint.setColor(Color.WHITE);
            canvas.drawRect(left, scrollOffset.y + getHeaderHeight() + freeSlotsStart / 60f * hourHeight, left + dayColumnWidth,
                    scrollOffset.y + getHeaderHeight() + freeSlotsEnd / 60f * hourHeight, fillPaint);
            // Break and extra break ranges are painted over the white range in a slightly darker
            // grey on other days and the column grey on today.
            Map<String, Integer> nonSchedule = eventsPresenter.getDayHighlight(currentDay);
            if (nonSchedule != null) {
                if (day != 0) {
                    fillPaint.setColor(Color.rgb(235, 235, 235));
                } else {
                    fillPaint.setColor(Color.rgb(225, 225, 225));
                }
                float buf = scrollOffset.y + getHeaderHeight();
                canvas.drawRect(left, nonSchedule.get("s").intValue() / 60f * hourHeight + buf, left + dayColumnWidth,
                        scrollOffset.y + getHeaderHeight() + nonSchedule.get("e").intValue() / 60f * hourHeight, fillPaint);
                List<Map<String, Integer>> extraNonSchedules = eventsPresenter.getWorkHours(currentDay);
                if (extraNonSchedules != null) {
                    for (Map<String, Integer> extraNonSchedule : extraNonSchedules) {
                        buf = scrollOffset.y + getHeaderHeight();
                        canvas.drawRect(left, extraNonSchedule.get("s").intValue() / 60f * hourHeight + buf, left + dayColumnWidth,
                                scrollOffset.y + getHeaderHeight() + extraNonSchedule.get("e").intValue() / 60f * hourHeight, fillPaint);
                    }
                }
            }
            // The range is widened after today's clipping, so a fit on today starts near the
            // current time.
            if (freeSlotsStart < visibleStartMinute) {
                visibleStartMinute = freeSlotsStart;
            }
            if (freeSlotsEnd > visibleEndMinute) {
                visibleEndMinute = freeSlotsEnd;
            }
            // Padding around titled active events is shaded, matching the widened busy ranges used
            // for slots.
            if (eventPaddingMinutes > 0 && eventsPresenter.getEventCacheMap().containsKey(dayMillis)) {
                List<ItemRecord> eventsForDay = (List) eventsPresenter.getEventCacheMap().get(dayMillis);
                if (day != 0) {
                    fillPaint.setColor(Color.rgb(235, 235, 235));
                } else {
                    fillPaint.setColor(Color.rgb(225, 225, 225));
                }
                for (ItemRecord event : eventsForDay) {
                    if (event.isTypeOne() && !event.isTitleEmpty()) {
                        float buf = scrollOffset.y + getHeaderHeight();
                        canvas.drawRect(left, (event.getCount() - eventPaddingMinutes) * (hourHeight / 60f) + buf, left + dayColumnWidth,
                                scrollOffset.y + getHeaderHeight() + (event.getEnd() + eventPaddingMinutes) * (hourHeight / 60f), fillPaint);
                    }
                }
            }
        }
    }

    /**
     * A running drag is finished first so the edited event is saved before the caches holding it
     * are dropped.
     */
    private void resetEvents() {
        if (draggingEvent != null) {
            finishDragging();
        }
        eventsPresenter.clearEventCache();
        eventsPresenter.clearSchedules();
        clearEventCache();
    }

    /**
     * Converts a screen point to a date and time. x is pulled inside the grid first, then the day
     * index is -ceil((scroll.x - (x - left)) / column width). Example: scroll.x 0, column 100 px,
     * x 150 px into the grid gives -ceil(-1.5) = 1, tomorrow.
     */
    private DateTime dateAt(float x, float y) {
        if (x <= getLeftColumnWidth()) {
            x = getLeftColumnWidth() + minEdgeOffset;
        } else if (x >= getWidth()) {
            x = getWidth() - minEdgeOffset;
        }
        int daysFromToday = (int) -Math.ceil((scrollOffset.x - (x - getLeftColumnWidth())) / dayColumnWidth);
        float offsetFromTop = y - scrollOffset.y - getHeaderHeight();
        int hoursFromTop = (int) (offsetFromTop / hourHeight);
        // Minutes are rounded, so a value of 60 can occur; plus carries it into the hour.
        int minutesFromTop = Math.round((offsetFromTop - hoursFromTop * hourHeight) * 60f / hourHeight);
        return today.plusDays(daysFromToday).plus(0, 0, 0, hoursFromTop, minutesFromTop, 0, 0, DateTime.DayOverflow.LastDay);
    }

    /**
     * Scans the visible columns for the one containing x and returns its date, or null when x
     * falls in none of them.
     */
    private DateTime dayAt(float x) {
        int daysFromToday = (int) -Math.ceil(scrollOffset.x / dayColumnWidth);
        float offset = scrollOffset.x + dayColumnWidth * daysFromToday + getLeftColumnWidth();
        for (int i = daysFromToday; i <= daysVisible + daysFromToday; i++) {
            if (x >= offset && x <= dayColumnWidth + offset) {
                return today.plusDays(i);
            }
            offset += dayColumnWidth;
        }
        return null;
    }

    /**
     * Animates x to the nearest page boundary, a page being daysVisible columns offset by
     * pendingScrollAdjust. After a fling, floor or ceil moves one page in the fling direction; the
     * 0.01 ensures an already aligned page still moves. Example: page 700, x -910, LEFT fling
     * gives floor(-1.31) = -2, so the scroll is -490 to x -1400.
     */
    private void snapToDay() {
        double temp = (scrollOffset.x - pendingScrollAdjust) / (dayColumnWidth * daysVisible);
        if (pendingScrollDirection != ScrollDirection.NONE) {
            if (pendingScrollDirection == ScrollDirection.LEFT) {
                temp = Math.floor(temp - 0.01d);
            } else if (pendingScrollDirection == ScrollDirection.RIGHT) {
                temp = Math.ceil(temp + 0.01d);
            }
        } else {
            // All three branches round the same way, so without a fling the offset settles on the
            // nearest page.
            if (scrollDirection == ScrollDirection.LEFT) {
                temp = Math.round(temp);
            } else if (scrollDirection == ScrollDirection.RIGHT) {
                temp = Math.round(temp);
            } else {
                temp = Math.round(temp);
            }
        }
        int newX = (int) -(scrollOffset.x - (temp * (dayColumnWidth * daysVisible)));
        newX = newX + (int) pendingScrollAdjust;
        if (newX != 0) {
            isAutoScrolling = true;
            // Marks the scroll so computeScroll sets needsRefresh once it ends, which updates the
            // chosen day.
            setCanUpdateChosenDate(true);
            scroller.forceFinished(true);
            scroller.startScroll((int) scrollOffset.x, (int) scrollOffset.y, newX, 0);
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            isAutoScrolling = false;
        }
        pendingScrollDirection = ScrollDirection.NONE;
        scrollDirection = ScrollDirection.NONE;
        firstScrollEvent = false;
    }

    /**
     * Creates the detectors, scrollers and header paints, measures the header text heights and
     * finally calls updateLayout. The constructor calls it last because it reads the sizes set
     * there.
     */
    private void initPaints() {
        invalidateHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                CaleventView.this.invalidate();
            }
        };
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        // Built-in long press is disabled; LongPressRunnable, armed in onTouchEvent, delivers long
        // presses instead.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new OverScroller(getContext(), new LinearOutSlowInInterpolator());
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        dayNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayNumberPaint.setTextSize(dayNumberTextSize);
        dayNumberPaint.setTextAlign(Paint.Align.CENTER);
        // Sample strings give the text heights that getHeaderHeight adds up: "00" for the day
        // number, a weekday name for the second line and "0" for the count line.
        dayNumberPaint.getTextBounds("00", 0, 2, textBounds);
        dayNumberHeight = textBounds.height();
        weekdayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekdayPaint.setTextSize(weekdayTextSize);
        weekdayPaint.setTextAlign(Paint.Align.CENTER);
        weekdayPaint.setColor(Color.rgb(90, 90, 90));
        String weekdaySample = weekdayNames[1];
        weekdayPaint.getTextBounds(weekdaySample, 0, weekdaySample.length(), textBounds);
        monthTextHeight = textBounds.height();
        todayWeekdayPaint = new Paint(weekdayPaint);
        todayWeekdayPaint.setColor(Color.rgb(255, 255, 255));
        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setTextSize(countTextSize);
        countPaint.setTextAlign(Paint.Align.RIGHT);
        countPaint.setColor(Color.argb(200, 80, 80, 80));
        countPaint.getTextBounds("0", 0, 1, textBounds);
        smallTextHeight = textBounds.height();
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(Color.rgb(215, 215, 215));
        todayGridPaint = new Paint(gridPaint);
        todayGridPaint.setColor(Color.rgb(205, 205, 205));
        leftColumnPaint = new Paint();
        leftColumnPaint.setColor(Color.rgb(255, 255, 255));
        headerPaint = new Paint();
        eventPadding = AppUtils.dpToPx(2f);
        updateLayout();
    }

    /**
     * Ends a running placement animation at once and adds the animated event to its day without a
     * redraw.
     */
    public void commitAnimatedEvent() {
        if (animatedRect != null) {
            animationStep = 0;
            animatedRect = null;
            addEventToDay(animatedEvent, false);
        }
    }

    /**
     * Long press in the header on today or a later day opens the special schedule dialog when the
     * feature allows it. In the grid it places the pending item from the popup, opens the dialog
     * for an event, or reports a time slot.
     */
    public void handleLongPress(float x, float y) {
        if (x > getLeftColumnWidth() && y < getHeaderHeight()) {
            DateTime day = dayAt(x);
            if (day.getMilliseconds(TimeZone.getTimeZone("UTC")) >= today.getMilliseconds(TimeZone.getTimeZone("UTC")) && FeatureGates.canEditMasterProfile()) {
                new SpecialScheduleDialog(listener.getActivityContext(), eventsPresenter, eventsPresenter.getCachedDay(day), day).showDialog();
            }
        }
        if (x > getLeftColumnWidth() && y > getHeaderHeight()) {
            if (popupRect != null && popupRect.contains(x, y)) {
                if (AppUtils.checkNotPaid(listener.getActivityContext(), eventsPresenter.getCalendar())) {
                    animatedEvent = eventsPresenter.getSelectedEvent().clone();
                    int duration = animatedEvent.span();
                    DateTime dayDateTime = dateAt(x, y);
                    animatedEvent.setTimestamp(dayDateTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                    animatedEvent.incrementHits();
                    // The copy is centered on the pressed time. Example: press at 600 with 60
                    // minutes gives 570..630; at 20 it would start at -10, so it becomes 0..60;
                    // the end is capped at 1440.
                    int startTimeMinutes = dayDateTime.getHour().intValue() * 60 + dayDateTime.getMinute().intValue() - duration / 2;
                    int endTimeMinutes = startTimeMinutes + duration;
                    if (startTimeMinutes < 0) {
                        endTimeMinutes = duration;
                        startTimeMinutes = 0;
                    }
                    endTimeMinutes = endTimeMinutes > 1440 ? 1440 : endTimeMinutes;
                    animatedEvent.setCount(startTimeMinutes);
                    animatedEvent.setEnd(endTimeMinutes);
                    animatedEvent.applyProfile(eventsPresenter.getCalendar());
                    animatedEvent.recalculate();
                    animatedEvent.setSelected(false);
                    // A transferred event left its old place as type 0; placed, it is live again.
                    animatedEvent.markTypeOne();
                    eventsPresenter.saveEvent(animatedEvent, false);
                    addEventToDay(animatedEvent, false);
                    // The placed event goes straight into drag mode with the grip in its middle,
                    // so the same finger can move it.
                    setDraggingEvent(animatedEvent);
                    dragTopOffset = hourHeight / 60f * duration / 2f;
                    dragBottomOffset = hourHeight / 60f * duration / 2f;
                    eventsPresenter.clearSelectedEvent();
                    clearEventCache();
                    invalidate();
                }
            } else if (draggingEvent == null && popupRect == null) {
                boolean detectorFound = false;
                for (Map.Entry<RectF, ItemRecord> entry : eventRects.entrySet()) {
                    if (!entry.getKey().contains(x, y)) {
                        continue;
                    }
                    if (FeatureGates.canEditEvents()) {
                        if (!entry.getValue().isSelected()) {
                            dialogShown = true;
                            new EventLongPressDialog(listener.getActivityContext(), eventsPresenter, entry.getValue()).showDialog();
                        } else {
                            NotificationHelper.showToast(listener.getActivityContext().getResources().getString(R.string.events_no_edit_calendar_event));
                        }
                    }
                    detectorFound = true;
                    break;
                }
                if (!detectorFound) {
                    dialogShown = true;
                    listener.onTimeSlotClick(dateAt(x, y));
                }
            }
        }
    }

    /**
     * Meant for periodic calls: on a date rollover it moves today, re-aligns the pages, scrolls to
     * the new day and notifies the listener, and it redraws in every case.
     */
    public void checkDateChange() {
        DateTime newToday = DateTime.today(TimeZone.getDefault());
        if (!today.equals(newToday)) {
            today = newToday;
            updateToday();
            scrollToDate(newToday);
            listener.onTodayChanged(newToday);
        }
        invalidate();
    }

    /**
     * Requires a dragged event. It stops any edge auto-scroll, saves the event, updates its
     * reminders, clears its cached text bounds so it is laid out again, and clears all drag state;
     * type-one events also get a reminder sent.
     */
    public void finishDragging() {
        if (!edgeScroller.isFinished()) {
            edgeScrollDirection = ScrollDirection.NONE;
            edgeScroller.forceFinished(true);
        }
        draggingEvent.incrementHits();
        eventsPresenter.saveEvent(draggingEvent, true);
        ReminderFormatter.updateReminders(draggingEvent);
        draggingEvent.setBounds(null);
        if (draggingEvent.isTypeOne()) {
            SessionManager.getInstance().sendReminder(1, draggingEvent, listener.getActivityContext(), null);
        }
        topHandleRect = null;
        bottomHandleRect = null;
        scrubEdge = ScrollDirection.NONE;
        draggingRect = null;
        draggingEvent = null;
    }

    /**
     * During the placement animation the reload is deferred through fitPending, which the
     * animation's last frame picks up.
     */
    public void reloadDays(boolean invalidate) {
        if (animatedRect == null) {
            // forces a reload on the next draw
            loadedDayIndex = 99999;
            if (invalidate) {
                invalidate();
            }
        } else {
            fitPending = true;
        }
    }

    /**
     * Adds the event to its day's list in the presenter cache, creating the list if needed, and
     * re-runs prepareEvents on the whole list.
     */
    public void addEventToDay(ItemRecord event, boolean invalidate) {
        if (!eventsPresenter.getEventCacheMap().containsKey(event.getTimestamp())) {
            eventsPresenter.getEventCacheMap().put(event.getTimestamp(), new ArrayList<>());
        }
        ((List) eventsPresenter.getEventCacheMap().get(event.getTimestamp())).add(event);
        eventsPresenter.prepareEvents((List) eventsPresenter.getEventCacheMap().get(event.getTimestamp()));
        if (invalidate) {
            invalidate();
        }
    }

    public void scrollToChosenDay() {
        // numDaysFrom(today) is positive for past days, and positive x shows earlier days, so the
        // chosen day becomes the leftmost column. Example: yesterday gives 1, so x equals one
        // column width.
        int dayDifference = chosenDay.numDaysFrom(today);
        scrollOffset.x = dayDifference * dayColumnWidth;
    }

    /**
     * Recomputes the column width and replaces the previous page shift with a new one. Example in
     * 7-day mode: weekday 4 with first weekday 2 shifts by 2 columns, putting weekday 2 at the
     * left; weekday 1 gives -1, which wraps to 6. Three or fewer columns use full month names.
     */
    public void updateToday() {
        updateColumnWidth();
        float adjust = pendingScrollAdjust;
        if (adjust != 0f) {
            scrollOffset.x -= adjust;
            pendingScrollAdjust = 0f;
        }
        // In 7-day mode the grid is shifted so pages begin on AppUtils.getFirstDayOfWeek2(). A
        // non-positive difference wraps by 7 columns, so the shift is always to a later column.
        if (daysVisible == 7 && today.getWeekDay().intValue() != AppUtils.getFirstDayOfWeek2()) {
            int dow = today.getWeekDay().intValue() - AppUtils.getFirstDayOfWeek2();
            if (dow > 0) {
                pendingScrollAdjust = dayColumnWidth * dow;
            } else {
                pendingScrollAdjust = dayColumnWidth * (dow + 7);
            }
            scrollOffset.x += pendingScrollAdjust;
        }
        if (daysVisible <= 3) {
            monthNames = fullMonthNames;
        } else {
            monthNames = shortMonthNames;
        }
    }

    public void setVisibleDays(int newDaysVisible, DateTime newDate) {
        int oldDaysVisible = daysVisible;
        if (oldDaysVisible != newDaysVisible) {
            // Leaving 7-day mode while today is visible and no date is given scrolls to today
            // rather than to the chosen day.
            if (oldDaysVisible == 7 && currentMinute != -1 && newDate == null) {
                newDate = today;
            }
            daysVisible = newDaysVisible;
            updateToday();
            scrollToDate(newDate == null ? chosenDay : newDate);
            clearEventCache();
            AppPreferences.setDefaultVisibleDays(daysVisible);
        }
    }

    /**
     * Order matters: text metrics set the left column width, which sets the column width used to
     * place the chosen day before the data is reloaded.
     */
    public void refreshLayout() {
        updateLayout();
        updateToday();
        scrollToChosenDay();
        reloadDays(true);
    }

    public void updateColumnWidth() {
        // Depends on the view's width, so before layout the result is not meaningful;
        // onSizeChanged recomputes it through updateToday.
        dayColumnWidth = (getWidth() - getLeftColumnWidth()) / daysVisible;
    }

    /**
     * Re-runs prepareEvents on the dragged event's day after its times change within the same day.
     */
    public void arrangeDraggingDay() {
        if (draggingEvent != null) {
            eventsPresenter.prepareEvents((List) eventsPresenter.getEventCacheMap().get(draggingEvent.getTimestamp()));
        }
    }

    /**
     * Advances both scrollers. The main one copies its position while running; once it has
     * stopped, a pending LEFT or RIGHT fling starts the page snap, otherwise auto-scrolling ends.
     * The edge scroller moves the grid during a drag and moves the event with it.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        boolean finished = scroller.isFinished();
        Integer intZero = 0;
        if (finished) {
            if (pendingScrollDirection != ScrollDirection.LEFT && pendingScrollDirection != ScrollDirection.RIGHT) {
                isAutoScrolling = false;
            } else {
                snapToDay();
            }
            // Once a snap scroll has ended, the next draw re-reads the chosen day.
            if (scroller.isFinished() && canUpdateChosenDate) {
                setCanUpdateChosenDate(false);
                needsRefresh = true;
            }
        } else if (scroller.computeScrollOffset()) {
            scrollOffset.y = scroller.getCurrY();
            scrollOffset.x = scroller.getCurrX();
            ViewCompat.postInvalidateOnAnimation(this);
        }
        if (edgeScroller.computeScrollOffset()) {
            // Resizing the top edge keeps the bottom anchored to the grid by moving it with the
            // scroll delta while the finger holds the top still; the bottom edge works the other
            // way round.
            if (scrubEdge == ScrollDirection.TOP) {
                dragEndY += edgeScroller.getCurrY() - scrollOffset.y;
            } else if (scrubEdge == ScrollDirection.BOTTOM) {
                dragStartY += edgeScroller.getCurrY() - scrollOffset.y;
            }
            scrollOffset.y = edgeScroller.getCurrY();
            scrollOffset.x = edgeScroller.getCurrX();
            int duration = draggingEvent.getEnd() - draggingEvent.getCount();
            // The event is kept within the day without changing its length; resizing below 10
            // minutes of height stops the auto-scroll.
            if (dragStartY - scrollOffset.y - getHeaderHeight() < 0f) {
                dragStartY = scrollOffset.y + getHeaderHeight();
                dragEndY = dragStartY + duration * (hourHeight / 60f);
            }
            if (dragEndY - scrollOffset.y - getHeaderHeight() > hourHeight * 24f) {
                dragEndY = hourHeight * 24f + scrollOffset.y + getHeaderHeight();
                dragStartY = dragEndY - duration * (hourHeight / 60f);
            }
            float minHeight = hourHeight / 60f * 10f;
            if (dragEndY - dragStartY < minHeight) {
                if (scrubEdge == ScrollDirection.TOP) {
                    dragStartY = dragEndY - minHeight;
                } else if (scrubEdge == ScrollDirection.BOTTOM) {
                    dragEndY = dragStartY + minHeight;
                }
                edgeScroller.forceFinished(true);
            }
            DateTime startTime = dateAt(scrubX, dragStartY);
            DateTime endTime = dateAt(scrubX, dragEndY);
            // diff is the start minute's remainder modulo the profile time step. Example: 10:07 is
            // 607, and 607 % 15 gives 7. Only a non-zero remainder is passed to minus.
            int diff = (startTime.getHour().intValue() * 60 + startTime.getMinute().intValue()) % eventsPresenter.getCalendar().getLocation().getSlotLength().intValue();
            int diffEnd = (endTime.getHour().intValue() * 60 + endTime.getMinute().intValue()) % eventsPresenter.getCalendar().getLocation().getSlotLength().intValue();
            if (scrubEdge == ScrollDirection.NONE && diff > 0) {
                startTime = startTime.minus(intZero, intZero, intZero, intZero, diff, intZero, intZero, DateTime.DayOverflow.FirstDay);
                endTime = endTime.minus(intZero, intZero, intZero, intZero, diff, intZero, intZero, DateTime.DayOverflow.FirstDay);
            } else if (scrubEdge == ScrollDirection.TOP && diff > 0) {
                startTime = startTime.minus(intZero, intZero, intZero, intZero, diff, intZero, intZero, DateTime.DayOverflow.FirstDay);
            } else if (scrubEdge == ScrollDirection.BOTTOM && diffEnd > 0) {
                endTime = endTime.minus(intZero, intZero, intZero, intZero, diffEnd, intZero, intZero, DateTime.DayOverflow.FirstDay);
            }
            draggingEvent.setCount(startTime.getHour().intValue() * 60 + startTime.getMinute().intValue());
            int endTime1 = endTime.getHour().intValue() * 60 + endTime.getMinute().intValue();
            // An end time of midnight is read as 1440, the end of the same day, and spans under 10
            // minutes are stretched to 10.
            endTime1 = endTime1 == 0 ? 1440 : endTime1;
            draggingEvent.setEnd(endTime1);
            if (draggingEvent.span() < 10) {
                draggingEvent.setEnd(draggingEvent.getCount() + 10);
            }
            long newDayMillis = startTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
            // Moving the whole event onto another day's date moves it between day lists; resizing
            // never changes the day.
            if (draggingEvent.getTimestamp().longValue() != newDayMillis && scrubEdge == ScrollDirection.NONE) {
                removeEventFromDay(draggingEvent);
                draggingEvent.setTimestamp(newDayMillis);
                addEventToDay(draggingEvent, false);
            } else {
                arrangeDraggingDay();
            }
            if (edgeScroller.isFinished()) {
                // After a horizontal page auto-scroll, the chosen day is re-read and x is set to
                // put it exactly at the left edge.
                if (edgeScrollDirection == ScrollDirection.HORIZONTAL) {
                    syncChosenDay();
                    scrollToChosenDay();
                }
                edgeScrollDirection = ScrollDirection.NONE;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public DateTime getChosenDay() {
        return chosenDay;
    }

    public ItemRecord getDraggingEvent() {
        return draggingEvent;
    }

    /**
     * Callers can send it any message to get a redraw on the thread that built the view.
     */
    public Handler getInvalidateHandler() {
        return invalidateHandler;
    }

    /**
     * Clears only the free-slot cache; the presenter's event data stays.
     */
    public void clearEventCache() {
        dayEventCache.clear();
    }

    /**
     * Removes the entry with the same id from the event's day list; an emptied day loses its map
     * entry, otherwise the list is prepared again.
     */
    public void removeEventFromDay(ItemRecord event) {
        if (eventsPresenter.getEventCacheMap().containsKey(event.getTimestamp())) {
            List<ItemRecord> todayEvents = (List<ItemRecord>) (List) eventsPresenter.getEventCacheMap().get(event.getTimestamp());
            for (ItemRecord loopEvent : todayEvents) {
                if (loopEvent.getId().equals(event.getId())) {
                    todayEvents.remove(loopEvent);
                    if (todayEvents.size() > 0) {
                        eventsPresenter.prepareEvents(todayEvents);
                    } else {
                        eventsPresenter.getEventCacheMap().remove(event.getTimestamp());
                    }
                    // Returning right after the removal keeps the loop from iterating the list it
                    // has just changed.
                    return;
                }
            }
        }
    }

    /**
     * Draws one frame and collects the per-frame values that taps and fitWorkTime read. Columns
     * are painted first, then the left hour column over them, then the drag time badges, the
     * now-line, the popup and the animation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (loadedDayIndex == 99999) {
            resetEvents();
        }
        if (targetHourHeight > 0f) {
            applyPendingZoom();
        }
        // The lowest allowed y puts hour 24 at the bottom edge; y above 0 would open a gap below
        // the header.
        float viewportHeight = getHeight() - hourHeight * 24f - getHeaderHeight();
        if (scrollOffset.y < viewportHeight) {
            scrollOffset.y = viewportHeight;
        }
        if (scrollOffset.y > 0f) {
            scrollOffset.y = 0f;
        }
        // startDay is the leftmost (possibly partial) column; the loop draws daysVisible + 1
        // columns so a partly scrolled pair fills the width.
        int startDay = (int) -Math.ceil(scrollOffset.x / dayColumnWidth);
        float offset = scrollOffset.x + dayColumnWidth * startDay + getLeftColumnWidth();
        eventRects.clear();
        visibleStartMinute = 1440;
        visibleEndMinute = 0;
        earliestEventStart = 1440;
        latestEventEnd = 0;
        minSlotDuration = 1440;
        drawnEvents.clear();
        eventPaddingMinutes = eventsPresenter.getCalendar().getLocation().getEventPadding();
        currentMinute = -1;
        outOfRangeColor = eventsPresenter.getCalendar().getLocation().getOutOfRangeColor();
        hiddenColor = eventsPresenter.getCalendar().getLocation().getHiddenColor();
        for (int i = startDay; i <= daysVisible + startDay; i++) {
            currentDay = today.plusDays(i);
            dayMillis = currentDay.getMilliseconds(TimeZone.getTimeZone("UTC"));
            // Columns that do not reach into the grid area between the left column and the right
            // edge are skipped entirely.
            if (Math.ceil(offset) + 1.0 < getWidth() && Math.floor(dayColumnWidth + offset) - 1.0 > getLeftColumnWidth()) {
                // Data is requested in 28-day batches from the current column once it is 28 -
                // daysVisible days from the last anchor, and older data is released after 28 days.
                // Example: with 7 columns a new batch starts 21 days away.
                if (Math.abs(i - loadedDayIndex) >= 28 - daysVisible) {
                    if (Math.abs(i - loadedDayIndex) >= 28) {
                        eventsPresenter.releaseDays(currentDay, daysVisible);
                    }
                    loadedDayIndex = i;
                    eventsPresenter.loadEventsAsync(currentDay, 28, invalidateHandler);
                    eventsPresenter.loadSchedules(currentDay, 28);
                }
                drawDayBackground(canvas, i, offset);
                linePaint = i != 0 ? gridPaint : todayGridPaint;
                for (int j = 0; j < 24; j++) {
                    float top = getHeaderHeight() + hourHeight * j + scrollOffset.y;
                    if (top > getHeaderHeight() && top < getHeight()) {
                        canvas.drawLine(offset, top, offset + dayColumnWidth, top, linePaint);
                    }
                }
                // Events come after the background and hour lines, and the header is painted after
                // both, so rectangles scrolled upward disappear under it.
                drawEvents(canvas, i, offset);
                drawFreeSlots(canvas, i, offset);
                canvas.drawRect(offset, 0f, offset + dayColumnWidth, getHeaderHeight(), headerPaint);
                canvas.drawText("" + currentDay.getDay(), dayColumnWidth / 2f + offset,
                        headerTopPadding + smallTextHeight + eventInsetTop + dayNumberHeight, dayNumberPaint);
                canvas.drawText(weekdayNames[currentDay.getWeekDay().intValue()], dayColumnWidth / 2f + offset,
                        headerTopPadding + smallTextHeight + eventInsetTop + dayNumberHeight + headerSpacing + monthTextHeight,
                        i != 0 ? weekdayPaint : todayWeekdayPaint);
                countPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("" + eventCountForDay, dayColumnWidth + offset - countPadding, headerTopPadding + smallTextHeight, countPaint);
                countPaint.setTextAlign(Paint.Align.LEFT);
                // The left-aligned month name and the right-aligned count share the same top line,
                // so the alignment is switched between the two calls.
                canvas.drawText(monthNames[currentDay.getMonth().intValue()], countPadding + offset, headerTopPadding + smallTextHeight, countPaint);
                canvas.drawLine(offset, 0f, offset, getHeight(), gridPaint);
            }
            offset += dayColumnWidth;
        }
        // The left column is painted over any column content that scrolled beneath it, before the
        // hour labels go on top.
        canvas.drawRect(0f, 0f, getLeftColumnWidth(), getHeight(), leftColumnPaint);
        for (int i = 0; i < 24; i++) {
            float top = getHeaderHeight() + hourHeight * i + scrollOffset.y + hourLabelHeight + hourLabelOffset;
            if (top > getHeaderHeight() && top < getHeight() + hourLabelHeight) {
                canvas.drawText(TimeFormatter.formatTime(i * 60), getLeftColumnWidth() - timeLabelPadding, top, timeLabelPaint);
            }
        }
        if (draggingEvent != null) {
            fillPaint.setColor(Color.rgb(102, 0, 153));
            timeLabelPaint.setColor(Color.rgb(255, 255, 255));
            // Badges show the dragged event's start and end times on a colored band in the left
            // column, clamped so they stay below the header and above the bottom.
            float startDragTop = getHeaderHeight() + hourHeight * (draggingEvent.getCount() / 60f) + scrollOffset.y + hourLabelHeight + hourLabelOffset;
            if (startDragTop - hourLabelHeight - dragHandleHeight < getHeaderHeight()) {
                startDragTop = getHeaderHeight() + hourLabelHeight + dragHandleHeight;
            }
            canvas.drawRect(0f, startDragTop - hourLabelHeight - dragHandleHeight, getLeftColumnWidth(), startDragTop + dragHandleHeight, fillPaint);
            canvas.drawText(TimeFormatter.formatTime(draggingEvent.getCount()), getLeftColumnWidth() - timeLabelPadding, startDragTop, timeLabelPaint);
            float endDragTop = getHeaderHeight() + hourHeight * (draggingEvent.getEnd() / 60f) + scrollOffset.y + hourLabelHeight + hourLabelOffset;
            if (dragHandleHeight + endDragTop > getHeight()) {
                endDragTop = getHeight() - dragHandleHeight;
            }
            // The end badge is pushed down to at least two band halves plus one label below the
            // start badge so the two never overlap.
            if (endDragTop - startDragTop < dragHandleHeight * 2f + hourLabelHeight) {
                endDragTop = dragHandleHeight * 2f + (startDragTop + hourLabelHeight);
            }
            canvas.drawRect(0f, endDragTop - hourLabelHeight - dragHandleHeight, getLeftColumnWidth(), endDragTop + dragHandleHeight, fillPaint);
            canvas.drawText(TimeFormatter.formatTime(draggingEvent.getEnd()), getLeftColumnWidth() - timeLabelPadding, endDragTop, timeLabelPaint);
            timeLabelPaint.setColor(Color.rgb(0, 0, 0));
        }
        // The now-line is drawn in the left column only, with grid paint switched to red and back.
        if (currentMinute != -1) {
            gridPaint.setColor(Color.rgb(255, 0, 0));
            fillPaint.setColor(Color.rgb(255, 0, 0));
            float top = scrollOffset.y + getHeaderHeight() + currentMinute / 60f * hourHeight;
            canvas.drawLine(0f, top, getLeftColumnWidth(), top, gridPaint);
            canvas.drawCircle(0f, top, dragCircleRadius, fillPaint);
            gridPaint.setColor(Color.rgb(215, 215, 215));
        }
        canvas.drawRect(0f, 0f, getLeftColumnWidth(), getHeaderHeight(), leftColumnPaint);
        canvas.drawLine(0f, getHeaderHeight(), getWidth(), getHeaderHeight(), gridPaint);
        canvas.drawLine(getLeftColumnWidth(), 0f, getLeftColumnWidth(), getHeight(), gridPaint);
        drawNewItemPopup(canvas);
        // animate the new event from the popup into its slot
        if (animatedRect != null) {
            // Each of the 8 frames moves left and top by the start offsets and changes width and
            // height by the end offsets. After 8 frames, width equals popup width - 8 * (popup
            // width - column width) / 8, the column width, and the top reaches the slot's top.
            if (animationStep < animationSteps) {
                animatedRect.left = animatedRect.left + animationStartOffset.x;
                animatedRect.right = animatedRect.right - animationEndOffset.x + animationStartOffset.x;
                animatedRect.top = animatedRect.top + animationStartOffset.y;
                animatedRect.bottom = animatedRect.bottom + animationEndOffset.y + animationStartOffset.y;
                fillPaint.setColor(animatedEvent.getIndex());
                canvas.drawRect(animatedRect, fillPaint);
                drawEventText(animatedEvent, animatedRect, canvas, true, true);
                animationStep++;
                invalidate();
            } else {
                fillPaint.setColor(animatedEvent.getIndex());
                canvas.drawRect(animatedRect, fillPaint);
                drawEventText(animatedEvent, animatedRect, canvas, true, true);
                animationStep = 0;
                animatedRect = null;
                addEventToDay(animatedEvent, false);
                animatedEvent.setBounds(null);
                // Position 4 keeps the selection for further copies, so the slot cache is cleared
                // to drop the slot just used.
                if (eventsPresenter.getSelectedPosition() == 4) {
                    clearEventCache();
                }
                invalidate();
                SessionManager.getInstance().sendReminder(1, animatedEvent, listener.getActivityContext(), null);
                if (fitPending) {
                    fitPending = false;
                    reloadDays(true);
                }
            }
        }
        // Runs after the whole frame so syncChosenDay sees the final scroll, and it schedules a
        // fit for the next frame.
        if (needsRefresh) {
            needsRefresh = false;
            syncChosenDay();
            setNeedFitWorkTime(true);
        }
        if (SessionManager.getInstance().getUnitSettings().isLocked()) {
            if (daysVisible == 1 || daysVisible == 7) {
                timeLabelPaint.setColor(Color.rgb(5, 70, 255));
                timeLabelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("" + AppUtils.weekOfYear(chosenDay), getLeftColumnWidth() / 2f,
                        getHeaderHeight() / 2f + hourLabelHeight / 2f, timeLabelPaint);
                timeLabelPaint.setColor(Color.rgb(0, 0, 0));
                timeLabelPaint.setTextAlign(Paint.Align.RIGHT);
            }
        }
        // Kept last because fitWorkTime reads the minute ranges gathered during this frame.
        if (needFitWorkTime) {
            setNeedFitWorkTime(false);
            if (eventsPresenter.getCalendar() != null && eventsPresenter.getCalendar().getLocation().isFitWorkTime()
                    && (eventsPresenter.getSelectedEvent() == null || canFitWhenNew)) {
                fitWorkTime();
            }
            setCanFitWhenNew(false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A grid taller than 24 current hours requests a zoom that fills it; the column width is
        // recomputed for the new size.
        float minHourHeight = (getHeight() - getHeaderHeight()) / 24f;
        if (hourHeight < minHourHeight) {
            targetHourHeight = minHourHeight;
        }
        updateToday();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While an event is dragged, multi-touch is refused so a pinch cannot zoom under it.
        if (draggingEvent != null && event.getPointerCount() > 1) {
            return false;
        }
        int action = event.getAction();
        scaleDetector.onTouchEvent(event);
        boolean handled = gestureDetector.onTouchEvent(event);
        // A lift without a fling snaps a horizontal scroll to the nearest page; a fling leaves the
        // snap to computeScroll.
        if (action == MotionEvent.ACTION_UP) {
            if (pendingScrollDirection == ScrollDirection.NONE) {
                if (scrollDirection == ScrollDirection.RIGHT || scrollDirection == ScrollDirection.LEFT) {
                    snapToDay();
                }
                scrollDirection = ScrollDirection.NONE;
                firstScrollEvent = false;
            }
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                longPressWaiting = false;
                longPressActive = false;
                longPressHandler.removeCallbacks(longPressRunnable);
                // Lifting the finger stops a vertical drag auto-scroll; a horizontal page
                // auto-scroll finishes on its own.
                if (!edgeScroller.isFinished() && edgeScrollDirection == ScrollDirection.VERTICAL) {
                    edgeScrollDirection = ScrollDirection.NONE;
                    edgeScroller.forceFinished(true);
                }
                if (draggingRect != null) {
                    invalidate();
                }
            }
        } else if (handled) {
            longPressActive = true;
            longPressWaiting = true;
            longPressFired = false;
            dialogShown = false;
            longPressRunnable.setPressPosition(event.getX(), event.getY());
            longPressHandler.postDelayed(longPressRunnable, longPressTimeout);
        }
        return handled;
    }

    public void setCaleventActivityListener(CaleventListener listener) {
        this.listener = listener;
    }

    public void setCanFitWhenNew(boolean canFitWhenNew) {
        this.canFitWhenNew = canFitWhenNew;
    }

    public void setCanUpdateChosenDate(boolean canUpdateChosenDate) {
        this.canUpdateChosenDate = canUpdateChosenDate;
    }

    public void setDraggingEvent(ItemRecord event) {
        draggingEvent = event;
    }

    public void setEventsPresenter(CaleventPresenter eventsPresenter) {
        this.eventsPresenter = eventsPresenter;
    }

    public void setNeedFitWorkTime(boolean needFitWorkTime) {
        this.needFitWorkTime = needFitWorkTime;
    }

    /**
     * Zooms and scrolls so the working hours and the events of the last frame fill the grid.
     * Example without popup: 480..1080 on a 600 px grid gives 60 px per hour and y = -60 * 8 =
     * -480, within applyPendingZoom's limits.
     */
    public void fitWorkTime() {
        int startMinute = visibleStartMinute;
        int endMinute = visibleEndMinute;
        if (startMinute < endMinute || earliestEventStart < latestEventEnd) {
            if (popupRect == null) {
                // Without a popup the range is the union of working hours and event times, and the
                // wider bounds are written back into the event fields.
                if (endMinute <= latestEventEnd) {
                    endMinute = latestEventEnd;
                }
                latestEventEnd = endMinute;
                if (startMinute >= earliestEventStart) {
                    startMinute = earliestEventStart;
                }
                earliestEventStart = startMinute;
                targetHourHeight = (getHeight() - getHeaderHeight()) / ((endMinute - startMinute) / 60f);
                applyPendingZoom();
                scrollOffset.y = hourHeight * (earliestEventStart / 60f) * -1f;
            } else if (startMinute < endMinute) {
                // leave room for the popup above the working hours
                float fittedHourHeight = targetHourHeight = (getHeight() - getHeaderHeight() - (popupRect.height() + popupPadding * 2f))
                        / ((endMinute - startMinute) / 60f);
                // With a popup, its height is left free above the range, and the zoom is raised
                // until the shortest slot is at least 1.9 label heights tall. Example: 15-minute
                // slots at 80 px per hour give 20 px; if 1.9 labels need 30 px, the target becomes
                // 30 * 4 = 120 px per hour.
                float eventHeight = eventTextHeight + eventInset * 2f + eventPadding * 4f;
                int minDuration = minSlotDuration;
                float eventHeightAllowance = fittedHourHeight / (60 / minDuration);
                float minAllowance = eventHeight * 1.9f;
                if (eventHeightAllowance < minAllowance) {
                    targetHourHeight = minAllowance * (60 / minDuration);
                }
                applyPendingZoom();
                // Puts the start of the visible range just under the popup.
                scrollOffset.y = hourHeight * (visibleStartMinute / 60f) * -1f + (popupRect.height() + popupPadding * 2f);
            }
            invalidate();
        }
    }

    /**
     * Moves the grid to date and records it as the chosen day. The day difference comes from
     * dividing both local-midnight instants by 86,400,000 ms; 7-day mode then aligns to the first
     * weekday, and 2 to 6 day modes store the remainder as the page shift. Example: 3 columns, 5
     * days ahead gives -2 columns.
     */
    public void scrollToDate(DateTime date) {
        scrollDirection = pendingScrollDirection = ScrollDirection.NONE;
        scroller.forceFinished(true);
        long startMs = date.getMilliseconds(TimeZone.getDefault());
        long todayMs = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
        long daysDiff = startMs / 86400000L - todayMs / 86400000L;
        scrollOffset.x = -daysDiff * dayColumnWidth;
        if (daysVisible == 7 && date.getWeekDay().intValue() != AppUtils.getFirstDayOfWeek2()) {
            int dow = date.getWeekDay().intValue() - AppUtils.getFirstDayOfWeek2();
            if (dow > 0) {
                scrollOffset.x = scrollOffset.x + (dayColumnWidth * dow);
            } else {
                scrollOffset.x = scrollOffset.x + (dayColumnWidth * (7 + dow));
            }
        }
        if (daysVisible > 1 && daysVisible < 7) {
            if (pendingScrollAdjust != 0f) {
                pendingScrollAdjust = 0f;
            }
            pendingScrollAdjust = dayColumnWidth * (daysDiff % daysVisible * -1L);
        }
        // The grid is nudged an eighth of a page toward the previous chosen day and then snapped
        // back, which gives a short animated slide; an unchanged day just redraws and refreshes.
        long x = chosenDay.getMilliseconds(TimeZone.getDefault()) - date.getStartOfDay().getMilliseconds(TimeZone.getDefault());
        if (x < 0L) {
            scrollOffset.x = scrollOffset.x + dayColumnWidth * daysVisible / 8f;
            snapToDay();
        } else if (x > 0L) {
            scrollOffset.x = scrollOffset.x - dayColumnWidth * daysVisible / 8f;
            snapToDay();
        } else {
            needsRefresh = true;
            invalidate();
        }
        chosenDay = date;
    }

    /**
     * Builds the event text, slot time and hour label paints from the preferred font sizes,
     * measuring the formatted midnight string to get label heights and the hour column width.
     */
    public void updateLayout() {
        String maxHourString = TimeFormatter.formatTime(0);
        eventTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(AppUtils.spToPx(AppPreferences.getDefaultFontSizeEvent()));
        eventTextPaint.getTextBounds(maxHourString, 0, maxHourString.length(), textBounds);
        eventLabelHeight = textBounds.height();
        eventTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        eventTimePaint.setColor(Color.rgb(255, 255, 150));
        eventTimePaint.setTextSize(AppUtils.spToPx(AppPreferences.getDefaultFontSizeEvent()));
        eventTimePaint.getTextBounds(maxHourString, 0, maxHourString.length(), textBounds);
        eventTextHeight = textBounds.height();
        timeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeLabelPaint.setColor(Color.rgb(0, 0, 0));
        timeLabelPaint.setTextSize(AppUtils.spToPx(AppPreferences.getDefaultFontSizeTime()));
        timeLabelPaint.setTextAlign(Paint.Align.RIGHT);
        timeLabelPaint.getTextBounds(maxHourString, 0, maxHourString.length(), textBounds);
        hourLabelWidth = textBounds.width();
        hourLabelHeight = textBounds.height();
    }

    /**
     * Sets defaults, lets styled attribute index 0 override the day count, and calls initPaints
     * last because it depends on the sizes set here.
     */
    public CaleventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScrollDirection none = ScrollDirection.NONE;
        scrollDirection = none;
        pendingScrollDirection = none;
        daysVisible = AppPreferences.getDefaultVisibleDays();
        scrollOffset = new PointF(0f, 0f);
        hourHeight = AppUtils.dpToPx(37f);
        maxHourHeight = AppUtils.dpToPx(400f);
        targetHourHeight = -1f;
        textBounds = new Rect();
        weekdayNames = getResources().getStringArray(R.array.nameOfWeekDay);
        shortMonthNames = getResources().getStringArray(R.array.nameOfMonth1_12_Short);
        fullMonthNames = getResources().getStringArray(R.array.nameOfMonth1_12);
        today = DateTime.today(TimeZone.getDefault());
        currentMinute = -1;
        chosenDay = DateTime.today(TimeZone.getDefault());
        needsRefresh = true;
        canUpdateChosenDate = false;
        needFitWorkTime = true;
        gestureListener = new GestureListener();
        scaleListener = new ScaleListener();
        pendingScrollAdjust = 0f;
        scaling = false;
        firstScrollEvent = false;
        scrollEdgeZone = AppUtils.dpToPx(30f);
        sideZone = AppUtils.dpToPx(20f);
        minEdgeOffset = AppUtils.dpToPx(2f);
        headerTopPadding = AppUtils.dpToPx(3f);
        eventInsetTop = AppUtils.dpToPx(6f);
        headerSpacing = AppUtils.dpToPx(6f);
        headerBottomPadding = AppUtils.dpToPx(6f);
        dayNumberTextSize = AppUtils.spToPx(20f);
        weekdayTextSize = AppUtils.spToPx(11f);
        countTextSize = AppUtils.spToPx(10f);
        countPadding = AppUtils.dpToPx(3f);
        columnPadding = AppUtils.dpToPx(4f);
        timeLabelPadding = AppUtils.dpToPx(3f);
        fillPaint = new Paint();
        eventPaint = new Paint();
        dragCircleRadius = AppUtils.dpToPx(2f);
        thinLineWidth = AppUtils.dpToPx(1f);
        gridStrokeWidth = (int) AppUtils.dpToPx(1f);
        hourLabelOffset = AppUtils.dpToPx(2f);
        dragHandleHeight = AppUtils.dpToPx(6f);
        eventRects = new HashMap<>();
        dayEventCache = new HashMap<>();
        drawnEvents = new ArrayList<>();
        loadedDayIndex = 99999;
        draggingRect = null;
        draggingEvent = null;
        longPressActive = false;
        scrubEdge = none;
        // The event inset equals the grid stroke width, so event rectangles stop short of the grid
        // lines.
        eventInset = gridStrokeWidth;
        edgeScroller = new OverScroller(getContext(), new LinearInterpolator());
        edgeScrollDirection = none;
        edgeScrollDuration = (int) hourHeight * 4;
        dragStartY = -1f;
        dragEndY = -1f;
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        longPressHandler = new Handler();
        longPressRunnable = new LongPressRunnable();
        longPressWaiting = false;
        longPressFired = false;
        dialogShown = false;
        animationStep = 0;
        // Fixed number of frames for the placement animation; the per-frame offsets are total
        // distances divided by it.
        animationSteps = 8;
        animationEndOffset = new PointF(0f, 0f);
        animationStartOffset = new PointF(0f, 0f);
        popupPadding = AppUtils.dpToPx(2f);
        popupInnerPadding = AppUtils.dpToPx(5f);
        eventCountForDay = 0;
        slotStep = 15;
        slotDuration = 15;
        minSlotDuration = 1440;
        isAutoScrolling = false;
        eventPaddingMinutes = 0;
        outOfRangeColor = 0;
        hiddenColor = 0;
        canFitWhenNew = true;
        fitPending = false;
        this.context = context;
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AttrIds.attrIdsY, 0, 0);
        try {
            daysVisible = a.getInteger(0, daysVisible);
        } finally {
            a.recycle();
        }
        initPaints();
    }

    /**
     * Runs after the system long-press timeout from the down position; it acts only if nothing
     * cancelled it in the meantime, and marks itself fired so the lift that follows is not treated
     * as a tap.
     */
    private class LongPressRunnable implements Runnable {

        private float pressX;
        private float pressY;

        public void setPressPosition(float x, float y) {
            this.pressX = x;
            this.pressY = y;
        }

        @Override
        public void run() {
            if (longPressWaiting) {
                longPressFired = true;
                handleLongPress(pressX, pressY);
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning false during a horizontal auto-scroll or after ending a drag keeps the
         * long-press timer from being armed.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (edgeScrollDirection == ScrollDirection.HORIZONTAL) {
                return false;
            }
            if (draggingEvent != null) {
                if (topHandleRect != null && topHandleRect.contains(e.getX(), e.getY())) {
                    // On the top handle the bottom edge stays fixed and the finger becomes the new
                    // top; the bottom handle works the other way round.
                    scrubEdge = ScrollDirection.TOP;
                    dragTopOffset = 0f;
                    dragBottomOffset = draggingRect.height();
                    dragEndY = draggingRect.bottom;
                } else if (bottomHandleRect != null && bottomHandleRect.contains(e.getX(), e.getY())) {
                    scrubEdge = ScrollDirection.BOTTOM;
                    dragTopOffset = draggingRect.height();
                    dragBottomOffset = 0f;
                    dragStartY = draggingRect.top;
                } else {
                    // A touch outside the dragged event and its handles saves and ends the drag.
                    if (draggingRect == null || !draggingRect.contains(e.getX(), e.getY())) {
                        finishDragging();
                        invalidate();
                        return false;
                    }
                    scrubEdge = ScrollDirection.NONE;
                    // Inside the body, both offsets keep the grab point at the same place in the
                    // event while moving it.
                    dragTopOffset = e.getY() - draggingRect.top;
                    dragBottomOffset = draggingRect.bottom - e.getY();
                    invalidate();
                }
            }
            // A touch stops a running vertical fling.
            if (scrollDirection == ScrollDirection.VERTICAL) {
                scrollDirection = pendingScrollDirection = ScrollDirection.NONE;
                scroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (scaling) {
                return true;
            }
            // A vertical scroll, or a horizontal one flung faster than 800 px/s, sets the pending
            // direction; horizontal paging then happens in computeScroll once the scroller has
            // stopped.
            if (scrollDirection == ScrollDirection.VERTICAL
                    || Math.abs(velocityX) > 800f && scrollDirection != ScrollDirection.NONE) {
                pendingScrollDirection = scrollDirection;
            }
            switch (pendingScrollDirection) {
                case VERTICAL:
                    if (!isAutoScrolling) {
                        // Vertical flings are limited to the same range onDraw clamps y to.
                        scroller.fling((int) scrollOffset.x, (int) scrollOffset.y, 0, (int) velocityY,
                                Integer.MIN_VALUE, Integer.MAX_VALUE,
                                (int) (getHeight() - hourHeight * 24f - getHeaderHeight()), 0);
                    }
                    break;
                default:
                    break;
            }
            ViewCompat.postInvalidateOnAnimation(CaleventView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Integer intZero = 0;
            // Any scroll cancels a pending long press.
            longPressWaiting = false;
            longPressHandler.removeCallbacks(longPressRunnable);
            float moveX = 0f;
            // While dragging, the finger sets the edges unless an edge auto-scroll is moving them,
            // and edges near the screen border start that auto-scroll.
            if (draggingRect != null) {
                if (edgeScroller.isFinished()) {
                    int duration = draggingEvent.getEnd() - draggingEvent.getCount();
                    if (scrubEdge == ScrollDirection.NONE) {
                        dragStartY = e2.getY() - dragTopOffset;
                        dragEndY = e2.getY() + dragBottomOffset;
                    } else if (scrubEdge == ScrollDirection.TOP) {
                        dragStartY = e2.getY() - dragTopOffset;
                    } else if (scrubEdge == ScrollDirection.BOTTOM) {
                        dragEndY = e2.getY() + dragBottomOffset;
                    }
                    // At least 10 minutes of height are kept by moving the edge being resized; a
                    // whole-event move keeps its length while being clamped inside the day.
                    float minHeight = hourHeight / 60f * 10f;
                    if (dragEndY - dragStartY < minHeight) {
                        if (scrubEdge == ScrollDirection.TOP) {
                            dragStartY = dragEndY - minHeight;
                        } else if (scrubEdge == ScrollDirection.BOTTOM) {
                            dragEndY = dragStartY + minHeight;
                        }
                    }
                    if (dragStartY - scrollOffset.y - getHeaderHeight() < 0f) {
                        dragStartY = scrollOffset.y + getHeaderHeight();
                        if (scrubEdge == ScrollDirection.NONE) {
                            dragEndY = dragStartY + duration * (hourHeight / 60f);
                        }
                    }
                    float endOffset = dragEndY - scrollOffset.y - getHeaderHeight();
                    if (endOffset > hourHeight * 24f) {
                        dragEndY = hourHeight * 24f + scrollOffset.y + getHeaderHeight();
                        if (scrubEdge == ScrollDirection.NONE) {
                            dragStartY = dragEndY - duration * (hourHeight / 60f);
                        }
                    }
                    if (endOffset < 0f) {
                        dragEndY = scrollOffset.y + getHeaderHeight();
                    }
                }
                // Near the top with the event at the grid top, an auto-scroll to y = 0 starts, its
                // duration being distance over speed. Example: y -800 at 400 px/s takes 2000 ms.
                if (e2.getY() < getHeaderHeight() + scrollEdgeZone && dragStartY <= getHeaderHeight()) {
                    if (edgeScroller.isFinished()) {
                        edgeScrollDirection = ScrollDirection.VERTICAL;
                        scrubX = e2.getX() > getLeftColumnWidth() ? e2.getX() : getLeftColumnWidth() + minEdgeOffset;
                        int duration = (int) (scrollOffset.y * -1f / edgeScrollDuration * 1000f);
                        edgeScroller.startScroll((int) scrollOffset.x, (int) scrollOffset.y, 0, (int) scrollOffset.y * -1, duration);
                        invalidate();
                    }
                    return true;
                }
                // Near the bottom, the auto-scroll runs to the lowest y the grid allows, at the
                // same speed.
                if (e2.getY() > getHeight() - scrollEdgeZone && dragEndY >= getHeight() - scrollEdgeZone) {
                    if (edgeScroller.isFinished()) {
                        edgeScrollDirection = ScrollDirection.VERTICAL;
                        scrubX = e2.getX() > getLeftColumnWidth() ? e2.getX() : getLeftColumnWidth() + minEdgeOffset;
                        int duration = (int) ((scrollOffset.y + (hourHeight * 24f - (getHeight() - getHeaderHeight()))) / edgeScrollDuration * 1000f);
                        edgeScroller.startScroll((int) scrollOffset.x, (int) scrollOffset.y, 0,
                                (int) (scrollOffset.y + (hourHeight * 24f - (getHeight() - getHeaderHeight()))) * -1, duration);
                        invalidate();
                    }
                    return true;
                }
                // Holding a moved event in the right 20 dp while moving right pages one full page
                // to later days; the left strip pages to earlier days.
                if (e2.getX() > getWidth() - sideZone && scrubEdge == ScrollDirection.NONE) {
                    if (edgeScroller.isFinished() && distanceX < 0f) {
                        edgeScrollDirection = ScrollDirection.HORIZONTAL;
                        scrubX = getWidth() - sideZone;
                        edgeScroller.startScroll((int) scrollOffset.x, (int) scrollOffset.y, (int) (dayColumnWidth * daysVisible) * -1, 0);
                        invalidate();
                    }
                    return true;
                }
                if (e2.getX() > getLeftColumnWidth() && e2.getX() < getLeftColumnWidth() + sideZone && scrubEdge == ScrollDirection.NONE) {
                    if (edgeScroller.isFinished() && distanceX > 0f) {
                        edgeScrollDirection = ScrollDirection.HORIZONTAL;
                        scrubX = getLeftColumnWidth() + sideZone;
                        edgeScroller.startScroll((int) scrollOffset.x, (int) scrollOffset.y, (int) (dayColumnWidth * daysVisible), 0);
                        invalidate();
                    }
                    return true;
                }
                // Leaving the edge zones stops a vertical auto-scroll, so the event follows the
                // finger again.
                if (!edgeScroller.isFinished() && edgeScrollDirection == ScrollDirection.VERTICAL) {
                    edgeScrollDirection = ScrollDirection.NONE;
                    edgeScroller.forceFinished(true);
                }
                if (edgeScroller.isFinished()) {
                    float x = e2.getX() > getLeftColumnWidth() ? e2.getX() : getLeftColumnWidth() + minEdgeOffset;
                    DateTime startTime = dateAt(x, dragStartY);
                    DateTime endTime = dateAt(x, dragEndY);
                    // Snapping matches computeScroll: the start is floored to the location's slot
                    // length, and the end too when resizing the bottom.
                    int diff = (startTime.getHour().intValue() * 60 + startTime.getMinute().intValue()) % eventsPresenter.getCalendar().getLocation().getSlotLength().intValue();
                    int diffEnd = (endTime.getHour().intValue() * 60 + endTime.getMinute().intValue()) % eventsPresenter.getCalendar().getLocation().getSlotLength().intValue();
                    if (scrubEdge == ScrollDirection.NONE && diff > 0) {
                        startTime = startTime.minus(intZero, intZero, intZero, intZero, diff, intZero, intZero, DateTime.DayOverflow.FirstDay);
                        endTime = endTime.minus(intZero, intZero, intZero, intZero, diff, intZero, intZero, DateTime.DayOverflow.FirstDay);
                    } else if (scrubEdge == ScrollDirection.TOP && diff > 0) {
                        startTime = startTime.minus(intZero, intZero, intZero, intZero, diff, intZero, intZero, DateTime.DayOverflow.FirstDay);
                    } else if (scrubEdge == ScrollDirection.BOTTOM && diffEnd > 0) {
                        endTime = endTime.minus(intZero, intZero, intZero, intZero, diffEnd, intZero, intZero, DateTime.DayOverflow.FirstDay);
                    }
                    draggingEvent.setCount(startTime.getHour().intValue() * 60 + startTime.getMinute().intValue());
                    int eDiff = endTime.getHour().intValue() * 60 + endTime.getMinute().intValue();
                    eDiff = eDiff == 0 ? 1440 : eDiff;
                    draggingEvent.setEnd(eDiff);
                    if (draggingEvent.span() < 10) {
                        draggingEvent.setEnd(draggingEvent.getCount() + 10);
                    }
                    long newDayMillis = startTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
                    if (draggingEvent.getTimestamp().longValue() != newDayMillis && scrubEdge == ScrollDirection.NONE) {
                        removeEventFromDay(draggingEvent);
                        draggingEvent.setTimestamp(newDayMillis);
                        addEventToDay(draggingEvent, true);
                    } else {
                        arrangeDraggingDay();
                        invalidate();
                    }
                }
                return true;
            }
            // Normal scrolling is locked to one axis; a horizontal lock may flip between LEFT and
            // RIGHT, while a vertical one is kept for the whole gesture.
            if (!scaling && !dialogShown) {
                switch (scrollDirection) {
                    case NONE:
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            if (distanceX > 0f) {
                                scrollDirection = ScrollDirection.LEFT;
                            } else {
                                scrollDirection = ScrollDirection.RIGHT;
                            }
                        } else {
                            scrollDirection = ScrollDirection.VERTICAL;
                        }
                        break;
                    case LEFT:
                        if (Math.abs(distanceX) > Math.abs(distanceY) && distanceX < 0f) {
                            scrollDirection = ScrollDirection.RIGHT;
                        }
                        break;
                    case RIGHT:
                        if (Math.abs(distanceX) > Math.abs(distanceY) && distanceX > 0f) {
                            scrollDirection = ScrollDirection.LEFT;
                        }
                        break;
                    default:
                        break;
                }
                // the first scroll event only fixes the direction
                if (!firstScrollEvent) {
                    firstScrollEvent = true;
                    distanceY = 0f;
                } else {
                    moveX = distanceX;
                }
                // During a page snap the finger does not move the grid.
                if (!isAutoScrolling) {
                    switch (scrollDirection) {
                        case LEFT:
                        case RIGHT:
                            scrollOffset.x -= moveX;
                            ViewCompat.postInvalidateOnAnimation(CaleventView.this);
                            break;
                        case VERTICAL:
                            scrollOffset.y -= distanceY;
                            ViewCompat.postInvalidateOnAnimation(CaleventView.this);
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            longPressWaiting = false;
            // A tap on a header in multi-day mode switches to single-day mode for that day.
            if (e.getX() > getLeftColumnWidth() && e.getY() < getHeaderHeight() && draggingEvent == null && !longPressFired && daysVisible > 1) {
                setVisibleDays(1, dayAt(e.getX()));
                listener.onDayModeSelected();
            }
            if (e.getX() > getLeftColumnWidth() && e.getY() > getHeaderHeight() && draggingEvent == null && !longPressFired) {
                if (eventsPresenter.getSelectedEvent() != null) {
                    // While the placement animation runs, taps in the grid are ignored.
                    if (animatedRect != null) {
                        return super.onSingleTapConfirmed(e);
                    }
                    if (newEventButtonRect != null && newEventButtonRect.contains(e.getX(), e.getY())) {
                        listener.onPopupClose();
                        return super.onSingleTapConfirmed(e);
                    }
                    for (TextBlock block : drawnEvents) {
                        if (block.getMeasuredBounds().contains(e.getX(), e.getY())) {
                            if (AppUtils.checkNotPaid(listener.getActivityContext(), eventsPresenter.getCalendar())) {
                                // Places the pending item at the tapped slot's start, keeping its
                                // length capped at the end of the day, saves it and starts the
                                // animation from the popup's rectangle.
                                animatedEvent = eventsPresenter.getSelectedEvent().clone();
                                int duration = animatedEvent.getEnd() - animatedEvent.getCount();
                                DateTime startTime = DateTime.forInstant(block.getKey(), TimeZone.getTimeZone("UTC"));
                                animatedEvent.setTimestamp(startTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                                animatedEvent.incrementHits();
                                int startTimeMinutes = startTime.getHour().intValue() * 60 + startTime.getMinute().intValue();
                                int endTimeMinutes = duration + startTimeMinutes;
                                endTimeMinutes = endTimeMinutes > 1440 ? 1440 : endTimeMinutes;
                                animatedEvent.setCount(startTimeMinutes);
                                animatedEvent.setEnd(endTimeMinutes);
                                animatedEvent.applyProfile(eventsPresenter.getCalendar());
                                animatedEvent.recalculate();
                                animatedEvent.setSelected(false);
                                animatedEvent.markTypeOne();
                                eventsPresenter.saveEvent(animatedEvent, true);
                                ReminderFormatter.updateReminders(animatedEvent);
                                // End offsets change the size from the popup to the event's column
                                // width and height; start offsets move the corner from the popup's
                                // to the slot's.
                                float xOffset = (popupRect.width() - dayColumnWidth) / animationSteps;
                                float yOffset = (animatedEvent.span() * (hourHeight / 60f) - popupRect.height()) / animationSteps;
                                animationEndOffset.set(xOffset, yOffset);
                                float xStartOffset = (block.getMeasuredBounds().left - popupRect.left) / animationSteps;
                                float yStartOffset = (block.getMeasuredBounds().top - popupRect.top) / animationSteps;
                                animationStartOffset.set(xStartOffset, yStartOffset);
                                // Position 4 keeps the selection so the item can be placed again;
                                // any other position clears it and the slot cache.
                                if (eventsPresenter.getSelectedPosition() != 4) {
                                    eventsPresenter.clearSelectedEvent();
                                    clearEventCache();
                                }
                                animatedRect = new RectF(popupRect);
                                invalidate();
                            }
                            return super.onSingleTapConfirmed(e);
                        }
                    }
                }
                // Without a slot hit, a tap on an event opens it and a tap on empty grid reports
                // the time at that point.
                for (Map.Entry<RectF, ItemRecord> entry : eventRects.entrySet()) {
                    if (entry.getKey().contains(e.getX(), e.getY())) {
                        listener.onEventClick(entry.getValue());
                        return super.onSingleTapConfirmed(e);
                    }
                }
                listener.onTimeSlotClick(dateAt(e.getX(), e.getY()));
                return super.onSingleTapConfirmed(e);
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (isAutoScrolling) {
                return true;
            }
            // The scale factor is relative to the previous scale event and is applied to the
            // current height; the result waits for the next draw in targetHourHeight.
            targetHourHeight = Math.round(hourHeight * detector.getScaleFactor());
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (isAutoScrolling) {
                return true;
            }
            scaling = true;
            float focus = detector.getFocusY() - scrollOffset.y - getHeaderHeight();
            // Example: focus 300 px below the grid top with y -200 lies 500 px into the day; at 50
            // px per hour this is 10 hours, a fraction of 10 / 24.
            scaleFocus = focus / hourHeight / 24f;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
        }
    }
}
