/*
 * Holds one stored booking record: the annotated public fields are its Gson form under short keys,
 * while transient fields carry runtime and drawing state that Gson skips. The units list is
 * rebuilt from unitsText by parseUnits. The full constructor calls parseUnits, and it must also
 * run after the no-arg constructor or Gson loading before units are used. refreshUnitText writes
 * units back into unitsText and priceText. applyProfile fills defaults from an Order's location,
 * recalculate reprices units from the session's measure items, and computePrice spreads the
 * discount over one unit.
 */
package app.model;

import android.graphics.RectF;
import android.text.StaticLayout;

import com.google.gson.annotations.SerializedName;
import hirondelle.date4j.DateTime;
import app.util.AppUtils;
import app.util.SessionManager;
import net.garvotro.units.AmountSplit;
import net.garvotro.units.NamedValue;
import net.garvotro.units.ReminderSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ItemRecord implements Identifiable {
    @SerializedName("0")
    public String id ;

    @SerializedName("1")
    public int type ;

    @SerializedName("2")
    public Long timestamp ;

    @SerializedName("3")
    public int count ;

    @SerializedName("4")
    public int end ;

    @SerializedName("5")
    public String title ;

    @SerializedName("6")
    public String unitsText ;

    @SerializedName("e")
    public String priceText ;

    @SerializedName("7")
    public Double price ;

    @SerializedName("8")
    public String extras ;

    @SerializedName("c")
    public int quantity ;

    @SerializedName("9")
    public int index ;

    @SerializedName("a")
    public String label ;

    @SerializedName("d")
    public int discount ;

    @SerializedName("f")
    public int mode ;

    @SerializedName("b")
    public String ownerId ;

    @SerializedName("g")
    public Double rate ;

    @SerializedName("h")
    public String note ;

    /**
     * Returned by getRevision and raised by incrementHits; transient, so it is not part of the
     * JSON form.
     */
    public transient int hits ;

    public transient int flag ;

    public transient Long created ;

    /**
     * 1 means selected and anything else means not; setSelected writes only 0 or 1.
     */
    transient int selected = 0;

    private transient float scale = 1.0f;

    /**
     * Null until parseUnits runs or the Order-based constructor sets an empty list; addUnit and
     * refreshUnitText need it set, while recalculate skips the work when it is null.
     */
    transient List<NamedValue> units;

    private transient float offsetY = 0.0f;

    private transient android.graphics.RectF bounds = null;

    private transient StaticLayout layout = null;

    /**
     * A copy shown before it is stored (for example a booking being placed); never saved as such.
     */
    private transient boolean temporary = false;

    /**
     * Set while the record is open in the editor.
     */
    private transient boolean opened = false;

    /**
     * Id of the record this one was copied from, while the copy is temporary.
     */
    private transient String parentId = null;

    /**
     * mode before confirm(), put back by unconfirm().
     */
    private transient int modeBeforeConfirm = 0;

    public String getUnitsText() {
        return unitsText;
    }

    public String getPriceText() {
        return priceText;
    }

    public int getCount() {
        return count;
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public int getType() {
        return type;
    }

    public int getEnd() {
        return end;
    }

    public int getQuantity() {
        return quantity;
    }

    public Double computePrice(NamedValue unit) {
        // Starts from the unit's own value, so with discount 0 that value is returned unchanged.
        Double computedPrice = unit.getValue();

        if ( isDiscounted() ) {
            if ( discountKind() == 0 ) {
                // Percent case: a unit of 50 with discount 10 gives 50 - 50*0.1 = 45.0.
                computedPrice =
                    AppUtils.roundTo2Decimals(unit.getValue() - ( unit.getValue() * (discount/100.0) ));
            } else
            if ( discountKind() == 1 ) {
                // A negative discount is an absolute amount spread in proportion. With price 90
                // and discount -10, price + 10 = 100, so a unit of 50 gets 50 - (50/100)*10 =
                // 45.0. price must not be null here.
                computedPrice =
                    AppUtils.roundTo2Decimals(unit.getValue() -
                        ( unit.getValue() / (price + discount*-1) )*(discount*-1) );
            }
        }

        return computedPrice;
    }

    // The table columns of the fields: date (timestamp), start (count),
    // stop (end), client (title), master (ownerId), color (index), comment (label), reminders
    // (extras), sum_images (quantity), update_images (flag), calendar_id (created), status (type:
    // 0 deleted, 1 active, 2 cancelled), online (mode: 1 online booking awaiting confirmation, 2
    // confirmed).

    public boolean isConfirmed() {
        return mode == 2;
    }

    public boolean isAwaitingConfirmation() {
        return mode == 1;
    }

    public void confirm() {
        // Saved so unconfirm can restore it; calling confirm twice saves 2, and unconfirm then
        // leaves mode at 2.
        modeBeforeConfirm = mode;
        mode = 2;
    }

    public void unconfirm() {
        mode = modeBeforeConfirm;
    }

    /**
     * An event taken over from the device calendar (marked selected, with its calendar id) is
     * read-only here.
     */
    public boolean isLocked() {
        return isSelected() && created != null;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isDiscounted() {
        return discount != 0;
    }

    public boolean isSelected() {
        return selected == 1;
    }

    public boolean isFlagged() {
        return flag == 1;
    }

    public boolean isTitleEmpty() {
        // Throws if title is null, and so do applyProfile and recalculate, which test it first.
        return title.isEmpty();
    }

    public boolean isTypeTwo() {
        return type == 2;
    }

    public boolean isTypeZero() {
        return type == 0;
    }

    public boolean isTypeOne() {
        return type == 1;
    }

    /**
     * Drops empty entries and every entry starting with "0:", then rejoins them with a trailing ";".
     * So "1:5;0:3;;2:7" becomes "1:5;2:7;". An empty string is left as is; a null one throws.
     */
    public void normalizeExtras() {
        if ( !extras.isEmpty() ) {
            String[] ef = extras.split(";");

            String clean = "";
            for (String e : ef) {
                if ( ! e.startsWith("0:") && ! e.isEmpty() ) {
                    clean += e + ";" ;
                }
            }

            extras = clean;
        }
    }

    public void removeExtra(ReminderSetting extra) {
        // String.replace removes every occurrence of the setting's text, not just the first.
        extras = extras.replace(extra.toString(), "");
    }

    public void refreshUnitText() {
        // unitsText gets each unit's describe() text and priceText each unit's name, both joined
        // with commas, then removeLastChar is applied to each; units must not be null.
        unitsText = "";

        priceText = "";

        for (NamedValue unit : units) {
            unitsText += unit.describe() + ",";

            priceText += unit.getName() + ",";
        }

        unitsText = AppUtils.removeLastChar(unitsText);

        priceText = AppUtils.removeLastChar(priceText);
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public void incrementHits() {
        hits ++;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getRevision() {
        return hits;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected ? 1 : 0;
    }

    public void addExtra(ReminderSetting extra) {
        // Appends the setting's text as is; no ';' is added here.
        extras += extra.toString() ;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void addUnit(NamedValue unit) {
        units.add(unit);
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean sameAs(ItemRecord other) {
        try {
            // A null other record, or a null among the compared reference fields here, throws; the
            // exception is logged and the records count as different. rate and note go through
            // getters that turn null into defaults. hits, flag, created, selected and the drawing
            // state are not compared.
            return AppUtils.stringsEqual(getId(), other.getId()) &&
                    ownerId.equals(other.getOwnerId()) &&
                    title.equals(other.getTitle()) &&
                    unitsText.equals(other.getUnitsText()) &&
                    priceText.equals(other.getPriceText()) &&
                    label.equals(other.getLabel()) &&
                    extras.equals(other.getExtras()) &&
                    timestamp.equals(other.getTimestamp()) &&
                    price.equals(other.getPrice()) &&
                    getRate().equals(other.getRate()) &&
                    getNote().equals(other.getNote()) &&
                    count == other.getCount() &&
                    end == other.getEnd() &&
                    quantity == other.getQuantity() &&
                    index == other.getIndex() &&
                    discount == other.getDiscount() &&
                    mode == other.getMode() &&
                    type == other.getType() ;
        } catch (Exception e) {
            AppUtils.logError(e);
            return false;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public String getId() {
        return id;
    }

    public Long getCreated() {
        return created;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    @Override
    public ItemRecord clone() {
        // temporary, opened, parentId, modeBeforeConfirm and drawing state are not copied. The
        // constructor reparses units from unitsText, so units changed without refreshUnitText are
        // lost in the copy.
        return new ItemRecord(
            id, ownerId, timestamp, count, end, title, unitsText, priceText, price, extras,
                quantity, index, label, discount, mode, type,
                hits,
                flag,
                created,
                selected,
                rate, note
        );
    }

    /**
     * Links the record to the order and fills extras and index from the order's location only
     * where they are empty or 0. With auto renew and at least one unit, index is replaced by the
     * first unit's measure item quantity when that item exists. location must be set, and so must units when the
     * title is not empty.
     */
    public void applyProfile(Order order) {
        ownerId = order.getId();

        if ( isTitleEmpty() ) {
            extras =
                extras.isEmpty() ?
                    order.getLocation().getExtraFlags() :
                        extras;

            index =
                index == 0 ?
                    order.getLocation().getColorBusy() :
                        index;
        } else {
            extras =
                extras.isEmpty() ?
                    order.getLocation().getFlagString() :
                        extras;

            // The first unit's name is the lookup key into the session's measure items; a name
            // with no item falls through to the default below.
            MeasureItem firstItem =
                order.getLocation().hasAutoRenew() && getUnits().size() != 0 ?
                    SessionManager
                        .getInstance()
                            .getTimeFormatter()
                                .getItemsById()
                                    .get(getUnits().get(0).getName()) :
                        null;

            if ( firstItem != null ) {
                index =
                    firstItem.getQuantity();
            } else {
                index =
                        index == 0 ?
                                order.getLocation().getColorFreeValue() :
                                index;
            }
        }
    }

    public void setFlagged(boolean flagged) {
        flag = flagged ? 1 : 0;
    }

    public String getTitle() {
        return title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void recalculate() {
        // Today's date in the default zone, taken as UTC midnight, so only records dated today or
        // later are repriced.
        Long timeRef =
                DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

        Double sumOfPrices = 0.0;

        if ( ! isTitleEmpty() ) {
            if ( units != null ) {
                if ( timestamp >= timeRef ) {
                    boolean notSold = false;

                    for (NamedValue un : units) {
                        MeasureItem mu = SessionManager.getInstance().getTimeFormatter().getItemsById().get(un.getName());

                        // Units whose name has no measure item add nothing to the sum and keep
                        // their value.
                        if ( mu == null ) {
                            continue;
                        }

                        if ( mu.getUnitSettings().hasFilter() ) {
                            notSold = true;

                            // Filtered items take the date-specific weight times the unit's index
                            // and store it in the unit; weight 20 and index 2 give 40.
                            Double cval = mu.getWeightFor(timestamp) * un.getIndex();

                            un.setValue(cval);

                            sumOfPrices += cval;
                        } else {
                            // Other units count toward the sum (weight 15 and index 1 add 15), but
                            // their stored value is left alone.
                            sumOfPrices += (mu.getWeight()*un.getIndex());
                        }
                    }

                    // Price and texts change only when at least one unit had a filter; with the 40
                    // and 15 above, price becomes 55.0.
                    if ( notSold ) {
                        setPrice(AppUtils.roundTo2Decimals(sumOfPrices));

                        if ( getDiscount() != 0 ) {
                            // With a discount, price and discount are overwritten by what
                            // AmountSplit derives from the fresh sum and the old discount,
                            // replacing the rounded price just set.
                            AmountSplit dd = new AmountSplit(sumOfPrices, getDiscount());
                            setPrice(dd.getAmount());
                            setDiscount(dd.getScale());
                        }

                        refreshUnitText();
                    }
                }
            }
        }
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getExtras() {
        return extras;
    }

    public int getMode() {
        return mode;
    }

    public Double getRate() {
        // Null rate and note read as 0.0 and "", so sameAs does not throw on them.
        return rate == null ? 0.0 : rate;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    public android.graphics.RectF getBounds() {
        return bounds;
    }

    public float getScale() {
        return scale;
    }

    public void setExtras(String extra) {
        extras = extra;
    }

    public int getIndex() {
        return index;
    }

    public void setPriceText(String price) {
        priceText = price;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setLayout(StaticLayout layout) {
        this.layout = layout;
    }

    public int getDiscount() {
        return discount;
    }

    public void markTypeTwo() {
        type = 2;
    }

    public String discountText() {
        // Absolute value as text: -15 gives "15", and 10 gives "10".
        return discount >= 0 ? (""+discount) : (""+discount*-1) ;
    }

    public void markTypeZero() {
        type = 0;
    }

    public int discountKind() {
        // 0 for a percent discount (zero or positive) and 1 for an absolute amount (negative),
        // matching the two branches of computePrice.
        return discount >= 0 ? 0 : 1;
    }

    public void markTypeOne() {
        type = 1;
    }

    public int span() {
        // Plain difference of the two ints, e.g. count 540 and end 600 give 60; their order is not
        // checked.
        return end - count;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public List<NamedValue> getUnits() {
        return units;
    }

    public void parseUnits() {
        // Always starts a fresh list, so earlier addUnit calls are discarded; null or empty text
        // leaves the list empty.
        units = new ArrayList<>();

        if ( unitsText != null && ! unitsText.isEmpty() ) {
            String[] serUnits = unitsText.split(",");

            for (String serUnit : serUnits) {
                String[] spl = serUnit.split(":");

                // Each part must be name:int:number, e.g. "a:2:12.5"; fewer than three pieces or a
                // bad number throws and stops parsing.
                units.add(new NamedValue(spl[0], Integer.parseInt(spl[1]), Double.parseDouble(spl[2])));
            }
        }
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getPrice() {
        return price;
    }

    /**
     * Leaves units null; Gson uses this constructor, so parseUnits must run after loading.
     */
    public ItemRecord() {
        layout = null;

        bounds = null;

        offsetY = 0.0f;

        scale = 1.0f;
    }

    public ItemRecord(Order scheduler, String cwid) {
        ownerId = scheduler.getId();

        // Today's date in the default zone taken as UTC midnight, the same reference recalculate
        // compares against.
        timestamp = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

        count = 0;

        end = 0;

        title = cwid;

        unitsText = "";

        priceText = "";

        label = "";

        price = 0.0;

        quantity = 0;

        units = new ArrayList<>();

        discount = 0;

        mode = 0;

        type = 1 ;

        // A new record starts at revision 1.
        hits = 1;

        flag = 0;

        rate = 0.0;

        note = "";

        extras = "";

        index = 0;

        selected = 0;
    }

    public ItemRecord(
        String id, String ownerId, Long timestamp, int count, int end, String title, String unitsText,
        String priceText, Double price, String extras, int quantity, int index, String label, int discount,
        int mode, int type,
        int hits,
        int flag,
        Long created,
        int selected,
        Double rate, String note
    ) {
        layout = null;

        bounds = null;

        offsetY = 0.0f;

        scale = 1.0f;

        this.id = id;

        this.ownerId = ownerId;

        this.timestamp = timestamp;

        this.count = count;

        this.end = end;

        this.title = title;

        this.unitsText = unitsText;

        this.priceText = priceText;

        this.price = price;

        this.extras = extras;

        this.quantity = quantity;

        this.index = index;

        this.label = label;

        this.discount = discount;

        this.mode = mode;

        this.type = type;

        this.hits = hits;

        this.flag = flag;

        this.created = created;

        this.selected = selected;

        this.rate = rate;

        this.note = note;

        // Builds units from the given unitsText, so a malformed string makes this constructor
        // throw.
        parseUnits();
    }
}
