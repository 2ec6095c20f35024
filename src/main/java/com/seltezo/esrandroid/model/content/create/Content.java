/*
 * Shared base for every post type: it holds title, feed, body components, token, share flags and
 * location, and sends the post to the content API. When the body has quick images, they are
 * uploaded to S3 one at a time from two stacks, and each completed upload starts the next; after
 * the last one the post is submitted. Subclasses override toJson and getContentType, which
 * buildRequest, copyFrom and publish(Context) call, so the request and ctype follow the concrete
 * type.
 */
package com.seltezo.esrandroid.model.content.create;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.seltezo.esrandroid.content.api.ContentApi;
import com.seltezo.esrandroid.content.enumerations.ContentType;
import com.seltezo.esrandroid.model.UploadContent;
import com.seltezo.esrandroid.model.content.create.components.QuickImageComponent;
import com.seltezo.esrandroid.model.content.create.serialization.ContentBodyDeserializer;
import com.seltezo.esrandroid.model.content.detail.component.GeoPosition;
import com.seltezo.esrandroid.model.content.detail.component.PlaceLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import callback.PublishCallback;
import component.ContentComponent;
import app.rx.listener.SubscriberListener;
import app.context.AppRegistry;
import app.auth2.UserSession;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public abstract class Content implements ComposeModel {
    @SerializedName("ctype")
    protected String contentType;
    @SerializedName("title")
    protected String title;
    @SerializedName("feedId")
    protected String feedId;
    @SerializedName("body")
    protected ArrayList<ContentComponent> body;
    @SerializedName("token")
    protected String token;
    @SerializedName("socialShare")
    protected SocialShare socialShare;
    @SerializedName("location")
    protected PlaceLocation location;
    @SerializedName("position")
    protected GeoPosition position;

    /**
     * Gson skips transient fields. The upload helper is created lazily in publish and must exist
     * before uploadFile runs.
     */
    private transient TransferUtility transferUtility;
    /**
     * Filled together by uploadQuickImages, one entry per quick image, and popped once per
     * finished upload; an empty image stack ends the chain.
     */
    private final transient Stack<Integer> indexStack = new Stack<>();
    private final transient Stack<QuickImageComponent> quickImageStack = new Stack<>();

    /**
     * Maps an API type name to a subclass built from JSON text. Any type without a case yields
     * null, so callers must handle null.
     */
    public static ComposeModel createContent(String contentType, String content) {
        switch (ContentType.Companion.fromApiName(contentType)) {
            case Bike:
                return new BikeContent(content);
            case Event:
                return new EventContent(content);
            case HowTo:
                return new HowToContent(content);
            case Place:
                return new PlaceContent(content);
            case Message:
                return new MessageContent(content);
            case Review:
                return new ReviewContent(content);
            case Route:
                return new RouteContent(content);
            case Story:
                return new BlogPostContent(content);
            default:
                return null;
        }
    }


    public Content() {
        body = new ArrayList<>();
    }

    private void initTransferUtility() {
        if (transferUtility == null) {
            transferUtility = AppRegistry.INSTANCE.createTransferUtility();
        }
    }

    // Images larger than about 1 MB are compressed before being uploaded.
    private void uploadImage(QuickImageComponent component, int index, PublishCallback callback) {
        // For example, a 1,500,000-byte photo goes through compress, while a file of exactly
        // 1,000,000 bytes is sent as it is.
        File file = new File(component.getFilePath());
        ObjectMetadata metadata = new ObjectMetadata();
        if (file.length() > 1000000L) {
            try {
                file = AppRegistry.INSTANCE.createDeviceInfo().compress(file, file.getName());
                metadata.addUserMetadata("iscompressed", "True");
            } catch (Exception exception) {
                exception.printStackTrace();
                metadata.addUserMetadata("iscompressed", "False");
            }
        } else {
            metadata.addUserMetadata("iscompressed", "False");
        }
        uploadFile(file, callback, component.getS3Url(), metadata);
    }

    // Collects all quick images and uploads them one after another; the content is submitted after the last one.
    private void uploadQuickImages(PublishCallback callback) {
        // Pushes images in body order, so the first pop takes the last one. For a body of text,
        // image A, text, image B: B uploads first, then A, then the post is submitted. Popping
        // needs at least one image, which publish checks first.
        for (int index = 0; index < body.size(); index++) {
            ContentComponent c = body.get(index);
            if (c.matchesCtype("QuickImage")) {
                quickImageStack.push((QuickImageComponent) c);
                indexStack.push(index);
            }
        }
        uploadImage(quickImageStack.pop(), indexStack.pop(), callback);
    }

    private boolean hasQuickImage() {
        for (ContentComponent component : body) {
            if (component.matchesCtype("QuickImage")) {
                return true;
            }
        }
        return false;
    }

    private void uploadFile(File file, PublishCallback callback, String s3Url, ObjectMetadata objectMetadata) {
        TransferObserver observer = null;
        // Objects are stored under content/original/ plus the component's S3 URL, and every upload
        // is tagged invalidated True.
        String targetFile = "content/original/" + s3Url;
        try {
            objectMetadata.addUserMetadata("invalidated", "True");
            observer = transferUtility.upload(
                    AppRegistry.INSTANCE.getAmazonConfig().getS3Bucket(), targetFile, file, objectMetadata);
        } catch (Exception exception) {
            exception.printStackTrace();
            // If the upload cannot start, the callback hears of it and observer stays null, so no
            // listener is set and the chain stops.
            callback.onFailure(file, exception);
        }
        if (observer != null) {
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int i, TransferState transferState) {
                    // Only COMPLETED advances the chain. With no image left the post is submitted;
                    // otherwise the next image starts, so uploads run strictly in sequence.
                    if (transferState == TransferState.COMPLETED) {
                        if (quickImageStack.empty()) {
                            submit(callback);
                        } else {
                            uploadImage(quickImageStack.pop(), indexStack
                                    .pop(), callback);
                        }
                    }
                }

                @Override
                public void onProgressChanged(int i, long l, long l1) {

                }

                @Override
                public void onError(int i, Exception e) {
                    // An error stops the chain, since the next upload starts only on completion.
                    callback.onFailure(file, e);
                }
            });
        }
    }

    protected void copyFrom(Content content) {
        // Each subclass overrides getContentType, so ctype becomes the subclass constant, not the
        // parsed value.
        contentType = content.getContentType();
        location = content.getLocation();
        title = content.getTitle();
        body.addAll(content.getComponents());
        feedId = content.getFeedId();
        token = content.getToken();
        socialShare = content.getSocialShare();
        // Position is derived only when a location with non-zero latitude exists; a latitude of
        // exactly 0.0 leaves position null on a fresh object.
        if(location != null && location.getLatitude() != 0.0)
            position = new GeoPosition(location.getLatitude(), location.getLongitude());
    }

    /**
     * On an error, only the throwable's message goes to the callback; any response counts as
     * success.
     */
    private void submit(PublishCallback callback) {
        SubscriberListener listener = new SubscriberListener() {

            @Override
            public void onError(Throwable e) {
                callback.onError(e.getMessage());
            }

            @Override
            public void onSubscribe(Response o) {
                callback.onSuccess();
            }
        };
        new ContentApi().uploadStory(buildRequest(), listener);
    }

    @Override
    public ArrayList<ContentComponent> getComponents() {
        return body;
    }

    @Override
    public PlaceLocation getLocation() {
        return location;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setLocation(PlaceLocation location) {
        this.location = location;
        // The location must be non-null, since its coordinates are read to keep position in step
        // with it.
        this.position = new GeoPosition(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reparses the overridden toJson output, so the request holds exactly the subclass's JSON
     * fields.
     */
    public JsonObject buildRequest() {
        return new JsonParser().parse(toJson()).getAsJsonObject();
    }

    @Override
    public void publish(PublishCallback callback) {
        if (hasQuickImage()) {
            initTransferUtility();
            uploadQuickImages(callback);
        } else {
            submit(callback);
        }
    }

    public String getFeedId() {
        return feedId;
    }

    /**
     * Registers ContentBodyDeserializer so the polymorphic body list can be parsed by the JSON
     * constructors.
     */
    protected Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ContentComponent.class, new ContentBodyDeserializer());
        return builder.create();
    }

    public SocialShare getSocialShare() {
        return socialShare;
    }

    public String getToken() {
        return token;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public void publish(Context context) {
        // The token is set before toJson so the stored JSON carries it.
        setToken(UserSession.INSTANCE.getAuthenticatedToken());
        UploadContent.create(contentType, getTitle(), toJson());
        // Runs after the post is stored locally, so the sync can include it.
        AppRegistry.INSTANCE.syncContent();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String toJson() {
        return createGson().toJson(this, Content.class);
    }
}
