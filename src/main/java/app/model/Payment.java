/*
 * Holds one Gson-serialized payment with a transient revision counter and a transient ItemRecord
 * link that is not serialized. The three-argument constructor makes an active payment at revision
 * 1 with empty ref and tag and zero amount. The six-argument one makes a pending payment at
 * revision 0 bound to an item, which markNew later turns into status 1, revision 1.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Payment implements Identifiable {
    @SerializedName("0")
    public String id ;

    @SerializedName("1")
    public int status ;

    @SerializedName("2")
    public int count ;

    @SerializedName("3")
    public String ref ;

    @SerializedName("7")
    public String noteText ;

    @SerializedName("4")
    public Long stamp ;

    @SerializedName("5")
    public Double amount ;

    @SerializedName("6")
    public String tag ;

    /**
     * Set only by the six-argument constructor; null after Gson loading or the other constructors.
     */
    private transient ItemRecord item ;

    public transient int revision ;

    @Override
    public int getRevision() {
        return revision ;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    // Columns: date (stamp), sum (amount), comment (tag), type (count: 1 income, 2 outlay),
    // category (ref), master (noteText).

    public void resetId() {
        // Leaves id null; getId then returns null until setId runs.
        this.id = null;
    }

    /**
     * A new stored payment: active, with a first revision.
     */
    public void markNew() {
        this.status = 1;
        this.revision = 1;
    }

    public String getRef() {
        return ref;
    }

    public String getTag() {
        return tag;
    }

    public Long getStamp() {
        return stamp;
    }

    public ItemRecord getItem() {
        return item;
    }

    public String getNoteText() {
        return noteText;
    }


    @Override
    public String getId() {
        return id;
    }


    public Double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void tick() {
        // Raises the value getRevision returns; revision is transient and not part of the JSON.
        this.revision ++ ;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStamp(Long stamp) {
        this.stamp = stamp;
    }

    public void markPending() {
        this.status = 0 ;
    }

    public void markPaid() {
        this.status = 1 ;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Payment() {
    }

    public Payment(int count, Long stamp, String noteText) {
        this.count = count ;

        this.ref = "" ;

        this.noteText = noteText ;

        this.stamp = stamp ;

        this.amount = 0.0 ;

        this.tag = "" ;

        this.revision = 1 ;

        this.status = 1 ;
    }

    public Payment(int count, String noteText, Long stamp, String ref, Double amount, ItemRecord item) {
        this.count = count;

        this.noteText = noteText;

        this.ref = ref;

        this.stamp = stamp;

        this.amount = amount;

        this.tag = "";

        this.revision = 0 ;

        // Pending and at revision 0 until markNew.
        this.status = 0 ;

        this.item = item ;
    }
}
