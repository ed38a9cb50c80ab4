package bomba;

public class Config_generic extends Language {

    //Splash Time in milliseconds
    public final static int SPLASH_TIME = 2000;


    //Loading Time in milliseconds
    public final static int LOADING_TIME = 1000;

    //Waiting bar colors
    public final static int WAIT_BG_COLOR = 0x000000;
    public final static int WAIT_FG_COLOR = 0xFF0000;

    //Help Text
    //Background1 color
    public final static int HELP_BG1_COLOR = 0x888888;
    //Text color
    public final static int HELP_FG_COLOR = 0x000000;

}
