/*
 * Stand-in for the ride API of app/prinevel/network/RideTeldaliaApi.kt (v5/ridestore*), which
 * cannot be had here. A device registers a ride once its file is in S3 (AwsRoutes);
 * every device of the rider then finds it in the sync list, downloads its file or deletes it.
 * Written from the app's callers and DTOs (RideUploadDTO, RideUploadResponse, SyncRidesResponse,
 * RenneNiaDTO), with the data of the server's Store.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Base64;

final class RideRoutes {

    // Store table: the registered rides by guid, RenneNiaDTO fields plus "rideData" (the ride
    // file's S3 path), "rawSensorData" and "deleted".
    static final String RIDE_STORE = "ridestore";

    // Codes from app/prinevel/network/ErrorCode.kt.
    static final int RIDE_UPLOAD_SUCCESS = 5000;
    static final int DUPLICATE_RIDE_UPLOAD = 5002;
    static final int ARCHIVE_NOT_FOUND = 5003;

    /** The S3 folder ride files go to (RideUploadSession.getRideS3Key: "rides/" + the ride's path). */
    static final String RIDE_FOLDER = "rides/";

    /** The vehicle every rider may save a ride with, the one the car screen saves its rides with. */
    static final String DEFAULT_VEHICLE = "BB5523D3-5673-450F-9041-598DEDC9FCAE";

    private final StandInServer server;
    private final Store store;

    RideRoutes(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void routes() {
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("id", DEFAULT_VEHICLE);
        vehicle.addProperty("displayName", "Motorcycle");
        store.put(StandInServer.VEHICLES, DEFAULT_VEHICLE, vehicle);

        server.post("v5/ridestore", server.signedIn(this::register));
        server.get("v5/ridestore/sync", server.signedIn(this::sync));
        server.get("v5/ridestore/sync/{rideGuid}", server.signedIn(this::download));
        server.delete("v5/ridestore/{ids}", server.signedIn(this::delete));
    }

    private static StandInServer.Reply versioned(int code, JsonElement payload, boolean ok) {
        StandInServer.Reply reply = ok ? StandInServer.Reply.success(code, payload)
            : StandInServer.Reply.error(code, payload);
        return StandInServer.versioned(reply);
    }

    /** The rider's ride of this guid, or null when the rider has none (or deleted it). */
    private JsonObject ride(String guid, JsonObject user) {
        JsonObject ride = store.get(RIDE_STORE, guid);
        if (ride == null || ride.get("deleted").getAsBoolean()
            || ride.get("riderId").getAsInt() != user.get("id").getAsInt()) {
            return null;
        }
        return ride;
    }

    /**
     * RideTeldaliaApi.uploadRide: registers a ride whose file is in S3; the rider's dashboard counts
     * it when the device asks so.
     */
    private StandInServer.Reply register(StandInServer.Request request, JsonObject user) throws IOException {
        JsonObject upload = request.jsonBody();
        String guid = upload.get("guid").getAsString();
        if (store.get(RIDE_STORE, guid) != null) {
            return versioned(DUPLICATE_RIDE_UPLOAD, JsonNull.INSTANCE, false);
        }
        String rideData = upload.has("rideData") && !upload.get("rideData").isJsonNull()
            ? upload.get("rideData").getAsString() : null;
        if (rideData == null || AwsRoutes.object(store, RIDE_FOLDER + rideData) == null) {
            return versioned(ARCHIVE_NOT_FOUND, JsonNull.INSTANCE, false);
        }
        JsonObject ride = new JsonObject();
        ride.addProperty("rideId", store.newId());
        ride.addProperty("guid", guid);
        ride.addProperty("displayName", upload.get("rideName").getAsString());
        ride.addProperty("riderId", user.get("id").getAsInt());
        ride.addProperty("created", upload.get("created").getAsLong());
        ride.addProperty("uploaded", System.currentTimeMillis());
        ride.addProperty("distance", Math.round(upload.get("distance").getAsDouble()));
        ride.addProperty("duration", Math.round(upload.get("duration").getAsDouble()));
        ride.add("motorcycleId", upload.get("vehicleId"));
        ride.addProperty("syncEnabled", true);
        ride.addProperty("device", "android");
        ride.addProperty("rideData", rideData);
        ride.add("rawSensorData", upload.get("rawSensorData"));
        ride.addProperty("deleted", false);
        store.put(RIDE_STORE, guid, ride);
        if (upload.get("registerToDashboard").getAsBoolean()) {
            JsonObject counted = new JsonObject();
            counted.addProperty("userId", user.get("id").getAsInt());
            counted.addProperty("startEpoch", ride.get("created").getAsLong());
            counted.addProperty("duration", ride.get("duration").getAsLong());
            counted.addProperty("distance", ride.get("distance").getAsLong());
            store.put(StandInServer.RIDES, guid, counted);
        }
        JsonObject registered = new JsonObject();
        registered.addProperty("guid", guid);
        registered.addProperty("status", "registered");
        registered.addProperty("rideId", ride.get("rideId").getAsInt());
        return versioned(RIDE_UPLOAD_SUCCESS, registered, true);
    }

    /** RideTeldaliaApi.syncRides: the rider's registered rides, oldest first. */
    private StandInServer.Reply sync(StandInServer.Request request, JsonObject user) {
        JsonArray rides = new JsonArray();
        for (JsonObject ride : store.all(RIDE_STORE)) {
            if (ride(ride.get("guid").getAsString(), user) != null) {
                rides.add(ride);
            }
        }
        return versioned(StandInServer.GENERIC_SUCCESS, rides, true);
    }

    /** RideTeldaliaApi.syncRide: the ride's file as the device uploaded it to S3. */
    private StandInServer.Reply download(StandInServer.Request request, JsonObject user) {
        JsonObject ride = ride(request.param("rideGuid"), user);
        JsonObject file = ride == null ? null : AwsRoutes.object(store, RIDE_FOLDER + ride.get("rideData").getAsString());
        if (file == null) {
            return versioned(ARCHIVE_NOT_FOUND, JsonNull.INSTANCE, false).withStatus(404);
        }
        return StandInServer.Reply.bytes(Base64.getDecoder().decode(file.get("data").getAsString()), "application/octet-stream");
    }

    /** RideTeldaliaApi.deleteRides: the rider's rides of the comma-separated guids are gone. */
    private StandInServer.Reply delete(StandInServer.Request request, JsonObject user) {
        for (String guid : request.param("ids").split(",")) {
            JsonObject ride = ride(guid, user);
            if (ride != null) {
                ride.addProperty("deleted", true);
                store.put(RIDE_STORE, guid, ride);
                store.remove(StandInServer.RIDES, guid);
            }
        }
        return StandInServer.versioned(StandInServer.Reply.success(StandInServer.GENERIC_SUCCESS));
    }
}
