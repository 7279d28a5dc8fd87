/*
 * Draws one month as a seven-column grid under a weekday header row and turns taps into day clicks
 * or special schedule dialogs. bind derives the month from the page position and builds the cells;
 * loadCells and loadEventCounts can rerun later to rebuild cells or refresh per-day badges counted
 * on a background thread. onDraw stores every cell's rectangle on the cell and onTouchEvent
 * hit-tests those, so taps map to days only after a draw. Colours depend on the real current date,
 * the highlighted date shared through MonthUtils and the presenter's blocked days.
 */
package meldenex;

import app.presenter.CaleventPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.SessionManager;
import app.data.EventDao;
import app.model.ItemRecord;
import app.model.RangeCounter;
import net.garvotro.R;
import net.garvotro.dialogs.SpecialScheduleDialog;
import listeners.ResultCallback;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import hirondelle.date4j.DateTime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MeldenexView extends View {
    /**
     * Built by loadCells as whole weeks starting on the first day of the week; the first seven
     * also label the header row.
     */
    private ArrayList<CalendarDay> cells = new ArrayList<>();
    /**
     * Wall-clock now, refreshed at the start of each onDraw and reused by onTouchEvent; null until
     * the first draw.
     */
    private DateTime today = null;
    PointF drawOffset = new PointF(0, 0);
    /**
     * Today's date moved by this page's month offset; only its year and month are used.
     */
    DateTime startMonth;

    private boolean dataReady = false;

    private float cellPadding = AppUtils.dpToPx(16);
    private float cellWidth;

    private Paint eventCountPaint;

    private float dayTextSize = AppUtils.spToPx(15);
    private float specTextSize = AppUtils.spToPx(10);
    private float specTextPadding = AppUtils.dpToPx(4);
    private float eventTextSize = AppUtils.spToPx(9);
    private float badgeMargin = AppUtils.dpToPx(2);
    private float badgePadding = AppUtils.dpToPx(6);
    private float badgeGap = AppUtils.dpToPx(4);
    private float strokeInset = 1;

    private String[] weekDayNames;

    private Paint backgroundPaint;
    private Paint dayTextPaint;
    private Paint specTextPaint;

    /**
     * Event counts keyed by a day's midnight in UTC milliseconds, which is also how onDraw looks
     * up each cell.
     */
    private Map<Long, Integer> eventCounts = new HashMap<>();
    private Map<Long, Integer> pendingCounts;
    private CalendarDay currentCell;
    private Long dayTimestamp;
    private int cellColor;

    private int position;

    private int whiteColor = Color.rgb(255, 255, 255);
    private int borderColor = Color.rgb(230, 230, 230);
    private int selectedColor = Color.argb(200, 102, 0, 153);
    private int accentColor = Color.rgb(102, 0, 153);
    private int specOverlayColor = Color.argb(25, 102, 0, 153);
    private int workdayColor = Color.rgb(0, 110, 0);
    private int holidayColor = Color.rgb(220, 0, 0);
    private int textColor = Color.rgb(45, 45, 45);
    private int otherMonthColor = Color.rgb(150, 150, 150);
    private int dimColor = Color.argb(150, 0, 0, 0);
    private int todayColor = Color.rgb(5, 70, 255);

    /**
     * Pixel bounds of the text "00" in each paint, measured once so row height and badge size fit
     * a two-digit number.
     */
    private int specTextHeight;
    private int specTextWidth;
    private int dayTextHeight;
    private int dayTextWidth;
    private int eventTextHeight;
    private int eventTextWidth;

    private Rect textBoundsRect = new Rect();

    private MeldenexFragment fragment;
    private CaleventPresenter presenter;

    private Context context;
    private EventDao eventRepository;

    private MeldenexListener meldenexListener;

    /**
     * Constructor.
     *
     * @param context The context (i.e. Activity) the controls will be running in.
     */
    public MeldenexView(Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     *
     * @param context The context (i.e. Activity) the controls will be running in.
     * @param attrs   XML attributes.
     */
    public MeldenexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     *
     * @param context  The context (i.e. Activity) the controls will be running in.
     * @param attrs    XML attributes.
     * @param defStyle Style definitions.
     */
    public MeldenexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.eventRepository = SessionManager.getInstance().getContactRepository();
        initPaints();
    }

    private void initPaints() {
        weekDayNames = getResources().getStringArray(R.array.nameOfWeekDay);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(whiteColor);

        dayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayTextPaint.setTextSize(dayTextSize);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        specTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        specTextPaint.setTextSize(specTextSize);
        specTextPaint.setColor(todayColor);
        specTextPaint.setTextAlign(Paint.Align.CENTER);
        eventCountPaint = new Paint(dayTextPaint);
        eventCountPaint.setTextSize(eventTextSize);
        eventCountPaint.setColor(whiteColor);

        specTextPaint.getTextBounds("00", 0, 2, textBoundsRect);
        specTextHeight = textBoundsRect.height();
        specTextWidth = textBoundsRect.width();

        dayTextPaint.getTextBounds("00", 0, 2, textBoundsRect);
        dayTextHeight = textBoundsRect.height();
        dayTextWidth = textBoundsRect.width();

        eventCountPaint.getTextBounds("00", 0, 2, textBoundsRect);
        eventTextHeight = textBoundsRect.height();
        eventTextWidth = textBoundsRect.width();
    }

    /**
     * Bind calendar days.
     *
     * @param position  position of this calendar
     * @param settings  app settings
     * @param fragment  parent fragment instance
     */
    public void bind(final int position, final CaleventPresenter settings, final MeldenexFragment fragment) {
        this.presenter = settings;
        this.fragment = fragment;
        this.position = position;

        DateTime now = MonthUtils.getStartOfToday();

        // The page offset from startPage is the month offset: position 5003 shows three months
        // after the current one and 4998 two months before. DayOverflow.LastDay clamps the day, so
        // one month back from March 31 gives the last day of February.
        int page = this.position - MeldenexConfig.startPage;
        if (page >= 0) {
            startMonth = now.plus(0, page, 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        } else {
            startMonth = now.minus(0, Math.abs(page), 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        }

        loadCells();
        dataReady = true;
        invalidate();
    }

    public MeldenexListener getMeldenexListener() {
        return meldenexListener;
    }

    public int getPositionOfFragment() {
        return position;
    }

    /**
     * Header and day rows share this height: the two-digit text height plus padding above and
     * below.
     */
    public float getRowHeight() {
        return dayTextHeight + cellPadding * 2;
    }

    public DateTime getStartMonthForDrawing() {
        return startMonth;
    }

    /**
     * Week rows plus the header row; for example, 35 cells give 35 / 7 + 1 = 6 rows.
     */
    public int getSumRows() {
        return cells.size() / 7 + 1;
    }

    public void loadCells() {
        // Cells are built without the extra sixth week, so a month spans four to six week rows
        // depending on how it falls.
        cells = MonthUtils.buildMonthCells(startMonth.getYear(), startMonth.getMonth(), AppUtils.getFirstDayOfWeek2(), false);
        loadEventCounts();
    }

    public void loadEventCounts() {
        // Badges vanish at once and return when the background count finishes.
        eventCounts.clear();
        invalidate();
        final Map<Long, Integer> counts = new HashMap<>();
        // The new map becomes the pending token before the background work starts, so a later call
        // replaces it and older results are ignored.
        pendingCounts = counts;

        Single<Integer> observable = Single.create(new Single.OnSubscribe<Integer>() {
            @Override
            public void call(SingleSubscriber<? super Integer> subscriber) {
                List<ItemRecord> items = new ArrayList<>();
                // The range spans the first to last grid cell, so spill-over days from adjacent
                // months are counted too; this query takes UTC milliseconds.
                items.addAll(eventRepository.findByDateRangeAndMaster(cells.get(0).getDate().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        cells.get(cells.size() - 1).getDate().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        presenter.getCalendar()
                ));

                // When the calendar may sync, imported events for the same range are added; this
                // range is computed in the default time zone and the records already found are
                // passed along.
                if (AppUtils.canSyncCalendar(presenter.getCalendar())) {
                    items.addAll(SessionManager.getInstance().getContactRepository().importCalendarEvents(
                            cells.get(0).getDate().getMilliseconds(TimeZone.getDefault()),
                            cells.get(cells.size() - 1).getDate().getMilliseconds(TimeZone.getDefault()),
                            items, presenter.getCalendar()));
                }

                // Only type-one records are counted, one per record under its exact timestamp; a
                // badge shows only where that timestamp equals a cell's UTC midnight value.
                for (ItemRecord record : items) {
                    if (record.isTypeOne()) {
                        Long key = record.getTimestamp();
                        int val = counts.containsKey(key) ? counts.get(key) + 1 : 1;
                        counts.put(key, val);
                    }
                }

                // The emitted value is unused; the success callback publishes the counts and redraws.
                subscriber.onSuccess(0);
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer value) {
                        // If two loads overlap and the older one finishes last, its map is no
                        // longer pending and is discarded; the redraw happens either way.
                        if (counts == pendingCounts) {
                            eventCounts = counts;
                        }
                        invalidate();
                    }
                }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                AppUtils.logError(throwable);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!dataReady) {
            return;
        }

        today = DateTime.now(TimeZone.getDefault());

        cellWidth = getWidth() / 7f;

        // The whole view is first filled with the border colour; cells drawn strokeInset inside
        // their slots leave it visible as grid lines.
        backgroundPaint.setColor(borderColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        backgroundPaint.setColor(whiteColor);
        drawOffset.x = 0;
        drawOffset.y = 0;

        // Header row: the first seven cells supply each column's weekday, and weekDayNames is
        // indexed by getWeekDay, 1 for Sunday to 7 for Saturday in date4j.
        dayTextPaint.setColor(accentColor);
        for (int i = 0; i < 7; i++) {
            currentCell = cells.get(i);

            canvas.drawRect(drawOffset.x + strokeInset, drawOffset.y,
                    drawOffset.x + cellWidth - strokeInset,
                    drawOffset.y + (dayTextHeight + cellPadding * 2) - strokeInset, backgroundPaint);

            canvas.drawText(weekDayNames[currentCell.getDate().getWeekDay()], drawOffset.x + cellWidth / 2f, drawOffset.y + dayTextHeight + cellPadding, dayTextPaint);
            drawOffset.x += cellWidth;

            if (currentCell.getDate().getWeekDay() == AppUtils.lastDayOfWeek()) {
                drawOffset.x = 0;
                drawOffset.y += dayTextHeight + cellPadding * 2;
            }
        }

        for (int i = 0; i < cells.size(); i++) {
            currentCell = cells.get(i);
            dayTimestamp = currentCell.getDate().getMilliseconds(TimeZone.getTimeZone("UTC"));

            RectF bounds = new RectF(
                    drawOffset.x + strokeInset,
                    drawOffset.y + strokeInset,
                    drawOffset.x + cellWidth - strokeInset,
                    drawOffset.y + (dayTextHeight + cellPadding * 2) - strokeInset);
            canvas.drawRect(bounds, backgroundPaint);
            // Stored bounds are what onTouchEvent hit-tests, so they match the screen only after a
            // draw at the current size.
            cells.get(i).setBounds(bounds);

            // Dates outside the real current month stay grey. Current-month dates get dark text,
            // or green or red by isDayBlocked when their month number matches the displayed month;
            // on other pages only spill-over days from the current month turn dark.
            cellColor = otherMonthColor;
            if (currentCell.getDate().truncate(DateTime.Unit.MONTH).equals(today.truncate(DateTime.Unit.MONTH))) {
                cellColor = textColor;
                if (currentCell.getDate().getMonth().equals(startMonth.getMonth())) {
                    cellColor = presenter.isDayBlocked(currentCell.getDate()) ? holidayColor : workdayColor;
                }
            }

            dayTextPaint.setColor(cellColor);
            eventCountPaint.setColor(whiteColor);

            // The real today is filled solid, strong when it belongs to the displayed month and
            // dimmed when it is a spill-over day; its number turns white and its badge text takes
            // a contrasting colour.
            if (today.isSameDayAs(currentCell.getDate())) {
                boolean sameMonth = currentCell.getDate().getMonth().equals(startMonth.getMonth());
                backgroundPaint.setColor(sameMonth ? selectedColor : dimColor);
                canvas.drawRect(currentCell.getBounds(), backgroundPaint);
                // backgroundPaint goes back to white because the following cells and the final
                // fill below the grid reuse it.
                backgroundPaint.setColor(whiteColor);

                dayTextPaint.setColor(whiteColor);
                eventCountPaint.setColor(sameMonth ? accentColor : textColor);
            } else if (MonthUtils.getToday().isSameDayAs(currentCell.getDate())) {
                // Otherwise the date highlighted through MonthUtils.setToday gets a light overlay.
                backgroundPaint.setColor(specOverlayColor);
                canvas.drawRect(currentCell.getBounds(), backgroundPaint);
                backgroundPaint.setColor(whiteColor);
            }

            // When unit settings are locked, each first-day-of-week cell shows its week number in
            // the bottom-left corner, white on today's filled cell.
            if (SessionManager.getInstance().getUnitSettings().isLocked() &&
                    currentCell.getDate().getWeekDay() == AppUtils.getFirstDayOfWeek2()) {
                // Draw week number
                if (!today.isSameDayAs(currentCell.getDate())) {
                    specTextPaint.setColor(todayColor);
                } else {
                    specTextPaint.setColor(whiteColor);
                }
                String weekText = "" + AppUtils.weekOfYear(currentCell.getDate());
                canvas.drawText(weekText,
                        drawOffset.x + specTextWidth / 2 + specTextPadding,
                        drawOffset.y + dayTextHeight + cellPadding * 2 - specTextPadding,
                        specTextPaint);
            }

            // Draw day number
            String dayNum = String.valueOf(currentCell.getDate().getDay());
            // A baseline at text height plus padding centres the number vertically in a row of
            // text height plus twice the padding.
            canvas.drawText(dayNum, drawOffset.x + cellWidth / 2f, drawOffset.y + dayTextHeight + cellPadding, dayTextPaint);

            if (eventCounts.containsKey(dayTimestamp)) {
                // Draw badge with event count
                dayTextPaint.setAlpha(125);
                // The translucent alpha set above lasts only for this badge, since the next cell's
                // setColor replaces the whole colour, alpha included; the box sits in the
                // top-right corner, two digits plus badgeGap wide.
                canvas.drawRect(
                        drawOffset.x + cellWidth - eventTextWidth - badgeMargin - badgeGap,
                        drawOffset.y + badgeMargin,
                        drawOffset.x + cellWidth - badgeMargin,
                        drawOffset.y + eventTextHeight + badgeMargin + badgePadding, dayTextPaint);

                String eventValue = String.valueOf(eventCounts.get(dayTimestamp));
                canvas.drawText(eventValue,
                        drawOffset.x + cellWidth - eventTextWidth / 2 - badgeMargin - badgeGap / 2f,
                        drawOffset.y + eventTextHeight + badgeMargin + badgePadding / 2f, eventCountPaint);
            }

            drawOffset.x += cellWidth;

            if (currentCell.getDate().getWeekDay() == AppUtils.lastDayOfWeek()) {
                drawOffset.x = 0;
                drawOffset.y += dayTextHeight + cellPadding * 2;
            }
        }

        // Fill the space below the last row
        int selectedHeight = (int) (getSumRows() * (cellPadding * 2) + getSumRows() * dayTextHeight);
        if (getHeight() - selectedHeight > 0) {
            canvas.drawRect(0, selectedHeight, getWidth(), getHeight(), backgroundPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only ACTION_UP is handled; returning true for every event keeps the down event
            // consumed, which is what lets the up event arrive.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < cells.size(); i++) {
                    if (cells.get(i).getBounds().contains(event.getX(), event.getY())) {
                        DateTime dt = cells.get(i).getDate();

                        // In special schedule mode only dates in the real current month respond: a
                        // date whose month differs from the displayed one first scrolls the pager
                        // there via selectDate, then the schedule dialog opens and redraws the
                        // grid when it returns a result.
                        if (fragment.isSpecScheduleEnabled()) {
                            if (dt.truncate(DateTime.Unit.MONTH).equals(today.truncate(DateTime.Unit.MONTH))) {
                                // Switch to the month of the given date
                                if (!dt.getMonth().equals(startMonth.getMonth())) {
                                    fragment.selectDate(dt);
                                }

                                // Show the special schedule dialog for this day
                                SpecialScheduleDialog specialScheduleDialog = new SpecialScheduleDialog(
                                        (BaseActivity) context, presenter, presenter.getCachedDay(dt), dt);
                                specialScheduleDialog.setResultCallback(new ResultCallback<RangeCounter>() {
                                    @Override
                                    public void onResult(final RangeCounter result) {
                                        fragment.refreshView();
                                    }
                                });
                                specialScheduleDialog.showDialog();
                            }
                        } else if (meldenexListener != null) {
                            // Outside that mode the tap goes to the listener, which the fragment
                            // attaches only to the selected page.
                            meldenexListener.onDayClicked(cells.get(i).getDate());
                        }

                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during hit testing or dialog setup is logged and the event is still
            // reported as handled.
            AppUtils.logError(e);
        }

        return true;
    }

    public void setMeldenexListener(final MeldenexListener meldenexListener) {
        this.meldenexListener = meldenexListener;
    }
}
