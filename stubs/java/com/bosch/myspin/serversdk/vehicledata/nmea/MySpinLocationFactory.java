// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk.vehicledata.nmea;

import android.location.Location;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;

/**
 * Turns the head unit's NMEA 0183 position sentences into a Location.
 */
public final class MySpinLocationFactory {

    private static final double METRES_PER_SECOND_PER_KNOT = 1852.0 / 3600.0;
    // ddmmyy; a two-digit year stands for 1980 to 2079.
    private static final DateTimeFormatter NMEA_DATE = new DateTimeFormatterBuilder()
            .appendPattern("ddMM")
            .appendValueReduced(ChronoField.YEAR, 2, 2, 1980)
            .toFormatter();

    private MySpinLocationFactory() {
    }

    /**
     * Reads the RMC and GGA sentences (any talker) of the given text, one per line. RMC gives
     * position, speed, bearing and time, GGA position and altitude. Sentences with a wrong checksum
     * or without a valid fix are skipped. Null when the text is null or holds no usable sentence.
     */
    public static Location parseNmea(String nmea) {
        if (nmea == null) {
            return null;
        }
        Location location = null;
        for (String line : nmea.split("[\\r\\n]+")) {
            String[] fields = fieldsOf(line.trim());
            if (fields == null || fields[0].length() < 3) {
                continue;
            }
            String type = fields[0].substring(fields[0].length() - 3);
            try {
                if (type.equals("RMC") && fields.length >= 10 && "A".equals(fields[2])) {
                    location = orNew(location);
                    setPosition(location, fields[3], fields[4], fields[5], fields[6]);
                    if (!fields[7].isEmpty()) {
                        double knots = Double.parseDouble(fields[7]);
                        location.setSpeed((float) (knots * METRES_PER_SECOND_PER_KNOT));
                    }
                    if (!fields[8].isEmpty()) {
                        location.setBearing(Float.parseFloat(fields[8]));
                    }
                    if (fields[1].length() >= 6 && fields[9].length() == 6) {
                        location.setTime(utcMillis(fields[9], fields[1]));
                    }
                } else if (type.equals("GGA") && fields.length >= 10 && !fields[6].isEmpty()
                        && !fields[6].equals("0")) {
                    location = orNew(location);
                    setPosition(location, fields[2], fields[3], fields[4], fields[5]);
                    if (!fields[9].isEmpty()) {
                        location.setAltitude(Double.parseDouble(fields[9]));
                    }
                }
            } catch (RuntimeException e) {
                // A malformed number or time: the sentence is skipped.
            }
        }
        return location;
    }

    /**
     * The comma-separated fields between '$' and '*'; null for no sentence or a wrong checksum.
     */
    private static String[] fieldsOf(String sentence) {
        if (!sentence.startsWith("$")) {
            return null;
        }
        int star = sentence.indexOf('*');
        String body = sentence.substring(1, star < 0 ? sentence.length() : star);
        if (star >= 0) {
            int checksum = 0;
            for (int i = 0; i < body.length(); i++) {
                checksum ^= body.charAt(i);
            }
            String given = sentence.substring(star + 1).trim();
            try {
                if (given.length() < 2 || Integer.parseInt(given.substring(0, 2), 16) != checksum) {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return body.split(",", -1);
    }

    private static Location orNew(Location location) {
        return location != null ? location : new Location("nmea");
    }

    /** NMEA gives latitude as ddmm.mmmm and longitude as dddmm.mmmm, with a hemisphere letter. */
    private static void setPosition(Location location, String lat, String ns, String lon,
            String ew) {
        double latitude = degrees(lat, 2);
        double longitude = degrees(lon, 3);
        location.setLatitude(ns.equals("S") ? -latitude : latitude);
        location.setLongitude(ew.equals("W") ? -longitude : longitude);
    }

    private static double degrees(String value, int degreeDigits) {
        double degrees = Integer.parseInt(value.substring(0, degreeDigits));
        double minutes = Double.parseDouble(value.substring(degreeDigits));
        return degrees + minutes / 60.0;
    }

    /** RMC date ddmmyy and time hhmmss(.sss), both UTC. */
    private static long utcMillis(String date, String time) {
        LocalDate day = LocalDate.parse(date, NMEA_DATE);
        int hours = Integer.parseInt(time.substring(0, 2));
        int minutes = Integer.parseInt(time.substring(2, 4));
        double seconds = Double.parseDouble(time.substring(4));
        int millis = (int) ((seconds % 1) * 1000);
        LocalTime clock = LocalTime.of(hours, minutes, (int) seconds, millis * 1_000_000);
        return day.atTime(clock).toInstant(ZoneOffset.UTC).toEpochMilli();
    }
}
