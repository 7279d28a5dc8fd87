package app.network.response;

import com.google.gson.annotations.SerializedName;

import app.model.CheckableItem;
import app.model.CheckableRecord;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.NoteRecord;
import app.model.Order;
import app.model.Payment;
import app.model.RangeCounter;
import app.model.Record;
import app.model.Slot;
import app.model.TaskSchedule;
import app.model.UnitSetting;

import java.util.Collections;
import java.util.List;

/**
 * Answer of the sync call. status 1 = done, -1 = access denied (the app logs out), -100 = server
 * error. syncTime is the server time to send as lastUpdate next time; version is the newest app
 * version code the server knows. Each list holds the records of that kind changed on the server
 * since the request's lastUpdate (by another device or account user); a kind that is absent reads
 * as an empty list.
 */
public class SyncResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("sync_time")
    private Long syncTime;

    @SerializedName("version")
    private int version;

    /** clients */
    @SerializedName("clients")
    private List<ClientProfile> clients;

    /** services */
    @SerializedName("services")
    private List<MeasureItem> services;

    /** events and notes */
    @SerializedName("events")
    private List<ItemRecord> events;

    /** client categories */
    @SerializedName("client_categories")
    private List<CheckableItem> days;

    /** service categories */
    @SerializedName("service_categories")
    private List<CheckableRecord> tabs;

    /** support messages */
    @SerializedName("support")
    private List<UnitSetting> support;

    /** money categories */
    @SerializedName("money_categories")
    private List<Slot> moneyCategories;

    /** money records */
    @SerializedName("money")
    private List<Payment> settings;

    /** masters */
    @SerializedName("masters")
    private List<Order> orders;

    /** special schedules */
    @SerializedName("special_schedules")
    private List<RangeCounter> specialSchedules;

    /** reviews */
    @SerializedName("reviews")
    private List<NoteRecord> notes;

    /** client balance records */
    @SerializedName("client_balance")
    private List<Record> comments;

    /** waiting list entries */
    @SerializedName("waiting_list")
    private List<TaskSchedule> tags;

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public Long getSyncTime() {
        return syncTime;
    }

    public int getVersion() {
        return version;
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    public List<ClientProfile> getClients() {
        return orEmpty(clients);
    }

    public List<MeasureItem> getServices() {
        return orEmpty(services);
    }

    public List<ItemRecord> getEvents() {
        return orEmpty(events);
    }

    public List<CheckableItem> getDays() {
        return orEmpty(days);
    }

    public List<CheckableRecord> getTabs() {
        return orEmpty(tabs);
    }

    public List<UnitSetting> getSupport() {
        return orEmpty(support);
    }

    public List<Slot> getMoneyCategories() {
        return orEmpty(moneyCategories);
    }

    public List<Payment> getSettings() {
        return orEmpty(settings);
    }

    public List<Order> getOrders() {
        return orEmpty(orders);
    }

    public List<RangeCounter> getSpecialSchedules() {
        return orEmpty(specialSchedules);
    }

    public List<NoteRecord> getNotes() {
        return orEmpty(notes);
    }

    public List<Record> getComments() {
        return orEmpty(comments);
    }

    public List<TaskSchedule> getTags() {
        return orEmpty(tags);
    }
}
