package common;

/**
 * App settings: its version name (as in the manifest) and the server's base URL.
 */
public class AppConfig {
    public static String version = "1.0.0";
    /**
     * Retrofit's baseUrl needs the trailing "/".
     */
    public static String baseUrl = "http://localhost:8089/";
}
