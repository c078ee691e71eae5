package fi.quarovex.todo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "fi.quarovex.todo";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1.0";
  // Runs and tests point the client at the API stand-in with -Dquarovex.apiBaseUrl=http://127.0.0.1:8787
  public static final String API_BASE_URL = System.getProperty("quarovex.apiBaseUrl", "https://api.example/api");
  public static final String EMULATOR_API_BASE_URL = "http://10.0.2.2:8787";
  public static final String DEVICE_REVERSE_API_BASE_URL = "http://127.0.0.1:8787";
  public static final String LOCAL_NETWORK_API_BASE_URL = "http://192.168.1.129:8787";
  public static final Boolean ALLOW_LOCAL_API_FALLBACKS = false;
}
