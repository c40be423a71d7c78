/*
 * Plays the game through real taps on MainActivity's views, with the main looper's clock advanced
 * so slides, dialogs and ads finish. Most tests start from a fixed board that Screens.setBoard
 * installs as history entry 0. They then check boardCards (52 rows of 7 slots), the stock in
 * restCards, the column bases, the history counters and the drawables shown. Taps made while cards
 * slide are dropped, so each move waits about 700 ms before the next.
 */
package com.cyrerel.scorpion;

import static com.cyrerel.scorpion.Screens.background;
import static com.cyrerel.scorpion.Screens.dialog;
import static com.cyrerel.scorpion.Screens.idle;
import static com.cyrerel.scorpion.Screens.launch;
import static com.cyrerel.scorpion.Screens.play;
import static com.cyrerel.scorpion.Screens.press;
import static com.cyrerel.scorpion.Screens.setBoard;
import static com.cyrerel.scorpion.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import app.Drawables;
import app.Sounds;
import app.Strings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    // Slot = column + 7 * row. Column 0's rows 0 and 1 are face down; column 6 is empty.
    static final int[][] BOARD = {
        {40, 41, 7, 8},  // slots 0, 7, 14, 21
        {42, 43, 13},    // slots 1, 8, 15: an ace at the bottom
        {45, 46, 17},    // slots 2, 9, 16
        {48, 49, 12},    // slots 3, 10, 17: a king at the bottom
        {20, 3, 2},      // slots 4, 11, 18
        {30, 4},         // slots 5, 12
        {},
    };
    /**
     * Cards are numbered 13 * suit + rank, rank 0 being the ace and 12 the king, as the notes on
     * 13 and 12 in BOARD show; the stock holds three cards of suit 0.
     */
    static final int[] STOCK = {9, 10, 11};
    /**
     * The top face-up slot of columns 0 to 3, which is row 2, just under the two face-down rows of
     * BOARD.
     */
    static final int[] BASES = {14, 15, 16, 17};

    /**
     * Every board-based test starts from this same layout, which replaces the real deal as history
     * entry 0.
     */
    private MainActivity board() {
        MainActivity a = play(launch());
        setBoard(a, BOARD, STOCK, BASES);
        return a;
    }

    @Test
    public void newGameDeals49CardsWithFourColumnsHalfFaceDown() {
        MainActivity a = play(launch());
        Set<Integer> cards = new HashSet<>();
        // 364 slots are 52 rows of 7 columns; a deal fills exactly the first 49, seven full rows.
        for (int i = 0; i < 364; i++) {
            assertEquals(i < 49, a.boardCards[i] != -1);
            if (i < 49) {
                cards.add(a.boardCards[i]);
                // Only rows 0 and 1 of columns 0 to 3 are face down: eight cards.
                boolean faceDown = i % 7 < 4 && i / 7 < 2;
                assertEquals(faceDown ? Drawables.cardBack : a.cardDrawables[a.boardCards[i]], background(a.cardViews[i]));
            }
        }
        // The three cards that are not dealt form the stock; together with the 49 they must be all
        // 52 distinct cards.
        for (int card : a.restCards) {
            cards.add(card);
        }
        assertEquals(52, cards.size());
        // The deal is history entry 0, so historyIndex 1 counts one entry and undo is dimmed to
        // 0.5.
        assertEquals(1, a.historyIndex);
        assertEquals(0.5f, a.undoIcon.getAlpha(), 0f);
        // ContinueNew marks a game that the next launch should resume.
        assertTrue(a.getPreferences(Context.MODE_PRIVATE).getBoolean("ContinueNew", false));
    }

    @Test
    public void cardMovesWithTheCardsBelowOntoTheNextCardOfItsSuit() {
        MainActivity a = board();
        // Slot 11 holds card 3 with card 2 under it, and slot 12 holds card 4, the next card of
        // suit 0, so both cards move below it into slots 19 and 26.
        a.cardViews[11].performClick();
        a.cardViews[12].performClick();
        // taps wait while the cards slide
        a.menuIcon.performClick();
        idle(700);
        // The menu tap came during the slide and was dropped, so no reset dialog opened.
        assertNull(a.resetDialog);
        assertEquals(3, a.boardCards[19]);
        assertEquals(2, a.boardCards[26]);
        assertEquals(-1, a.boardCards[11]);
        assertEquals(-1, a.boardCards[18]);
        assertEquals(Drawables.card3, background(a.cardViews[19]));
        assertEquals(View.GONE, a.cardViews[11].getVisibility());
        assertEquals(2, a.historyIndex);
        // cardHistory stores 364 values per entry, so entry 1 (this move) is the range 364 to 728
        // and must equal the board now.
        assertEquals(Arrays.asList(Arrays.stream(a.boardCards).boxed().toArray()), a.cardHistory.subList(364, 728));
        assertEquals(1f, a.undoIcon.getAlpha(), 0f);
    }

    @Test
    public void kingGoesIntoAnEmptyTopSlotAndTheCardAboveItTurnsUp() {
        MainActivity a = board();
        assertEquals(Drawables.cardBack, background(a.cardViews[10]));
        // The king in slot 17 may go into column 6's empty top slot; the stock tap that follows
        // lands during the slide and is ignored.
        a.cardViews[17].performClick();
        a.cardViews[6].performClick();
        a.stockPile.performClick();
        idle(700);
        assertArrayEquals(STOCK, a.restCards);
        assertEquals(12, a.boardCards[6]);
        assertEquals(-1, a.boardCards[17]);
        // With slot 17 empty, column 3's top face-up slot moves up to 10, and card 49 there turns
        // face up while slot 3 stays down.
        assertEquals(10, a.slotBase4);
        assertEquals(Drawables.card49, background(a.cardViews[10]));
        assertEquals(Drawables.cardBack, background(a.cardViews[3]));
    }

    @Test
    public void refusedPairingsClearTheSelectionAndMoveNothing() {
        MainActivity a = board();
        int[] before = a.boardCards.clone();
        // another suit; an ace as target; a target below the source
        for (int[] taps : new int[][] {{11, 16}, {17, 15}, {14, 21}}) {
            a.cardViews[taps[0]].performClick();
            assertEquals(Drawables.selected, shadowOf(a.cardViews[taps[0]].getDrawable()).getCreatedFromResId());
            // The pairs are card 3 onto 17 (suit 0 onto suit 1), king 12 onto ace 13, and card 7
            // at slot 14 onto card 8 at slot 21, lower in its own column; each must drop the
            // selection and push no history.
            tap(a, taps[1]);
            assertEquals(-1, a.sourceSlot);
            assertNull(a.cardViews[taps[0]].getDrawable());
            assertArrayEquals(before, a.boardCards);
            assertEquals(1, a.historyIndex);
        }
    }

    @Test
    public void tappingTheSelectedCardAgainMovesItToTheFirstLegalTarget() {
        MainActivity a = board();
        // A second tap on the source finds a target by itself: card 3 finds card 4 at slot 12, and
        // the king finds empty slot 6.
        tap(a, 11, 11);
        assertEquals(3, a.boardCards[19]);
        assertEquals(2, a.boardCards[26]);
        tap(a, 17, 17);
        assertEquals(12, a.boardCards[6]);
        int[] before = a.boardCards.clone();
        // The ace 13 needs card 14, which this board lacks, so nothing moves and the selection is
        // dropped.
        tap(a, 15, 15);
        assertArrayEquals(before, a.boardCards);
        assertEquals(-1, a.sourceSlot);
        assertNull(a.cardViews[15].getDrawable());
    }

    @Test
    public void stockDealsItsThreeCardsOnceToColumnsZeroToTwo() {
        MainActivity a = board();
        // Each stock card goes to the first empty slot of columns 0, 1 and 2, which is row 4, 3
        // and 3 here: slots 28, 22 and 23.
        a.stockPile.performClick();
        a.menuIcon.performClick();
        idle(700);
        assertNull(a.resetDialog);
        assertEquals(9, a.boardCards[28]);
        assertEquals(10, a.boardCards[22]);
        assertEquals(11, a.boardCards[23]);
        assertArrayEquals(new int[] {-1, -1, -1}, a.restCards);
        assertNull(a.stockPile.getDrawable());
        int[] after = a.boardCards.clone();
        // With the stock spent, a tap on it changes nothing and pushes no history, so historyIndex
        // stays at 2.
        a.stockPile.performClick();
        idle(700);
        assertArrayEquals(after, a.boardCards);
        assertEquals(2, a.historyIndex);
    }

    @Test
    public void undoTakesBackAMoveAndTheStockDeal() {
        MainActivity a = board();
        int[] dealt = a.boardCards.clone();
        // With only the starting entry there is nothing to undo, so the index stays at 1.
        a.undoIcon.performClick();
        idle(300);
        assertEquals(1, a.historyIndex);
        tap(a, 11, 12);
        a.undoIcon.performClick();
        idle(300);
        assertArrayEquals(dealt, a.boardCards);
        assertEquals(1, a.historyIndex);
        assertEquals(0.5f, a.undoIcon.getAlpha(), 0f);
        assertEquals(Drawables.card3, background(a.cardViews[11]));
        a.stockPile.performClick();
        idle(700);
        // Undoing the deal returns the three cards to the stock and shows its card back again.
        a.undoIcon.performClick();
        idle(300);
        assertArrayEquals(dealt, a.boardCards);
        assertArrayEquals(STOCK, a.restCards);
        assertEquals(Drawables.cardBack, shadowOf(a.stockPile.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void soundButtonSwitchesAndIsRememberedByTheNextLaunch() {
        MainActivity a = play(launch());
        // The setting lives in the prefSound file under the key prefSound and defaults to on.
        a.soundToggle.performClick();
        assertFalse(a.soundEnabled);
        assertEquals(Drawables.soundOff, shadowOf(a.soundToggle.getDrawable()).getCreatedFromResId());
        assertFalse(a.getSharedPreferences("prefSound", Context.MODE_PRIVATE).getBoolean("prefSound", true));
        // A second launch in the same test shares those preferences, so it starts muted.
        MainActivity b = play(launch());
        assertFalse(b.soundEnabled);
        assertEquals(Drawables.soundOff, shadowOf(b.soundToggle.getDrawable()).getCreatedFromResId());
        b.soundToggle.performClick();
        assertTrue(b.soundEnabled);
        assertEquals(Drawables.soundOn, shadowOf(b.soundToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void menuButtonAsksBeforeDealingANewGame() {
        MainActivity a = board();
        int[] before = a.boardCards.clone();
        // The menu button asks first: the negative button keeps the board, and the positive one
        // deals afresh and resets history to one 364-value entry.
        a.menuIcon.performClick();
        idle(100);
        assertEquals(a.getString(Strings.resetMessage), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(before, a.boardCards);
        a.menuIcon.performClick();
        idle(100);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, a.historyIndex);
        assertEquals(364, a.cardHistory.size());
        assertEquals(49, Arrays.stream(a.boardCards).filter(card -> card != -1).count());
        assertFalse(Arrays.equals(before, a.boardCards));
    }

    /** Sets a board one move from four complete columns, and makes that move. */
    static void win(MainActivity a) {
        // Columns 0 to 2 run from king to ace of suits 0 to 2 (13c + 12 down to 13c); column 3
        // runs from king to two of suit 3 (51 to 40), and column 4 holds that suit's ace, 39.
        int[][] columns = new int[5][];
        for (int c = 0; c < 4; c++) {
            columns[c] = new int[c == 3 ? 12 : 13];
            for (int row = 0; row < columns[c].length; row++) {
                columns[c][row] = 13 * c + 12 - row;
            }
        }
        columns[4] = new int[] {39};
        // All four bases are row 0, so every card is face up, and the stock is empty.
        setBoard(a, columns, new int[] {-1, -1, -1}, 0, 1, 2, 3);
        // Slot 80 is column 3, row 11, which holds the two, card 40; moving the ace 39 onto it
        // completes the fourth column.
        tap(a, 4, 80);
    }

    @Test
    public void winClearsTheBoardAndOffersANewGameOrQuit() {
        MainActivity a = play(launch());
        win(a);
        // A win clears every slot at once and plays the win sound, but the new-game dialog waits 3
        // seconds.
        assertTrue(Arrays.stream(a.boardCards).allMatch(card -> card == -1));
        assertEquals(Drawables.complete, shadowOf(a.winBadge.getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(a.winSoundPool).wasResourcePlayed(Sounds.win));
        assertNull(a.newGameDialog);
        idle(3000);
        assertEquals(a.getString(Strings.winMessage), shadowOf(dialog()).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(49, Arrays.stream(a.boardCards).filter(card -> card != -1).count());
        // Accepting deals a fresh game and clears gameOver, so a second win can be played in the
        // same activity, and declining it then finishes the activity.
        assertFalse(a.gameOver);
        win(a);
        idle(3000);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void interstitialShowsOnTheSecondAndFourthGameThatIsCallsTwoAndFiveAndTheDealFollows() {
        MainActivity a = play(launch());
        // Launching and pressing Play made game 1, so the loop deals games 2 to 6.
        for (int game = 2; game <= 6; game++) {
            a.menuIcon.performClick();
            idle(100);
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Running a single queued task exposes the state between the confirmation and the
            // deal; the interstitial reports its dismissal in a later task.
            shadowOf(Looper.getMainLooper()).runOneTask();
            boolean ad = game == 2 || game == 4;
            // While the ad shows, the old game stays; otherwise the board is cleared at once.
            assertEquals(ad, a.dealtReady);
            // Once the rest of the queue runs, the new game is dealt whether or not an ad came
            // first.
            idle(100);
            assertTrue(a.dealtReady);
            assertEquals(1, a.historyIndex);
            assertEquals(364, a.cardHistory.size());
        }
    }

    @Test
    public void pauseDismissesDialogsAndCancelsThePendingWinDialogAndResumeRebuildsSounds() {
        ActivityController<MainActivity> controller = launch();
        MainActivity a = play(controller);
        win(a);
        // Pausing within the 3-second wait must cancel the win dialog for good, so none appears
        // even after resuming and waiting past it.
        controller.pause().resume();
        idle(3500);
        assertNull(a.newGameDialog);
        a.menuIcon.performClick();
        idle(100);
        AlertDialog reset = dialog();
        assertTrue(reset.isShowing());
        Object pool = a.clickSoundPool;
        // Pausing also dismisses an open reset dialog and forgets it, and resuming builds new
        // sound pools.
        controller.pause();
        assertFalse(reset.isShowing());
        assertNull(a.resetDialog);
        controller.resume();
        assertNotSame(pool, a.clickSoundPool);
    }
}
