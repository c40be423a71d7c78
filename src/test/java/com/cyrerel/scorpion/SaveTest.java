/*
 * Checks that the game is written to the preferences file named MainActivity after every move and
 * read back on the next launch. An older save, with one int key per value, must be loaded once,
 * rewritten as comma-separated strings and its keys deleted. A won game must not be offered for
 * resumption.
 */
package com.cyrerel.scorpion;

import static com.cyrerel.scorpion.Screens.background;
import static com.cyrerel.scorpion.Screens.idle;
import static com.cyrerel.scorpion.Screens.launch;
import static com.cyrerel.scorpion.Screens.play;
import static com.cyrerel.scorpion.Screens.setBoard;
import static com.cyrerel.scorpion.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import app.Drawables;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    /**
     * Columns 0 to 3, rows 0 and 1: the eight cards a restored board must show face down.
     */
    private static final int[] FACE_DOWN = {0, 1, 2, 3, 7, 8, 9, 10};

    private static SharedPreferences saves() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /** The board that GameTest.BOARD gives, slot by slot. */
    private static int[] board() {
        // Uses the same encoding as setBoard, slot = column + 7 * row, with -1 wherever no card
        // lies.
        int[] board = new int[364];
        Arrays.fill(board, -1);
        for (int c = 0; c < 7; c++) {
            for (int row = 0; row < GameTest.BOARD[c].length; row++) {
                board[c + 7 * row] = GameTest.BOARD[c][row];
            }
        }
        return board;
    }

    private static void assertRestored(MainActivity b, int[] board) {
        assertArrayEquals(board, b.boardCards);
        assertArrayEquals(GameTest.STOCK, b.restCards);
        // A full stock is shown with the card back.
        assertEquals(Drawables.cardBack, shadowOf(b.stockPile.getDrawable()).getCreatedFromResId());
        for (int slot : FACE_DOWN) {
            assertEquals(Drawables.cardBack, background(b.cardViews[slot]));
        }
        // Slot 14 is column 0's first face-up card, 7.
        assertEquals(Drawables.card7, background(b.cardViews[14]));
    }

    @Test
    public void eachMoveIsSavedAndTheNextLaunchResumesIt() {
        MainActivity a = play(launch());
        setBoard(a, GameTest.BOARD, GameTest.STOCK, GameTest.BASES);
        // Card 3 moves onto 4, so slot 19 holds 3 in the saved list of 364 values.
        tap(a, 11, 12);
        SharedPreferences saved = saves();
        assertTrue(saved.getBoolean("ContinueNew", false));
        String[] cards = saved.getString("PreRowCard", "").split(",");
        assertEquals(364, cards.length);
        assertEquals("3", cards[19]);
        // PreRow begins with the four base slots, followed by six more values that are 0 here.
        assertEquals("14,15,16,17,0,0,0,0,0,0", saved.getString("PreRow", ""));
        assertEquals("9,10,11", saved.getString("PreRestCard", ""));
        int[] board = a.boardCards.clone();

        // A second launch resumes the saved board instead of dealing, and undo still works for a
        // move made after the restore.
        MainActivity b = play(launch());
        assertRestored(b, board);
        tap(b, 17, 6);
        assertEquals(12, b.boardCards[6]);
        b.undoIcon.performClick();
        idle(300);
        assertArrayEquals(board, b.boardCards);
    }

    @Test
    public void anOldOneKeyPerValueSaveIsLoadedOnceThenRemoved() {
        int[] board = board();
        // The older format has a Continue flag and one int key per value, whose name repeats the
        // index, with 999 for an empty slot.
        SharedPreferences.Editor old = saves().edit().putBoolean("Continue", true);
        for (int i = 0; i < 364; i++) {
            old.putInt("PreRowCard[" + i + "]" + i, board[i] == -1 ? 999 : board[i]);
        }
        for (int i = 0; i < 3; i++) {
            old.putInt("PreRestCard[" + i + "]" + i, GameTest.STOCK[i]);
            old.putInt("Row" + (i + 1), 0).putInt("Row" + (i + 1) + "Rest", 0);
        }
        for (int i = 0; i < 4; i++) {
            old.putInt("Row" + (i + 1) + "Base", GameTest.BASES[i]);
        }
        old.putInt("RestCount", 0).putBoolean("RestDeliver", false).apply();

        MainActivity b = play(launch());
        assertRestored(b, board);
        // Once loaded, the old keys are gone so the save is not read twice, and the next move
        // writes the new format.
        assertFalse(saves().contains("Continue"));
        assertFalse(saves().contains("PreRowCard[4]4"));
        assertFalse(saves().contains("Row1Base"));
        tap(b, 11, 12);
        assertTrue(saves().getBoolean("ContinueNew", false));
        assertEquals("3", saves().getString("PreRowCard", "").split(",")[19]);
    }

    @Test
    public void aWonGameIsNotResumed() {
        MainActivity a = play(launch());
        GameTest.win(a);
        // Winning clears ContinueNew, so the next launch deals a fresh 49-card game rather than
        // restoring the empty board.
        assertFalse(saves().getBoolean("ContinueNew", true));
        MainActivity b = play(launch());
        assertEquals(49, Arrays.stream(b.boardCards).filter(card -> card != -1).count());
        assertFalse(b.gameOver);
    }
}
