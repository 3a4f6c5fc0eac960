package com.sollefen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.TimeUnit;

public class Utils {

    /**
     * Function to get Progress percentage
     *
     * @param totalDuration
     * @param currentPosition
     */
    public static int getProgressPercentage(long totalDuration, long currentPosition) {
        // Multiplying by 100L before dividing keeps the precision, e.g. 60000 of 240000 gives
        // 6000000 / 240000 = 25. A totalDuration of zero throws ArithmeticException.
        return (int) (100L * currentPosition / totalDuration);
    }

    /**
     * Method to return duration of the audio in mm:ss format
     * @param millsec - duration in millisecond
     */
    public static String getDuration(int millsec) {
        // Minutes are not wrapped at an hour: 125000 ms gives "02:05", and 3900000 ms gives
        // "65:00".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millsec);
        return (seconds / 60 < 10 ? "0" + seconds / 60 : seconds / 60) + ":" + (seconds % 60 < 10 ? "0" + seconds % 60 : seconds % 60);
    }

    /**
     * Method to return duration of the audio in m:s format, without padding
     * @param millsec - duration in millisecond
     */
    public static String getTotalDuration(int millsec) {
        // No zero padding, so 125000 ms gives "2:5".
        return (TimeUnit.MILLISECONDS.toSeconds(millsec) / 60) + ":" + (TimeUnit.MILLISECONDS.toSeconds(millsec) % 60);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
