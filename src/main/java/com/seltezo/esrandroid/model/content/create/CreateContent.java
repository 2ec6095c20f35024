/*
 * Base for content drafts that are queued locally and later posted. save stamps the session token,
 * stores the draft's JSON under its content type, and starts the upload service. createContent
 * turns a stored type and JSON back into the matching subclass. post uploads each QuickImage body
 * item's file to S3 one at a time, then sends the JSON body through ContentApi, and it reports the
 * outcome through UploadCallback. The two transient stacks hold the images still waiting between
 * transfer callbacks.
 */
package com.seltezo.esrandroid.model.content.create;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.content.api.ContentApi;
import com.seltezo.esrandroid.content.types.ContentType;
import com.seltezo.esrandroid.contract.UploadableContent;
import com.seltezo.esrandroid.contract.api.ApiCallback;
import com.seltezo.esrandroid.contract.body.ContentBodyItem;
import com.seltezo.esrandroid.contract.upload.UploadCallback;
import com.seltezo.esrandroid.model.DBUploadContent;
import com.seltezo.esrandroid.model.content.create.components.QuickImage;
import com.seltezo.esrandroid.model.content.create.serialization.ContentBodyDeserializer;
import com.seltezo.esrandroid.model.content.detail.component.ESRLocation;
import com.seltezo.esrandroid.model.content.detail.component.Position;
import com.seltezo.esrandroid.service.ServiceLocator;
import com.seltezo.esrandroid.session.Session;
import com.seltezo.esrandroid.utility.image.ImageResizer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import retrofit2.s;

public abstract class CreateContent implements UploadableContent {
    @SerializedName("ctype")
    protected String ctype;
    @SerializedName("title")
    protected String title;
    @SerializedName("location")
    protected ESRLocation location;
    @SerializedName("position")
    protected Position position;
    @SerializedName("body")
    protected ArrayList<ContentBodyItem> body = new ArrayList<>();
    @SerializedName("feedId")
    protected String feedId;
    @SerializedName("token")
    protected String token;

    /**
     * Set lazily by initTransferUtility, and only when the body holds a QuickImage. It is
     * transient, so Gson leaves it out of the JSON.
     */
    private transient TransferUtility transferUtility;
    /**
     * Filled in step with quickImageStack, one entry per QuickImage, so both stacks always have
     * the same height and are popped together.
     */
    private transient Stack<Integer> imageIndexStack = new Stack<>();
    private transient Stack<QuickImage> quickImageStack = new Stack<>();
    @SerializedName("socialShare")
    protected SocialShare socialShare;

    private boolean hasQuickImage() {
        for (ContentBodyItem item : body) {
            if (item.isType("QuickImage"))
                return true;
        }

        return false;
    }

    private void initTransferUtility() {
        if (transferUtility == null) {
            transferUtility = ServiceLocator.INSTANCE.getTransferUtility();
        }
    }

    /**
     * Maps a stored type name to its subclass and rebuilds the draft from the stored JSON. Any
     * type outside these eight cases yields null, so callers must handle null.
     */
    public static UploadableContent createContent(String ctype, String content) {
        ContentType type = ContentType.Companion.fromString(ctype);
        switch (type) {
            case Story:
                return new BlogPostCreate(content);
            case Bike:
                return new BikeCreate(content);
            case Event:
                return new EventCreate(content);
            case HowTo:
                return new HowToCreate(content);
            case Message:
                return new MessageCreate(content);
            case Place:
                return new PlaceCreate(content);
            case Review:
                return new ReviewCreate(content);
            case Route:
                return new RouteCreate(content);
            default:
                return null;
        }
    }

    private void uploadQuickImage(final QuickImage item, int bodyIndex, final UploadCallback callback) {
        File imageFile = new File(item.getFilePath());
        // Very large images are scaled down before uploading
        if (imageFile.length() >= 30000000L) {
            // Above the size limit, the file is resized to the profile avatar dimensions at
            // quality 100. If resizing throws, imageFile becomes null and that null is passed on
            // to uploadFile.
            try {
                ImageResizer resizer = ServiceLocator.INSTANCE.getDeviceInfo();
                resizer.setQuality(100);

                imageFile = resizer.resize(imageFile, imageFile.getName(), (int)ServiceLocator.INSTANCE.getAppResources().getDimension(R.dimen.profile_avatar_width), (int)ServiceLocator.INSTANCE.getAppResources().getDimension(R.dimen.profile_avatar_height));

            } catch (IOException ioe) {
                ioe.printStackTrace();
                imageFile = null;
            }
        }
        final File file = imageFile;
        uploadFile(file, callback, item.getS3Url());
    }

