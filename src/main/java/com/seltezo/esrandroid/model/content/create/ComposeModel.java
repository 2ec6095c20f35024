package com.seltezo.esrandroid.model.content.create;

import android.content.Context;

import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation;

import java.util.ArrayList;

import callback.PublishCallback;
import component.ContentComponent;

/**
 * A post being composed: its title, place and body, and the two ways to publish it (store it for
 * the upload worker, or send it now).
 */
public interface ComposeModel {
    ArrayList<ContentComponent> getComponents();

    PlaceLocation getLocation();

    String getTitle();

    void setLocation(PlaceLocation location);

    void setTitle(String title);

    void publish(PublishCallback callback);

    void publish(Context context);
}
