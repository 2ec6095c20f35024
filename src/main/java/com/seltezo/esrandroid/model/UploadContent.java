/*
 * A local queue of content waiting to upload, kept as DBUploadContent rows through DBFlow. create
 * inserts a row with zero tries that is not in flight. getAll lists rows that are not in flight
 * and have a content type, newest lastModified first. markInFlight records each upload attempt,
 * and delete or removeRow drops a row. The payload is stored as a serialized string and becomes a
 * ComposeModel only when getContent is first called.
 */
package com.seltezo.esrandroid.model;

import com.raizlabs.android.dbflow.annotation.Column;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.seltezo.esrandroid.model.content.create.Content;

import com.raizlabs.android.dbflow.structure.BaseModel;

import com.seltezo.esrandroid.model.content.create.ComposeModel;

import com.seltezo.esrandroid.events.DBUploadContentEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadContent extends BaseModel {
    int id;

    String title;

    String cType;

    /**
     * Epoch milliseconds taken from System.currentTimeMillis.
     */
    long created;

    long lastModified;

    boolean inFlight;

    int totalTries;

    @Column
    String serializedContent;

    /**
     * Transient cache of the parsed payload, rebuilt from serializedContent on first access.
     */
    private transient ComposeModel content;

    public static List<UploadContent> getAll() {
        return SQLite.select()
                .from(UploadContent.class)
                .orderBy(UploadContentTable.lastModifiedProperty, false)
                .and(UploadContentTable.inFlightProperty.is(false))
                .and(UploadContentTable.cTypeProperty.isNotNull())
                .queryList();
    }

    public static UploadContent getById(Integer id) {
        return SQLite.select()
                .from(UploadContent.class)
                .where(UploadContentTable.idProperty.eq(id))
                .querySingle();
    }

    public static boolean hasEntries() {
        return SQLite.selectCountOf()
                .from(UploadContent.class)
                .count() > 0;
    }

    public static void create(String contentType, String title, String serializedContent) {
        // The two timestamps come from separate clock reads, so created and lastModified may
        // differ by a millisecond.
        SQLite.insert(UploadContent.class)
                .columns(UploadContentTable.cTypeProperty.eq(contentType),
                        UploadContentTable.titleProperty.eq(title),
                        UploadContentTable.serializedContentProperty.eq(serializedContent),
                        UploadContentTable.createdProperty.eq(System.currentTimeMillis()),
                        UploadContentTable.lastModifiedProperty.eq(System.currentTimeMillis()),
                        UploadContentTable.inFlightProperty.eq(false),
                        UploadContentTable.totalTriesProperty.eq(0))
                .execute();
    }

    public void delete() {
        // Runs asynchronously and posts no event. removeRow deletes synchronously and notifies
        // listeners.
        SQLite.delete(UploadContent.class).where(UploadContentTable.idProperty.eq(this.id)).async();
    }

    /**
     * Removes the row now and tells an open queue screen (DBUploadContentEvent), which reloads.
     */
    public void removeRow() {
        SQLite.delete(UploadContent.class).where(UploadContentTable.idProperty.eq(this.id)).execute();
        EventBus.getDefault().post(new DBUploadContentEvent());
    }

    public String getTitle() {
        return title;
    }

    public boolean isInFlight() {
        return inFlight;
    }

    public String getCType() {
        return cType;
    }

    public ComposeModel getContent() {
        // Parsed once per object. Later changes to serializedContent are not picked up after the
        // first call.
        if (content == null) {
            content = Content.createContent(cType, serializedContent);
        }
        return content;
    }

    public int getId() {
        return id;
    }

    public void markInFlight(boolean b) {
        // Only starting an attempt counts as a try and moves lastModified. For example, with
        // totalTries at 2, markInFlight(true) writes 3, and a later markInFlight(false) keeps 3
        // and leaves the timestamp as it was.
        if (b) {
            totalTries++;
            lastModified = System.currentTimeMillis();
        }

        inFlight = b;

        // Writes only these three columns for this row's id. Any other changed fields stay
        // unsaved.
        SQLite.update(UploadContent.class)
                .set(UploadContentTable.totalTriesProperty.eq(totalTries),
                        UploadContentTable.lastModifiedProperty.eq(lastModified),
                        UploadContentTable.inFlightProperty.eq(inFlight))
                .where(UploadContentTable.idProperty.is(this.id))
                .execute();
    }
}
