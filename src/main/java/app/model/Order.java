package app.model;

import com.google.gson.annotations.SerializedName;
import hirondelle.date4j.DateTime;
import app.util.AppUtils;
import app.util.SessionManager;
import net.garvotro.units.Profile;
import net.garvotro.units.RepeatRule;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * schedule and location are transient. restore() builds them from serializedSettings and
 * serializedProfile, and serialize() writes them back, so edits to them persist only after
 * serialize().
 */
public class Order implements Identifiable {
    @SerializedName("2")
    public String customerId ;

    @SerializedName("3")
    public String address ;

    @SerializedName("0")
    public String id ;

    @SerializedName("5")
    public String serializedSettings ;

    @SerializedName("6")
    public String serializedProfile ;

    @SerializedName("7")
    public int rank ;

    @SerializedName("8")
    public int doneFlag ;

    @SerializedName("9")
    public int lockedFlag ;

    @SerializedName("a")
    public int activeFlag ;

    @SerializedName("d")
    public int quantity ;

    @SerializedName("c")
    public String comment ;

    @SerializedName("f")
    public String label ;

    @SerializedName("b")
    public String tag ;

    @SerializedName("1")
    public int state ;

    @SerializedName("e")
    public Long dueDate ;

    public transient int revision ;

    public transient int pinned ;

    public transient int updatePortfolio ;

    private transient RepeatRule schedule ;

    private transient Profile location ;

    private transient List<String> pendingIds = new ArrayList<>() ;

    private transient boolean dirty =  false ;

    /**
     * Uses getDueDate, which adds a day, so an order is overdue only after its whole due day: a
     * raw due time D is overdue from D + 86,400,000 ms.
     */
    public boolean isOverdue() {
        return getDueDate() < DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")) ;
    }

    // Pay check. dueDate is the paid-until date; the test period is the no-due-date value.

    /**
     * In the test period: the due date is the no-due-date value set for a new master.
     */
    public boolean isTestPeriod() {
        return dueDate != null && isDueNever();
    }

    /**
     * Paid: a real due date that has not run out yet (see isOverdue). A missing due date is not
     * paid.
     */
    public boolean isPaid() {
        return dueDate != null && !isDueNever() && !isOverdue();
    }

    /**
     * Neither in the test period nor paid.
     */
    public boolean isUnpaid() {
        return !isTestPeriod() && !isPaid();
    }

    public void setStatus(int status) {
        this.state = status;
    }

    /**
     * The master's settings (location holds them, restored from serializedProfile).
     */
    public Profile getSettings() {
        return location;
    }

    public String getPage() {
        return tag;
    }

    // Online page: online (activeFlag), shown in the catalog (lockedFlag).

    public boolean isOnline() {
        return activeFlag == 1;
    }

    /**
     * Shared price lists and free times end with the online page address while the page is on.
     */
    public boolean hasFooter() {
        return isActive() && tag != null && !tag.isEmpty();
    }

    // Photo: image (doneFlag) and the local "download again" flag update_image (pinned).

    public void clearPhoto() {
        resetDone();
        pinned = 0;
    }

    // Portfolio: the number of images (quantity) and the local "download again" flag
    // update_portfolio (updatePortfolio).

    public int getPortfolioCount() {
        return quantity;
    }

    /**
     * A master whose child account is set up (an e-mail in its settings) is not deleted from
     * here.
     */
    public boolean isDeleteBlocked() {
        return location != null && location.getEmail() != null && !location.getEmail().isEmpty();
    }

    /**
     * Drops the page address of a deleted master.
     */
    public void clearLinks() {
        tag = "";
        pendingIds.clear();
    }

    /**
     * Serializes the settings, takes a new revision and writes the master to the Masters table.
     */
    public void save() {
        serialize();
        incrementRevision();
        SessionManager.getInstance().getGroupRepository().insert(this);
    }

    public boolean isLocked() {
        return lockedFlag == 1 ;
    }

    /**
     * True only when all three location templates match. A missing location or template throws;
     * the exception is logged and the result is false.
     */
    public boolean sameLocation(Order other) {
        try {
            return getLocation().getRemindTemplate().equals(other.getLocation().getRemindTemplate()) &&
                    getLocation().getAfterEventTemplate().equals(other.getLocation().getAfterEventTemplate()) &&
                    getLocation().getEventTemplate().equals(other.getLocation().getEventTemplate());
        } catch (Exception e) {
            AppUtils.logError(e);
            return false;
        }
    }

    public boolean isStateZero() {
        return state == 0;
    }

    /**
     * 9999999999999L is the value the order constructor sets for no due date; the raw field is
     * compared. A null dueDate throws.
     */
    public boolean isDueNever() {
        return dueDate.equals(9999999999999L);
    }

