/*
 * Exposes the raw sound resource ids played for a move and for a win.
 */
package app;

import com.cyrerel.scorpion.R;

// Resource ids
public abstract class Sounds {
   public static int move = R.raw.move;
   public static int win = R.raw.win;
}
