/*
 * Accumulates one client's event data through increment and add calls, then turns it into numeric
 * status codes and display strings in computeStats, which the getters expose. Counters and sums
 * only grow, and computeStats must run after all adds. Each call rebuilds the status list but
 * overwrites a text field only when its condition holds. Event times stay sorted ascending, so the
 * first and last entries are the earliest and latest. When totalAmount is positive, the currency
 * comes from the session's current master, so that must be loaded first.
 */
package net.garvotro.units;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.model.ClientProfile;

import app.util.AppUtils;
import app.util.SessionManager;
import app.util.TimeFormatter;

import net.garvotro.R;
import net.garvotro.app.App;

import hirondelle.date4j.DateTime;

/**
 * Aggregates statistical data about a client's events and exposes it as status codes, counts, and formatted strings.
 */
public class ClientAnalytics {

    /**
     * Holds the whole days from the first event to the reference date, as numDaysFrom gives them.
     * It stays 0 until computeStats sees at least one event.
     */
    private Integer firstEventDaysAgo = 0;
    private Integer lastEventDaysAgo = 0;
    /**
     * Stays null until computeStats sees two or more events; getSpanDays reports null as 0.
     */
    private Integer spanDays = null;

    /**
     * Kept sorted ascending by addEventTime. getEventTimes returns this same list, so changes made
     * through it affect later computeStats calls.
     */
    private final List<Long> eventTimes = new ArrayList<>();
    private final List<Integer> statusCodes = new ArrayList<>();
    private Integer totalEvents = 0;
    private Integer otherEvents = 0;
    private Integer completedEvents = 0;
    private Integer canceledEvents = 0;
    private Integer onlineEvents = 0;
    private Double averageAmount = 0.0;
    private ClientProfile client;
    /**
     * computeStats sets firstEventTime when at least one event exists, but lastEventTime only with
     * two or more. With a single event, lastEventTime stays null.
     */
    private Long firstEventTime = null;
    private Long lastEventTime = null;
    private Double totalAmount = 0.0;
    private Integer servicesCount = 0;
    private Integer productsCount = 0;
    private Double discountAmount = 0.0;
    private String totalText = "";
    private String completedText = "";
    private String canceledText = "";
    private String onlineText = "";
    private String amountText = "";
    private String averageText = "";
    private String firstEventText = "";
    private String lastEventText = "";
    private String spanText = "";

    public ClientAnalytics(ClientProfile client) {
        this.client = client;
    }

    public String getOnlineText() {
        return onlineText;
    }

    public String getTotalText() {
        return totalText;
    }

    public List<Integer> getStatusCodes() {
        return statusCodes;
    }

    public void incrementCanceled() {
        canceledEvents++;
    }

    public void incrementCompleted() {
        completedEvents++;
    }

    /**
     * Re-sorting after each add keeps index 0 the earliest time and the last index the latest,
     * which computeStats relies on.
     */
    public void addEventTime(Long time) {
        eventTimes.add(time);
        if (eventTimes.size() > 1) {
            Collections.sort(eventTimes);
        }
    }

    public void addAmount(Double amount) {
        totalAmount += amount;
    }

    public void addServices(int count) {
        servicesCount += count;
    }

    public void addProducts(int count) {
        productsCount += count;
    }

    public void addDiscount(Double amount) {
        discountAmount += amount;
    }

    public void incrementOnline() {
        onlineEvents++;
    }

    public void incrementTotal() {
        totalEvents++;
    }

    public void incrementOther() {
        otherEvents++;
    }

