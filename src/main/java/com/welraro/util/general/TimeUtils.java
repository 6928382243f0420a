package com.welraro.util.general;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public final class TimeUtils {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private TimeUtils() {
    }

    /** Minutes, seconds and milliseconds: 4:13.688; none yet (null) as 0:00.000. */
    public static String formatDurationToMSM(Duration duration) {
        long ms = duration == null ? 0 : duration.toMillis();
        return String.format("%d:%02d.%03d", ms / 60_000, ms / 1000 % 60, ms % 1000);
    }

    /** Like formatDurationToMSM, but under a minute only the seconds: 5.000s. */
    public static String formatDurationToSmartMSM(Duration duration) {
        long ms = duration == null ? 0 : duration.toMillis();
        return ms < 60_000 ? String.format("%d.%03ds", ms / 1000, ms % 1000) : formatDurationToMSM(duration);
    }

    /** Seconds with one decimal: 1.5s. */
    public static String formatDurationSeconds(Duration duration) {
        return String.format("%.1fs", duration.toMillis() / 1000.0);
    }

    /** A whole number of seconds as hours and minutes: 3725 gives "1h 2m". */
    public static String formatSeconds(long seconds) {
        return String.format("%dh %dm", seconds / 3600, seconds / 60 % 60);
    }

    /** Epoch milliseconds as a local date and time. */
    public static String formatEpoch(long epochMillis) {
        return formatInstant(Instant.ofEpochMilli(epochMillis));
    }

    public static String formatInstant(Instant instant) {
        return DATE_TIME.format(instant.atZone(ZoneId.systemDefault()));
    }

    public static String formatInstantOnlyDate(Instant instant) {
        return DATE.format(instant.atZone(ZoneId.systemDefault()));
    }

    public static String formatZonedDateTimeOnlyDate(ZonedDateTime dateTime) {
        return DATE.format(dateTime);
    }
}
