/*
 * Captures a reminder for an ItemRecord. The constructor copies the record's id into category, its
 * title into description and its owner id into status. It dates the reminder now for an unset
 * setting, or at the reminder moment otherwise. The setting is stored as quantifierCode and
 * decoded lazily by getQuantifier; setQuantifierType edits the decoded object and re-encodes it.
 * refresh reloads the record by category and rewrites flag with the current reminder text.
 */
package app.model;

import hirondelle.date4j.DateTime;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import net.garvotro.units.ReminderSetting;

import java.util.TimeZone;

public class Transaction implements Identifiable {
    public Long id ;

    public Long date ;

    public String category ;

    public String description ;

    public String status ;

    public String quantifierCode ;

    public String flag ;

    public Integer finalFlag ;

    public Integer posted ;

    transient ReminderSetting quantifier = null ;

    public String getDescription() {
        return description;
    }

    public Long getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public ReminderSetting getQuantifier() {
        // Decoded once and cached; a later change to quantifierCode alone is not seen.
        if (quantifier == null) {
            quantifier = new ReminderSetting(quantifierCode);
        }
        return quantifier;
    }

    public String getStatus() {
        return status;
    }

    public String getFlag() {
        return flag;
    }

    public boolean isFinal() {
        return finalFlag == 1 ;
    }

    public void setFinal(boolean finalFlag) {
        this.finalFlag = finalFlag ? 1 : 0 ;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setQuantifierType(int type) {
        getQuantifier().setType(type);

        quantifierCode = getQuantifier().encode();
    }

    public void refresh() {
        ItemRecord ct =
            SessionManager
                .getInstance()
                    .getContactRepository()
                        .findById(category);

        // A record that cannot be found leaves flag as it was.
        if ( ct != null ) {
            String remindMarker =
                ReminderFormatter.buildReminderText(getQuantifier(), ct);

            if ( ! flag.equals(remindMarker) ) {
                flag = remindMarker;
            }
        }
    }

    @Override
    public String getId() {
        // Constant id; setId is ignored and the revision is always 0.
        return "-1";
    }

    @Override
    public int getRevision() {
        return 0;
    }

    @Override
    public void setId(String id) {
        // do nothing
    }

    public Transaction(ItemRecord item, ReminderSetting q, boolean posted, String traceToken) {
        if ( q.isUnset() ) {
            // Current local wall-clock time read as UTC milliseconds.
            date = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        } else {
            date =
                ReminderFormatter
                    .getReminderMoment(q, item)
                        .getMilliseconds(TimeZone.getTimeZone("UTC"));
        }

        category = item.getId();

        description = item.getTitle();

        status = item.getOwnerId();

        quantifierCode = q.encode();

        flag = traceToken;

        finalFlag = 0 ;

        this.posted = posted ? 1 : 0 ;

        quantifier = q;
    }

    public Transaction() {
    }
}