    /**
     * Derives all status codes, formatted text strings, and average amount from the accumulated raw data; must be called after all events and profile data have been added.
     * @param date the reference date/time used to compute recency-based status codes
     */
    public void computeStats(DateTime date) {
        // Cleared first so that repeated calls do not append duplicate codes.
        statusCodes.clear();
        // building statuses

        Long dateNow = date.getMilliseconds(TimeZone.getTimeZone("UTC"));
        // Thresholds are instants taken in UTC like dateNow. For example, a reference of 1 June
        // gives 3 March for limitRecent and 2 May for limitMonth.
        Long limitRecent = date.minusDays(90).getMilliseconds(TimeZone.getTimeZone("UTC"));
        Long limitHalf = date.minusDays(180).getMilliseconds(TimeZone.getTimeZone("UTC"));
        Long limitMonth = date.minusDays(30).getMilliseconds(TimeZone.getTimeZone("UTC"));
        statusCodes.add(1); // always present
        if (eventTimes.size() == 0) {
            statusCodes.add(8);  // no events
        } else if (eventTimes.size() > 0) {
            if (eventTimes.size() == 1) {
                firstEventTime = eventTimes.get(0);
                statusCodes.add(7); // single event
            } else if (eventTimes.size() > 1) {
                firstEventTime = eventTimes.get(0);
                lastEventTime = eventTimes.get(eventTimes.size() - 1);
                // The recency checks use strict comparisons, so a last event exactly at
                // limitRecent or limitHalf gets none of codes 2, 3 or 4. A single event gets only
                // code 7 and no recency code.
                if (lastEventTime > limitRecent) {
                    statusCodes.add(2); // last event within 90 days
                }
                if (lastEventTime < limitRecent && lastEventTime > limitHalf) {
                    statusCodes.add(3); // last event 90 to 180 days ago
                }
                if (lastEventTime < limitHalf) {
                    statusCodes.add(4); // last event more than 180 days ago
                }
            }
            // online
            if (onlineEvents > 0) {
                // Codes 9 and 10 are mutually exclusive, chosen by whether incrementOnline was
                // ever called, and are added only when events exist.
                statusCodes.add(9);
            } else {
                statusCodes.add(10);
            }
            // month
            if (firstEventTime > limitMonth) {
                statusCodes.add(5); // first event within the last 30 days
            }

            // Code 6 is added at most once. It appears when the earliest event or, with two or
            // more events, the latest event lies after the reference instant.
            if (firstEventTime > dateNow) {
                statusCodes.add(6); //future events
            } else if (lastEventTime != null && lastEventTime > dateNow) {
                statusCodes.add(6); //future events
            }
        }
        // id starting with '0'
        if (client.getId().charAt(0) == '0') {
            // Only the first character of the id is checked, and an empty id makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            statusCodes.add(11);
        }
        // building balance hint
        if (client.getBalance() > 0) {
            // A balance of exactly zero gets neither code 13 nor code 12.
            statusCodes.add(13); // positive balance
        }

        if (client.getBalance() < 0) {
            statusCodes.add(12); // negative balance
        }
        // discount
        if (client.hasDiscount()) {
            statusCodes.add(14); // has discount
        }

        // building descriptions
        totalText = App.getAppContext().getResources().getString(R.string.clients_analytics_events_total) + " " + totalEvents;
        if (completedEvents > 0) {
            // Percentages round half up against totalEvents. For example, 2 completed of 3 total
            // is 66.67, shown as 67%.
            completedText = App.getAppContext().getResources().getString(R.string.clients_analytics_events_completed) + " " + String.valueOf(completedEvents) + " (" + Math.round(100.0 * completedEvents / totalEvents) + "%)";
        }
        if (canceledEvents > 0) {
            canceledText = App.getAppContext().getResources().getString(R.string.clients_analytics_events_canceled) + " " + String.valueOf(canceledEvents) + " (" + Math.round(100.0 * canceledEvents / totalEvents) + "%)";
        }
        if (onlineEvents > 0) {
            onlineText = App.getAppContext().getResources().getString(R.string.clients_analytics_events_online) + " " + String.valueOf(onlineEvents) + " (" + Math.round(100.0 * onlineEvents / totalEvents) + "%)";
        }
        if (totalAmount > 0) {
            amountText = AppUtils.formatDouble(AppUtils.roundTo2Decimals(totalAmount)) + " " + SessionManager.getInstance().getUserCache().getCurrentMaster().getLocation().getCurrency();

            // The average divides by events that are neither other nor canceled, and only when
            // more than one such event exists. For example, 300 over 5 total, 1 other and 1
            // canceled gives 300/3 = 100. With exactly one such event, averageText stays empty.
            if (totalEvents - otherEvents - canceledEvents > 1) {
                averageAmount = totalAmount / (totalEvents - otherEvents - canceledEvents);
                averageText = AppUtils.formatDouble(AppUtils.roundTo2Decimals(averageAmount)) + " " + SessionManager.getInstance().getUserCache().getCurrentMaster().getLocation().getCurrency();
            }
        }
        if (firstEventTime != null) {
            firstEventText = TimeFormatter.formatDate(firstEventTime);
            // Counts days from the event date to the reference date, so past events give positive
            // values and only those get the days-ago suffix. A future first event gives a negative
            // count and no suffix.
            firstEventDaysAgo = DateTime.forInstant(firstEventTime, TimeZone.getTimeZone("UTC")).numDaysFrom(date);
            if (firstEventDaysAgo > 0) {
                firstEventText = firstEventText + " (" + firstEventDaysAgo + " " + App.getAppContext().getResources().getString(R.string.clients_analytics_days_ago_short) + ")";
            }
        }
        if (lastEventTime != null) {
            lastEventText = TimeFormatter.formatDate(lastEventTime);
            lastEventDaysAgo = DateTime.forInstant(lastEventTime, TimeZone.getTimeZone("UTC")).numDaysFrom(date);
            if (lastEventDaysAgo > 0) {
                lastEventText = lastEventText + " (" + lastEventDaysAgo + " " + App.getAppContext().getResources().getString(R.string.clients_analytics_days_ago_short) + ")";
            }

            // Runs only when lastEventTime exists, which means firstEventTime is set too. Both
            // events on the same day give span 0 and leave spanText empty.
            spanDays = DateTime.forInstant(firstEventTime, TimeZone.getTimeZone("UTC")).numDaysFrom(DateTime.forInstant(lastEventTime, TimeZone.getTimeZone("UTC")));
            if (spanDays > 0) {
                spanText = spanDays + " " + App.getAppContext().getResources().getString(R.string.string_super_short_day);
            }
        }
    }

