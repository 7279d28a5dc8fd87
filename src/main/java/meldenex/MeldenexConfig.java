/*
 * Pager constants: startPage is the current month's page among pageCount.
 */
package meldenex;

public class MeldenexConfig {
  public static int startPage = 5000;
  public static int pageCount = 10000;
  public static String viewTagPrefix = "meldenexView";
}
