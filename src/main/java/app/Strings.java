/*
 * Gathers the string resource ids used by dialogs and buttons under plain field names, so code
 * outside the generated R class can refer to them.
 */
package app;

import com.cyrerel.scorpion.R;

// Resource ids
public abstract class Strings {
   public static int helpMessage = R.string.help_message;
   public static int ok = R.string.ok;
   public static int resetMessage = R.string.reset_message;
   public static int yes = R.string.yes;
   public static int no = R.string.no;
   public static int winMessage = R.string.win_message;
   public static int newGame = R.string.new_game;
   public static int quit = R.string.quit;
   public static int exitMessage = R.string.exit_message;
}
