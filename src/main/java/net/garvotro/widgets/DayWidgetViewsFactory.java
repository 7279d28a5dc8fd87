/*
 * Supplies the rows of a home-screen day list widget. onDataSetChanged loads the current master
 * account's records for the shown day, merges and sorts calendar events when syncing is allowed,
 * and caches the client profiles those records point to. getViewAt turns each record into a
 * RemoteViews row: formatDayText gives the text, getBackgroundColor and getServiceColors give the
 * colours, and a fill-in intent carries the record's id and date. The records, account and client
 * map are shared state set by each refresh, so rows reflect the last onDataSetChanged and the
 * helpers rely on the account it loaded.
 */
package net.garvotro.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServiceRegistry;
import app.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.NamedValue;

import hirondelle.date4j.DateTime;

class DayWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private int widgetId;
	/**
	 * The shown day, its start as UTC millis and the master account are all set by
	 * onDataSetChanged.
	 */
	private DateTime today;
	private Long dayStartMillis;
	private Order account;
	/**
	 * Client profiles keyed by client id; a non-calendar record's title holds such an id.
	 */
	private Map<String, ClientProfile> categories = new HashMap<>();
	private List<ItemRecord> items = new ArrayList<>();

	public DayWidgetViewsFactory(Context context, Intent intent) {
		// Falls back to the invalid widget id when the intent carries no id.
		this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	@Override
	public void onCreate() {
		// nothing
	}

	@Override
	public void onDestroy() {
		// nothing
	}

	/**
	 * Returns an override row colour, or null to keep the record's own colour; a zero setting
	 * disables that rule. End is minutes after the record's timestamp, so a midnight timestamp
	 * with end 600 ends 36,000,000 ms later, at 10:00. Once that instant has passed, the today
	 * colour wins; otherwise a non-calendar record of type two gets the pending colour.
	 */
	public Integer getBackgroundColor(ItemRecord record) {
		int todayColor = account.getLocation().getTodayColor();
		int pendingColor = account.getLocation().getPendingColor();
		if (todayColor != 0) {
			if (DateTime.now(TimeZone.getDefault()).gt(DateTime.forInstant(record.getTimestamp() + record.getEnd() * 60 * 1000, TimeZone.getTimeZone("UTC")))) {
				return todayColor;
			}
		}
		if (pendingColor != 0) {
			if (!record.isTitleEmpty() && record.isTypeTwo()) {
				return pendingColor;
			}
		}
		return null;
	}

	/**
	 * Returns unit colours for the small strips, or null when there is no account, the setting is
	 * off, no formatter is registered or the record has at most one unit. Each unit name maps to
	 * an item whose quantity is the colour.
	 */
	public List<Integer> getServiceColors(ItemRecord record) {
		List<Integer> colors = null;
		if (account != null) {
			if (account.getLocation().isServiceColorsEnabled()) {
				if (ServiceRegistry.getInstance().getTimeFormatter()
					!= null) {
					if (record.getUnits().size() > 1) {
						colors = new ArrayList<>();
						for (NamedValue namedValue : record.getUnits()) {
							int color = ((MeasureItem) ServiceRegistry.getInstance().getTimeFormatter()
								.getItemsById().get(namedValue.getName())).getQuantity();
							// A colour equal to the record's own colour is skipped because the row
							// background already shows it.
							if (color != record.getIndex()) {
								colors.add(color);
							}
						}
					}
				}
			}
		}
		return colors;
	}

	/**
	 * Builds row text from the account's field codes in their configured order. Each code appends
	 * its part plus ", ", and codes that do not fit the record kind append nothing. Calendar
	 * records, which have an empty title, show only the time and the label. Fields [0, 1] give
	 * "start - end, name, " before trimming.
	 */
	public SpannableStringBuilder formatDayText(ItemRecord itemRecord) {
		List<Integer> fields = account.getLocation().getDisplayFields();
		boolean isCalendarRecord = itemRecord.isTitleEmpty();
		SpannableStringBuilder record = new SpannableStringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			int field = fields.get(i);
			switch (field) {
				case 0:
					record.append(TimeFormatter.formatTime(itemRecord.getCount()));
					record.append(" - ");
					record.append(TimeFormatter.formatTime(itemRecord.getEnd()));
					record.append(", ");
					break;
				case 1:
					if (!isCalendarRecord) {
						ClientProfile client = categories.get(itemRecord.getTitle());
						// An unknown client id adds nothing, not even the separator.
						if (client == null) {
							break;
						}
						record.append(client.getFullName());
						// Bold covers only the name just appended, measured back from the end.
						record.setSpan(new StyleSpan(Typeface.BOLD),
							record.length() - client.getFullName().length(),
							record.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						record.append(", ");
					}
					break;
				case 2:
					if (isCalendarRecord) {
						record.append(itemRecord.getLabel().replace("\n", " ").replace("\r", " "));
						record.append(", ");
					}
					break;
				case 3:
					if (!isCalendarRecord) {
						record.append(
							ServiceRegistry.getInstance().getTimeFormatter()
								.describeUnits(itemRecord.getUnits()));
						record.append(", ");
					}
					break;
				case 4:
					if (!isCalendarRecord) {
						// The label appears in parentheses only when it is not empty.
						if (!itemRecord.getLabel().isEmpty()) {
							record.append("(");
							record.append(itemRecord.getLabel().replace("\n", " ").replace("\r", " "));
							record.append(")");
							record.append(", ");
						}
					}
					break;
				default:
					break;
			}
		}
		// trim comma
		if (record.length() >= 2) {
			// Every part ends with the two-character separator, so cutting two characters removes
			// the trailing one. Empty text is left alone.
			record.delete(record.length() - 2, record.length());
		}
		// Type two records are struck through across the whole text.
		if (itemRecord.isTypeTwo()) {
			record.setSpan(new StrikethroughSpan(), 0, record.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return record;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the list positions.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public RemoteViews getLoadingView() {
		return new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_day_item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		try {
			// An out-of-range position, or any exception while building the row, yields null.
			if (position > -1 && position < items.size()) {
				ItemRecord item = items.get(position);
				RemoteViews row = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_day_item);
				row.setTextViewText(R.id.dayField, formatDayText(item));

				Integer color = getBackgroundColor(item);
				// Without an override, the record's index value is used as its background colour.
				row.setInt(R.id.dayLayout, "setBackgroundColor", (color != null) ? color : item.getIndex());

				row.removeAllViews(R.id.colorServicesContainer);
				if (!item.isTitleEmpty()) {
					// Service strips appear only when no override colour is in effect.
					if (color == null) {
						List<Integer> colors = getServiceColors(item);
						if (colors != null) {
							for (Integer serviceColor : colors) {
								RemoteViews service = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_day_item_service_color);
								service.setInt(R.id.colorLayout, "setBackgroundColor", serviceColor.intValue());
								row.addView(R.id.colorServicesContainer, service);
							}
						}
					}

					// Money figures show only for non-calendar records. Profit is price minus
					// rate, so a price of 50 and a rate of 20 show 30.
					row.setViewVisibility(R.id.moneyReportLayout, View.VISIBLE);
					row.setTextViewText(R.id.incomeSumField, AppUtils.formatDouble(item.getPrice()));
					row.setTextViewText(R.id.outlaySumField, AppUtils.formatDouble(item.getRate()));
					row.setTextViewText(R.id.profitSumField, AppUtils.formatDouble(item.getPrice() - item.getRate()));

					if (item.getMode() == 1) {
						row.setViewVisibility(R.id.onlineBadge, View.VISIBLE);
					} else {
						row.setViewVisibility(R.id.onlineBadge, View.GONE);
					}
				} else {
					row.setViewVisibility(R.id.moneyReportLayout, View.GONE);
				}

				Bundle extras = new Bundle();
				extras.putString("eventsEntityId", item.getId());
				extras.putLong("eventsEntityDate", item.getTimestamp());
				// isFromCalendar is 1 for selected records and -1 otherwise.
				extras.putInt("isFromCalendar", item.isSelected() ? 1 : -1);
				Intent fillInIntent = new Intent();
				fillInIntent.putExtras(extras);

				row.setOnClickFillInIntent(R.id.dayLayout, fillInIntent);
				return row;
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}
		return null;
	}

	@Override
	public void onDataSetChanged() {
		try {
			// The list is cleared first, so a failure later in this method leaves it partial or
			// empty, and the exception is only logged.
			items.clear();
			account = ServiceRegistry.getInstance().getUserCache().getCurrentMaster();
			// The shown day is local today shifted by the preference offset; an offset of 1 shows
			// tomorrow.
			today = DateTime.today(TimeZone.getDefault())
				.plusDays(AppPreferences.getWidgetDayOffset());
			// Stored records are queried by the day start in UTC, while calendar events use
			// local-time bounds for the same day.
			dayStartMillis = today.getMilliseconds(TimeZone.getTimeZone("UTC"));
			items.addAll(ServiceRegistry.getInstance().getContactRepository().findByDateAndMaster(dayStartMillis, account.getId()));
			if (AppUtils.canSyncCalendar(account)) {
				items.addAll(ServiceRegistry.getInstance().getContactRepository().importCalendarEvents(today.getMilliseconds(TimeZone.getDefault()),
					today.plusDays(1).getMilliseconds(TimeZone.getDefault()), items, account));
				// Sorts by start count, then by end. This runs only after calendar events are
				// merged; otherwise the repository order stands.
				Collections.sort(items, new Comparator<ItemRecord>() {
					@Override
					public int compare(ItemRecord l, ItemRecord r) {
						int result;

						long lCount = l.getCount();
						long rCount = r.getCount();
						if (lCount > rCount) {
							result = 1;
						} else if (lCount < rCount) {
							result = -1;
						} else {
							result = 0;
						}
						if (result == 0) {
							long lEnd = l.getEnd();
							long rEnd = r.getEnd();
							if (lEnd > rEnd) {
								return 1;
							} else if (lEnd < rEnd) {
								return -1;
							} else {
								return 0;
							}
						}
						return result;
					}
				});
			}

			List<String> ids = new ArrayList<>();
			for (ItemRecord item : items) {
				// Only non-calendar records have their units parsed and their title collected as a
				// client id.
				if (!item.isTitleEmpty()) {
					item.parseUnits();
					ids.add(item.getTitle());
				}
			}
			// Ids with no matching profile get no entry, which formatDayText skips.
			categories.clear();
			for (ClientProfile client : ServiceRegistry.getInstance().getAccountRepository().findByIds(ids)) {
				categories.put(client.getId(), client);
			}

		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}
}