    /**
     * Pushes every QuickImage with its body index, then starts the first upload. Each completed
     * transfer pops the next one, so the images go up one at a time, last body item first. The
     * stacks must not be empty when the first pop runs, and post ensures this by checking
     * hasQuickImage first.
     */
    private void uploadQuickImages(UploadCallback callback) {
        for (int i = 0; i < body.size(); i++) {
            ContentBodyItem item = body.get(i);
            if (item.isType("QuickImage")) {
                quickImageStack.push((QuickImage)item);
                imageIndexStack.push(i);
            }
        }

        uploadQuickImage(quickImageStack.pop(), imageIndexStack.pop(), callback);
    }

    /**
     * Starts one upload to the configured bucket under the given key. If starting throws, the
     * caller gets onFileError, no listener is attached, and the chain stops. On COMPLETED, the
     * listener uploads the next stacked image or, once none remain, posts the content. Other
     * states are ignored, and a transfer error ends the chain with onFileError.
     */
    private void uploadFile(File file, final UploadCallback callback, String key) {
        //Upload file to S3
        TransferObserver observer = null;
        try {
            observer = transferUtility.upload(
                    ServiceLocator.INSTANCE.getAmazonConfig().getBucket(),
                    key,
                    file
            );
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFileError(file, e);
        }

        if (observer != null) {
            final File finalFile = file;
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        //Check if we have more images
                        if (quickImageStack.empty()) {
                            submitContent(callback);
                        } else {
                            uploadQuickImage(quickImageStack.pop(), imageIndexStack.pop(), callback);
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    callback.onFileError(finalFile, ex);
                }

            });
        }
    }

    /**
     * Posts the JSON body and maps the API result to the upload callback: success becomes
     * onSuccess, and failure passes only the exception message to onError.
     */
    private void submitContent(final UploadCallback callback) {
        ApiCallback apiUploadCallback = new ApiCallback() {
            @Override
            public void onSuccess(s response) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                callback.onError(exception.getMessage());
            }
        };
        new ContentApi().postContent(getRequestBody(), apiUploadCallback);
    }

    @Override
    public void post(UploadCallback callback) {
        // Without images the content is posted at once; with images, the post waits until the last
        // transfer completes.
        if (hasQuickImage()) {
            initTransferUtility();
            uploadQuickImages(callback);
        } else {
            submitContent(callback);
        }
    }

    /**
     * Parses the toJson output back into a tree, so each subclass's own toJson decides which
     * fields the request carries, such as its data block.
     */
    public JsonObject getRequestBody() {
        JsonObject requestBody = new JsonParser().parse(toJson()).getAsJsonObject();
        return requestBody;
    }

    public String getFeedId() {
        return feedId;
    }

    @Override
    public ESRLocation getLocation() {
        return location;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Registers ContentBodyDeserializer so that body list entries can be read back from saved
     * JSON. Every JSON constructor parses through this instance.
     */
    protected Gson createGson(){
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ContentBodyItem.class, new ContentBodyDeserializer());
        return builder.create();
    }

    public SocialShare getSocialShare() {
        return socialShare;
    }

    public String getToken() {
        return token;
    }

    public String getCtype() {
        return ctype;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setLocation(ESRLocation location) {
        this.location = location;
        // Keeps position in step with location. A null location throws here.
        position = new Position(location.getLatitude(),location.getLongitude());
    }

    @Override
    public ArrayList<ContentBodyItem> getBody() {
        return body;
    }

    @Override
    public void save(Context context) {
        // The current access token is written into the draft before it is serialised, so the
        // queued JSON carries it.
        setToken(Session.SessionHolder.INSTANCE.getAccessToken());
        DBUploadContent.insert(ctype, getTitle(), this.toJson());
        //Tell the service to upload whatever is in the queue
        ServiceLocator.INSTANCE.startUpload();
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Copies the shared fields from a freshly parsed draft. Body items are appended to the list
     * this object already holds. Position is not copied; it is rebuilt from location only when the
     * latitude is non-zero, so a location at latitude 0 leaves position null.
     */
    protected void copyFrom(CreateContent content) {
        ctype = content.getCtype();
        location = content.getLocation();
        title = content.getTitle();
        body.addAll(content.getBody());
        feedId = content.getFeedId();
        token = content.getToken();
        socialShare = content.getSocialShare();
        if (location != null && location.getLatitude() != 0) {
            position = new Position(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Default serialiser using the body-aware Gson. Each CreateContent subclass in these files
     * overrides it with a plain Gson for its own class.
     */
    public String toJson() {
        return createGson().toJson(this, CreateContent.class);
    }
}
