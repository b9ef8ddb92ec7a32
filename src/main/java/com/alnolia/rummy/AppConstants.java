package com.alnolia.rummy;

public final class AppConstants {
    /** Pages of the web screens; a run or test may point them elsewhere. */
    public static String TERMS_URL = "https://rummy.example/terms.html";
    public static String TUTORIAL_URL = "https://rummy.example/tutorial.html";

    /** The help mode travels under one key: the menu puts it, the help screen reads it. */
    public static final String HELP_MODE_KEY = "help_mode";
    public static final String EXTRA_CARD_TYPE = HELP_MODE_KEY;

    public static final String[] CHAT_TEMPLATES = {"Hi all", "Good luck", "Well played", "Thanks"};

    /** Free-chips providers ("tapjoy", "supersonic", "pokkt"), given by the server's settings; none by default. */
    public static String offerProvider;
    public static String videoProvider;

    private AppConstants() {
    }
}
