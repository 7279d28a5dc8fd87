package app.database;

import android.database.Cursor;

import app.model.Order;
import app.query.DelegatingCursorMapper;

public class MasterCursorMapper extends DelegatingCursorMapper<Order> {

    @Override
    public Order map(Cursor cursor) {
        Order entity = new Order();
        // Many columns land in differently named fields: settings into serializedProfile, schedule
        // into serializedSettings, phone into address, name into customerId and page into tag; the
        // pairing must match MasterTableMapper.
        entity.serializedProfile = cursor.getString(cursor.getColumnIndex("settings"));
        entity.image = cursor.getInt(cursor.getColumnIndex("image"));
        entity.catalog = cursor.getInt(cursor.getColumnIndex("catalog"));
        entity.comment = cursor.getString(cursor.getColumnIndex("about"));
        entity.sticker = cursor.getString(cursor.getColumnIndex("sticker"));
        entity.serializedSettings = cursor.getString(cursor.getColumnIndex("schedule"));
        entity.updateImage = cursor.getInt(cursor.getColumnIndex("update_image"));
        entity.address = cursor.getString(cursor.getColumnIndex("phone"));
        entity.portfolio = cursor.getInt(cursor.getColumnIndex("portfolio"));
        // date_paid is the only column checked for NULL; when NULL, dueDate keeps its initial
        // value.
        if (!cursor.isNull(cursor.getColumnIndex("date_paid"))) {
            entity.dueDate = cursor.getLong(cursor.getColumnIndex("date_paid"));
        }
        entity.customerId = cursor.getString(cursor.getColumnIndex("name"));
        entity.online = cursor.getInt(cursor.getColumnIndex("online"));
        entity.updatePortfolio = cursor.getInt(cursor.getColumnIndex("update_portfolio"));
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        entity.position = cursor.getInt(cursor.getColumnIndex("position"));
        entity.tag = cursor.getString(cursor.getColumnIndex("page"));
        entity.state = cursor.getInt(cursor.getColumnIndex("status"));
        entity.changed = cursor.getInt(cursor.getColumnIndex("changed"));
        return entity;
    }
}
