package unnamed;

public class AppConfig {

    /** App key sent with ad requests (ApiParamBuilder.buildAdParams). */
    public static final String CONFIG_KEY = "10017";
}
