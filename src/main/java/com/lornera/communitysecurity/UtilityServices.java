package com.lornera.communitysecurity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting and the search for recorded audio files.
 */
public class UtilityServices {

    /**
     * The date and the time of an instant in the device's time zone.
     *
     * @param millis epoch milliseconds
     * @return the date at index 0 and the time at index 1
     */
    public static String[] getCurrentDateTime(long millis) {
        Date date = new Date(millis);
        return new String[]{new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date),
                new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date)};
    }

    /**
     * The files under dir, at every depth, whose names start with epoch milliseconds and an
     * underscore, as recordings are named. Folders that cannot be read are passed over.
     *
     * @param dir the folder to search
     * @return a new, mutable list of the files found
     */
    public static List<File> getListFiles(File dir) {
        List<File> inFiles = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return inFiles;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                inFiles.addAll(getListFiles(file));
            } else if (file.getName().matches("\\d+_.*")) {
                inFiles.add(file);
            }
        }
        return inFiles;
    }
}
