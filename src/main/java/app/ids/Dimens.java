/*
 * Two dimension ids, each equal to its name's hex suffix in decimal.
 */
package app.ids;

// Resource ids
public abstract class Dimens {
   public static int dimen_7f0b0000 = 2131427328;
   public static int dimen_7f0b0001 = 2131427329;
}
