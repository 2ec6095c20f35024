// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BiFunction;

/**
 * How the phone's own screen looks while the app runs on the head unit: whether the connected
 * window is shown, its background colour, and the optional swipe-to-unlock icon and message.
 * The icon view factory is not parcelled; a restored configuration has none.
 */
public final class ConnectedScreenConfiguration implements Parcelable {

    public static final int DEFAULT_BACKGROUND_COLOR = Color.BLACK;

    public static final Creator<ConnectedScreenConfiguration> CREATOR = new Creator<>() {
        @Override
        public ConnectedScreenConfiguration createFromParcel(Parcel in) {
            return new Builder()
                    .setConnectedWindowEnabled(in.readInt() != 0)
                    .setSwipeToUnlockEnabled(in.readInt() != 0)
                    .setBackgroundColor(in.readInt())
                    .setMessageText(in.readString())
                    .build();
        }

        @Override
        public ConnectedScreenConfiguration[] newArray(int size) {
            return new ConnectedScreenConfiguration[size];
        }
    };

    private final boolean connectedWindowEnabled;
    private final boolean swipeToUnlockEnabled;
    private final int backgroundColor;
    private final BiFunction<Context, ViewGroup, View> iconViewFactory;
    private final String messageText;

    private ConnectedScreenConfiguration(Builder builder) {
        this.connectedWindowEnabled = builder.connectedWindowEnabled;
        this.swipeToUnlockEnabled = builder.swipeToUnlockEnabled;
        this.backgroundColor = builder.backgroundColor;
        this.iconViewFactory = builder.iconViewFactory;
        this.messageText = builder.messageText;
    }

    public boolean isConnectedWindowEnabled() {
        return connectedWindowEnabled;
    }

    public boolean isSwipeToUnlockEnabled() {
        return swipeToUnlockEnabled;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Makes the swipe-to-unlock icon view inside the given container, or null for none. */
    public BiFunction<Context, ViewGroup, View> getIconViewFactory() {
        return iconViewFactory;
    }

    public String getMessageText() {
        return messageText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(connectedWindowEnabled ? 1 : 0);
        out.writeInt(swipeToUnlockEnabled ? 1 : 0);
        out.writeInt(backgroundColor);
        out.writeString(messageText);
    }

    public static final class Builder {

        private boolean connectedWindowEnabled;
        private boolean swipeToUnlockEnabled;
        private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
        private BiFunction<Context, ViewGroup, View> iconViewFactory;
        private String messageText;

        public Builder setConnectedWindowEnabled(boolean enabled) {
            this.connectedWindowEnabled = enabled;
            return this;
        }

        public Builder setSwipeToUnlockEnabled(boolean enabled) {
            this.swipeToUnlockEnabled = enabled;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setIconViewFactory(BiFunction<Context, ViewGroup, View> factory) {
            this.iconViewFactory = factory;
            return this;
        }

        public Builder setMessageText(String text) {
            this.messageText = text;
            return this;
        }

        public ConnectedScreenConfiguration build() {
            return new ConnectedScreenConfiguration(this);
        }
    }
}
