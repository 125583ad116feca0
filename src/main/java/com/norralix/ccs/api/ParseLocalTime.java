package com.norralix.ccs.api;

public class ParseLocalTime {
    private static final String[] MONTHS = {"ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sep", "oct",
            "nov", "dic"};

    /**
     * "2026-12-17 09:00:00" (or only its date part) gives "17 dic 2026". Any other text is returned
     * as it is.
     */
    public static String getStyleDateYear(String localDateTime) {
        String[] date = localDateTime.split(" ")[0].split("-");
        try {
            int month = Integer.parseInt(date[1]);
            return Integer.parseInt(date[2]) + " " + MONTHS[month - 1] + " " + date[0];
        } catch (RuntimeException e) {
            return localDateTime;
        }
    }
}
