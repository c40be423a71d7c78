/*
 * Exposes the layout resource ids for the menu, info and game screens as static fields.
 */
package app;

import com.cyrerel.scorpion.R;

// Resource ids
public abstract class Layouts {
   public static int menu = R.layout.menu;
   public static int info = R.layout.info;
   public static int game = R.layout.game;
}
