package app.database;

import android.content.ContentValues;

import app.model.UnitSetting;

/**
 * Maps a UnitSetting to the seven Support columns. _id is among them, so every write carries the
 * key.
 */
public class SupportRecordMapper extends w5.a_2<UnitSetting> {

    @Override
    public ContentValues b(UnitSetting unitSetting) {
        ContentValues contentValues = new ContentValues(7);
        contentValues.put("date", unitSetting.date);
        contentValues.put("_id", unitSetting.id);
        contentValues.put("message", unitSetting.message);
        contentValues.put("master", unitSetting.master);
        contentValues.put("who", unitSetting.who);
        contentValues.put("status", unitSetting.status);
        contentValues.put("changed", unitSetting.changed);
        return contentValues;
    }

    @Override
    public x5.b_2 c(UnitSetting unitSetting) {
        return x5.b_2.a()
                .a("Support")
                .a();
    }

    /**
     * Updates only the Support row whose _id equals unitSetting.id.
     */
    @Override
    public x5.e_2 d(UnitSetting unitSetting) {
        return x5.e_2.a()
                .a("Support")
                .b("_id = ?")
                .c(unitSetting.id)
                .a();
    }

}
