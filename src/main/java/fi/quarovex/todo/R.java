package fi.quarovex.todo;

public final class R {
  private R() {}

  public static final class color {
    public static int quarovex_accent = 2130837510;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher = 2130968582;

    private drawable() {}
  }

  public static final class string {
    public static int app_name = 2131230721;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131296256;

    private style() {}
  }
}
