/*
 * Keeps queued uploads as database rows, each with a type, a title, serialized content and its
 * retry state. The static methods query or insert rows through builders keyed by the column
 * properties of DBUploadContent_Table, while instance methods update or delete one row matched on
 * rowId. setInFlight(true) counts a try and stamps lastModified, isMaxTriesReached reports five or
 * more tries, and backOff takes five off that count. removeRow deletes the row and posts a
 * DBUploadContentEvent, so registered subscribers such as the queue screen reload.
 */
package com.seltezo.esrandroid.model;

import com.seltezo.esrandroid.core.UploadableContent;
import com.seltezo.esrandroid.events.DBUploadContentEvent;
import com.seltezo.esrandroid.model.content.create.CreateContent;
import com.google.gson.annotations.Expose;
import com.raizlabs.android.dbflow.f.e.j_2;
import com.raizlabs.android.dbflow.f.e.r;
import com.raizlabs.android.dbflow.f.e.v;
import com.raizlabs.android.dbflow.structure.a;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DBUploadContent extends a {

    /**
     * Zero until the database assigns the autoincrement id; removeRow, backOff and setInFlight all
     * match their row on it.
     */
    int rowId;

    boolean inFlight;

    int totalTries;

    long lastModified;

    long createdTime;

    String type;

    String title;

    @Expose
    String serializedContent;

    /**
     * Cached result of getContentModel; transient, so Java serialization skips it, and so does
     * Gson by default.
     */
    private transient UploadableContent contentModel;

    public static List<DBUploadContent> loadAll() {
        return r.e()
                .a(DBUploadContent.class)
                .w(DBUploadContent_Table.lastModified, false)
                .s();
    }

    public static DBUploadContent findNextPending() {
        v where = r.e()
                .a(DBUploadContent.class)
                .w(DBUploadContent_Table.lastModified, false);
        where.u(DBUploadContent_Table.inFlight.f(Boolean.FALSE));
        where.u(DBUploadContent_Table.totalTries.h(5));
        where.u(DBUploadContent_Table.type.g());
        // Returns the first row matching the built conditions, or null, which hasPending relies
        // on.
        return (DBUploadContent) where.t();
    }

    public static boolean hasPending() {
        return DBUploadContent.findNextPending() != null;
    }

    public static boolean existsAny() {
        return r.f().a(DBUploadContent.class).c() > 0L;
    }

    /**
     * rowId is left out so the database assigns it; a new row starts idle with zero tries, and its
     * created and modified times both come from the current clock. A null cType or
     * serializedContent breaks those NOT NULL columns.
     */
    public static void insert(String cType, String title, String myObject) {
        j_2 insert = r.d(DBUploadContent.class);
        insert.o(
                DBUploadContent_Table.type.c(cType),
                DBUploadContent_Table.title.c(title),
                DBUploadContent_Table.serializedContent.c(myObject),
                DBUploadContent_Table.createdTime.c(System.currentTimeMillis()),
                DBUploadContent_Table.lastModified.c(System.currentTimeMillis()),
                DBUploadContent_Table.inFlight.c(Boolean.FALSE),
                DBUploadContent_Table.totalTries.c(0));
        insert.f();
    }

    public void removeRow() {
        r.b(DBUploadContent.class)
                .x(DBUploadContent_Table.rowId.c(rowId))
                .m();
        // Posted after the delete, so subscribers such as ContentUploadQueue.onEvent reload
        // without this row.
        EventBus.getDefault().post(new DBUploadContentEvent());
    }

    public String getType() {
        return type;
    }

    public UploadableContent getContentModel() {
        // Built once per instance from type and serializedContent, then reused.
        if (contentModel == null) {
            contentModel = CreateContent.createContent(type, serializedContent);
        }
        return contentModel;
    }

    public String getTitle() {
        // An empty title is reported as null, so callers only have to check for one case.
        if (title != null && !title.equals("")) return title;
        return null;
    }

    public boolean isInFlight() {
        return inFlight;
    }

    public boolean isMaxTriesReached() {
        return totalTries >= 5;
    }

    // Dates the row back one minute and gives it five more tries.
    public void backOff() {
        int backOffMinutes = 1;
        lastModified = System.currentTimeMillis() - (60 * 1000 * backOffMinutes);
        // Example: after five tries totalTries is 5 and isMaxTriesReached is true; backOff brings
        // it to 0, so it is false again.
        totalTries -= 5;

        r.g(DBUploadContent.class)
                .a(
                        DBUploadContent_Table.lastModified.c(System.currentTimeMillis() - (60 * 1000 * backOffMinutes)),
                        DBUploadContent_Table.totalTries.c(totalTries))
                .x(DBUploadContent_Table.rowId.f(rowId))
                .f();
    }

    public void setInFlight(boolean inFlight) {
        // Only starting an upload counts as a try, e.g. totalTries 4 becomes 5, which makes
        // isMaxTriesReached true. Clearing the flag leaves the count and time as they are, but all
        // three columns are still written.
        if (inFlight == true) {
            totalTries++;
            lastModified = System.currentTimeMillis();
        }
        this.inFlight = inFlight;
        r.g(DBUploadContent.class)
                .a(
                        DBUploadContent_Table.totalTries.c(totalTries),
                        DBUploadContent_Table.lastModified.c(lastModified),
                        DBUploadContent_Table.inFlight.c(this.inFlight))
                .x(DBUploadContent_Table.rowId.f(rowId))
                .f();

    }
}
