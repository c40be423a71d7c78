/*
 * Layout ids whose decimal values match their names' hex suffixes, as with the other id holders.
 */
package app.ids;

// Resource ids
public abstract class Layouts {
   /**
    * 0x7f0c0002 is 2131492864 + 2, which gives 2131492866.
    */
   public static int layout_7f0c0002 = 2131492866;
   public static int layout_7f0c0016 = 2131492886;
   public static int layout_7f0c0017 = 2131492887;
   public static int layout_7f0c0018 = 2131492888;
   public static int layout_7f0c001d = 2131492893;
   public static int layout_7f0c0021 = 2131492897;
   public static int layout_7f0c0022 = 2131492898;
   public static int layout_7f0c002e = 2131492910;
   public static int layout_7f0c0038 = 2131492920;
}