    public void serialize() {
        // Zero flags are stripped from location before it is written, so the stored profile never
        // keeps them. location must be set.
        location.stripZeroFlags();

        serializedSettings =
                AppUtils.toJson(schedule);

        serializedProfile =
                AppUtils.toJson(location);
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void incrementRevision() {
        this.revision++;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setDueDate(Long date) {
        this.dueDate = date;
    }

    public void markDone() {
        this.doneFlag = 1;
    }

    public void setActive(boolean active) {
        this.activeFlag = active ? 1 : 0 ;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned ? 1 : 0 ;
    }

    public void setUpdatePortfolio(boolean updatePortfolio) {
        this.updatePortfolio = updatePortfolio ? 1 : 0 ;
    }

    public void resetDone() {
        doneFlag = 0;
    }

    public void setLocked(boolean locked) {
        this.lockedFlag = locked ? 1 : 0 ;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity ;
    }

    public void setRank(int rank) {
        this.rank = rank ;
    }

    public String getComment() {
        return comment;
    }

    public int getActiveFlag() {
        return activeFlag;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Raw due date plus one day in milliseconds; getDueDateRaw returns the stored value.
     */
    public Long getDueDate() {
        return dueDate+86400000L;
    }

    public Long getDueDateRaw() {
        return dueDate;
    }

    public int getDoneFlag() {
        return doneFlag;
    }

    public String getCustomerId() {
        return customerId;
    }


    public void resetState() {
        state = 0 ;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLockedFlag() {
        return lockedFlag;
    }

    public String getTag() {
        return tag ;
    }

    public String getTagUrl() {
        return AppUtils.getLocalizedBaseUrl() + tag ;
    }

    public String getAddress() {
        return address;
    }

    public int getCappedQuantity() {
        // Capped at 200, so 350 gives 200, and matches treats all quantities above 200 as equal.
        return quantity > 200 ? 200 : quantity ;
    }

    public int getRank() {
        return rank ;
    }

    public RepeatRule getSchedule() {
        return schedule ;
    }

    public Profile getLocation() {
        return location ;
    }

    public int getState() {
        return state ;
    }

    public String getLabel() {
        return label ;
    }

    public boolean isDone() {
        return doneFlag == 1 ;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isActive() {
        return activeFlag == 1 ;
    }

    public boolean isPinned() {
        return pinned == 1 ;
    }

    public boolean isUpdatePortfolio() {
        return updatePortfolio == 1 ;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    @Override
    public void setId(String id) {
        this.id = id ;
    }

    @Override
    public Order clone() {
        // revision, pinned and updatePortfolio are copied; pendingIds and dirty are not. restore()
        // rebuilds schedule and location from the serialized strings, so changes not yet
        // serialized are lost in the clone.
        Order clone =
            new Order(
                id, customerId, address, serializedSettings, serializedProfile,
                    rank, doneFlag, lockedFlag, activeFlag, quantity, comment, label, tag, dueDate, state,
                        revision, pinned, updatePortfolio
            ) ;

        clone.restore();

        return clone;
    }

    public void restore() {
        schedule =
                AppUtils.fromJson(serializedSettings, RepeatRule.class);

        location =
                AppUtils.fromJson(serializedProfile, Profile.class);
    }


    /**
     * A null compared field on this order, or a missing location or schedule, throws; the
     * exception is logged and the orders count as different. dueDate, the serialized strings,
     * revision, pinned and updatePortfolio are not compared.
     */
    public boolean matches(Order cw) {
        try {
            return id.equals(cw.getId()) &&
                    customerId.equals(cw.getCustomerId()) &&
                    address.equals(cw.getAddress()) &&
                    getLocation().sameAs(cw.getLocation()) &&
                    getSchedule().isSame(cw.getSchedule()) &&
                    comment.equals(cw.getComment()) &&
                    label.equals(cw.getLabel()) &&
                    tag.equals(cw.getTag()) &&
                    doneFlag == cw.getDoneFlag() &&
                    lockedFlag == cw.getLockedFlag() &&
                    rank == cw.getRank() &&
                    state == cw.getState() &&
                    getCappedQuantity() == cw.getCappedQuantity() &&
                    activeFlag == cw.getActiveFlag() ;
        } catch (Exception e) {
            AppUtils.logError(e);
            return false;
        }
    }

    /**
     * Leaves schedule and location null until restore() runs.
     */
    public Order() {
    }

    /**
     * New order: state 1, the no-due-date value, revision 1, and location from the session's unit
     * settings. The serialized strings stay empty until serialize().
     */
    public Order(String cid) {
        customerId = cid;

        address = "";

        serializedSettings = "";

        serializedProfile = "";

        rank = 0;

        doneFlag = 0;

        lockedFlag = 0;

        activeFlag = 0;

        quantity = 0;

        comment = "";

        label = "";

        tag = "";

        state = 1;

        dueDate = 9999999999999L ;

        revision = 1 ;

        pinned = 0 ;

        updatePortfolio = 0 ;

        schedule = new RepeatRule(true);

        pendingIds = new ArrayList<>();

        location =
                new Profile(
                        SessionManager.getInstance().getUnitSettings().getFirstLocation(),
                        SessionManager.getInstance().getUnitSettings().getCountry2()
                )
        ;
    }

    /**
     * Does not call restore(), so schedule and location stay null until it runs.
     */
    public Order (String id, String customerId, String address, String serializedSettings,
                  String serializedProfile, int rank, int doneFlag, int lockedFlag,
                  int activeFlag, int quantity, String comment, String label, String tag,
                  Long dueDate,
                  int state,
                  int revision,
                  int pinned,
                  int updatePortfolio) {
        this.id = id ;

        this.customerId = customerId ;

        this.address = address ;

        this.serializedSettings = serializedSettings ;

        this.serializedProfile = serializedProfile ;

        this.rank = rank ;

        this.doneFlag = doneFlag ;

        this.lockedFlag = lockedFlag ;

        this.activeFlag = activeFlag ;

        this.quantity = quantity ;

        this.comment = comment ;

        this.label = label ;

        this.tag = tag ;

        this.state = state ;

        this.dueDate = dueDate ;

        this.revision = revision ;

        this.pinned = pinned ;

        this.updatePortfolio = updatePortfolio ;
    }
}
