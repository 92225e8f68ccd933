/*
 * Holds mutable static state shared between screens and the upload service. This covers the
 * customer details and chosen format that name the upload folder, the counters that track folder
 * creation and finished uploads, and the fixed labels for the print formats.
 */
package com.lorvivel.nis.utils;

public class AppConstants {

    public static boolean ZAVRSENO = false;
    /**
     * Zero until the first upload task runs; MyService only tries to create the Dropbox folder
     * while this is zero.
     */
    public static int BR_KREIRANJA_FOLDERA = 0;
    public static int BR_SLIKA;
    /**
     * MyService sets this to 1 when an upload run starts and raises it after each finished file.
     */
    public static int BR_UPLOADOVANIH_SLIKA;
    public static String FOLDER_NAME;
    public static String IME;
    public static String PREZIME;
    public static String GRAD;
    public static String ADRESA;
    public static String BR_TEL;
    public static String VAUCER;
    /**
     * Starts empty rather than null, so MyService can call replace on it before any format is
     * chosen.
     */
    public static String FORMAT = "";
    public static String NACIN_SLANJA;

    public static String VREMA_DATUM;


    public static final String IZABERITE_FORMAT = "Kliknite ovde za izbor formata...";
    public static final String FORMAT_9x13 = "Format: 9x13 - 16,00 din";
    public static final String FORMAT_10x15 = "Format: 10x15 - 19,00 din";
    public static final String FORMAT_13x18 = "Format: 13x18 - 32,00 din";
    public static final String FORMAT_13x25 = "Format: 13x25 - 70,00 din";
    public static final String FORMAT_15x21 = "Format: 15x21 - 65,00 din";
    public static final String FORMAT_20x30 = "Format: 20x30 - 210,00 din";
    public static final String FORMAT_30x40 = "Format: 30x40 - 480,00 din";
    public static final String FORMAT_30x46 = "Format: 30x46 - 530 din";

    public static boolean F_9x13 = false;
    public static boolean F_10x15 = false;
    public static boolean F_13x18 = false;
    public static boolean F_13x25 = false;
    public static boolean F_15x21 = false;
    public static boolean F_20x30 = false;
    public static boolean F_30x40 = false;
    public static boolean F_30x46 = false;

    public static final String MY_FONT = "fonts/Boogaloo-Regular.ttf";

    public static boolean BACK = false;

    /**
     * Index 0 is the prompt shown before a choice, followed by the eight format labels in the
     * order declared above.
     */
    public static String[] FORMATI = {IZABERITE_FORMAT, FORMAT_9x13, FORMAT_10x15, FORMAT_13x18,
            FORMAT_13x25, FORMAT_15x21, FORMAT_20x30, FORMAT_30x40, FORMAT_30x46};

}
