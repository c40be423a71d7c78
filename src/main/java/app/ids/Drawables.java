/*
 * Three drawable ids; 0x7f08000c, for example, is 2131230732.
 */
package app.ids;

// Resource ids
public abstract class Drawables {
   public static int drawable_7f080004 = 2131230724;
   public static int drawable_7f08000c = 2131230732;
   public static int drawable_7f08000d = 2131230733;
}