    /**
     * Events that were neither completed nor cancelled.
     */
    public Integer getMissedCount() {
        return otherEvents;
    }

    public Double getAverageAmount() {
        return averageAmount;
    }

    public String getAverageText() {
        return averageText;
    }

    public ClientProfile getClient() {
        return client;
    }

    public List<Long> getEventTimes() {
        return eventTimes;
    }

    public Long getFirstEventTime() {
        // A missing time is reported as 0, so through these getters "no event" looks the same as
        // epoch 0.
        return (firstEventTime != null) ? firstEventTime : 0;
    }

    public String getFirstEventText() {
        return firstEventText;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getAmountText() {
        return amountText;
    }

    public Long getLastEventTime() {
        return (lastEventTime != null) ? lastEventTime : 0;
    }

    public String getLastEventText() {
        return lastEventText;
    }

    public Integer getSpanDays() {
        return (spanDays != null) ? spanDays : 0;
    }

    public String getSpanText() {
        return spanText;
    }

    public Integer getTotalEvents() {
        return totalEvents;
    }

    public Integer getCanceledEvents() {
        return canceledEvents;
    }

    public String getCanceledText() {
        return canceledText;
    }

    public Integer getCompletedEvents() {
        return completedEvents;
    }

    public String getCompletedText() {
        return completedText;
    }

    public Integer getServicesCount() {
        return servicesCount;
    }

    public Integer getProductsCount() {
        return productsCount;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public Integer getOnlineEvents() {
        return onlineEvents;
    }

}
