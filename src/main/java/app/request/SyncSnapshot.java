/*
 * Holds the body of the sync request, which Gson turns into JSON using the @SerializedName keys
 * rather than the field names. A caller sets lastUpdate and one list per kind of record through
 * the setters, then sends the object. The getters hand back exactly the lists that were set.
 * Nothing here checks, copies or fills in the lists, so the request carries only what the caller
 * put in.
 */
package app.request;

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

import java.util.List;

/**
 * Body of the sync call: the server time of the last successful sync (0 before the first one) and
 * every locally changed record of each kind. A kind with no changes stays null and is left out of
 * the JSON. The server answers with what changed since lastUpdate (SyncResponse uses the same keys).
 */
public class SyncSnapshot {

    /**
     * Boxed so it can stay null when setLastUpdate is never called; Gson's default settings then
     * leave the key out instead of writing 0.
     */
    @SerializedName("last_update")
    private Long lastUpdate;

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
    private List<Order> masters;

    /** special schedules */
    @SerializedName("special_schedules")
    private List<RangeCounter> specialSchedules;

    /** reviews */
    @SerializedName("reviews")
    private List<NoteRecord> reviews;

    /** client balance records */
    @SerializedName("client_balance")
    private List<Record> comments;

    /** waiting list entries */
    @SerializedName("waiting_list")
    private List<TaskSchedule> tags;

    /**
     * Stores the value as given; passing null drops last_update from the JSON, like an unset
     * field.
     */
    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Returns the stored list or null. Unlike SyncResponse's getters there is no empty-list
     * fallback, so callers must check for null before iterating.
     */
    public List<ClientProfile> getClients() {
        return clients;
    }

    /**
     * Keeps the caller's list itself, not a copy, so changes made to that list before
     * serialization appear in the request. An empty list is written as an empty JSON array,
     * whereas null leaves the key out.
     */
    public void setClients(List<ClientProfile> clients) {
        this.clients = clients;
    }

    public List<MeasureItem> getServices() {
        return services;
    }

    public void setServices(List<MeasureItem> services) {
        this.services = services;
    }

    public List<ItemRecord> getEvents() {
        return events;
    }

    public void setEvents(List<ItemRecord> events) {
        this.events = events;
    }

    /**
     * Several field names differ from their keys: days for client_categories, tabs for
     * service_categories, settings for money, comments for client_balance and tags for
     * waiting_list. Only the SerializedName value decides the key, so renaming a field leaves the
     * JSON unchanged.
     */
    public List<CheckableItem> getDays() {
        return days;
    }

    public void setDays(List<CheckableItem> days) {
        this.days = days;
    }

    public List<CheckableRecord> getTabs() {
        return tabs;
    }

    public void setTabs(List<CheckableRecord> tabs) {
        this.tabs = tabs;
    }

    public List<UnitSetting> getSupport() {
        return support;
    }

    public void setSupport(List<UnitSetting> support) {
        this.support = support;
    }

    public List<Slot> getMoneyCategories() {
        return moneyCategories;
    }

    public void setMoneyCategories(List<Slot> moneyCategories) {
        this.moneyCategories = moneyCategories;
    }

    public List<Payment> getSettings() {
        return settings;
    }

    public void setSettings(List<Payment> settings) {
        this.settings = settings;
    }

    /**
     * This list is called orders in SyncResponse. Sent and received masters line up only through
     * the shared key masters.
     */
    public List<Order> getMasters() {
        return masters;
    }

    public void setMasters(List<Order> masters) {
        this.masters = masters;
    }

    public List<RangeCounter> getSpecialSchedules() {
        return specialSchedules;
    }

    public void setSpecialSchedules(List<RangeCounter> specialSchedules) {
        this.specialSchedules = specialSchedules;
    }

    public List<NoteRecord> getReviews() {
        return reviews;
    }

    public void setReviews(List<NoteRecord> reviews) {
        this.reviews = reviews;
    }

    public List<Record> getComments() {
        return comments;
    }

    public void setComments(List<Record> comments) {
        this.comments = comments;
    }

    public List<TaskSchedule> getTags() {
        return tags;
    }

    /**
     * Each setter leaves the other kinds untouched. A snapshot that is reused keeps the lists set
     * earlier unless they are set to null.
     */
    public void setTags(List<TaskSchedule> tags) {
        this.tags = tags;
    }
}
