/*
 * Status update draft built on Content, not CreateContent. The constructor sets the type to
 * StatusUpdate and takes the title from an app string resource.
 */
package com.seltezo.esrandroid.model.content.create;

import com.seltezo.esrandroid.R;
import app.context.AppRegistry;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class StatusCreate extends Content {
    @SerializedName("CTYPE")
    public transient static final String statusCtype  = "StatusUpdate";

    public StatusCreate() {
        super();
        this.contentType = statusCtype;
        // The application must be registered in AppRegistry before construction, because the title
        // is read from its resources.
        title = AppRegistry.INSTANCE.getApplication().getResources().getString(R.string.upload_queue_status_update_item_title);
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this, StatusCreate.class);
    }

    @Override
    public String getContentType() {
        return statusCtype;
    }
}
