/*
 * Holds test helpers that drive MainActivity through Robolectric. They launch the activity and
 * press Play, and advance the main looper's clock by a given time so queued work runs. They press
 * buttons of the newest dialog, tap card slots and read which drawable resource a view shows.
 * setBoard writes a known layout straight into the activity's fields and makes it the only history
 * entry.
 */
package com.cyrerel.scorpion;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import app.Drawables;
import app.Ids;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives MainActivity as a user and the host would. */
final class Screens {
    private Screens() {
    }

    /** Launches, lets the consent answer arrive and gives the window focus, as the host does. */
    static ActivityController<MainActivity> launch() {
        // setup() runs create through resume and visible; focus is then given by hand, and the
        // queued start-up callbacks run on the idle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle(0);
        return controller;
    }

    /** Presses Play on the menu and waits until the game is dealt or restored. */
    static MainActivity play(ActivityController<MainActivity> controller) {
        controller.get().findViewById(Ids.playButton).performClick();
        // 700 ms covers both the screen change and the deal or restore.
        idle(700);
        return controller.get();
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the given time while advancing the clock; idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog dialog() {
        // Robolectric's latest dialog, which may already be dismissed; callers assume it is an
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    /** Taps the card views of the given slots, then waits for the slide to end. */
    static void tap(MainActivity a, int... slots) {
        for (int slot : slots) {
            a.cardViews[slot].performClick();
        }
        // There is one wait after all the taps, so a source and a target are tapped in quick
        // succession.
        idle(700);
    }

    static int background(android.view.View view) {
        // Gives 0 when the view has no background, which is how an empty slot reads.
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Lays out a known game: columns[c] from the top row down, the stock, and the top face-up slot
     * of columns 0 to 3. It becomes history entry 0, as a deal would.
     */
    static void setBoard(MainActivity a, int[][] columns, int[] stock, int... bases) {
        // All 364 slots are cleared first, so columns only need to list the cards they hold.
        Arrays.fill(a.boardCards, -1);
        for (int c = 0; c < columns.length; c++) {
            for (int row = 0; row < columns[c].length; row++) {
                a.boardCards[c + 7 * row] = columns[c][row];
            }
        }
        for (int i = 0; i < a.boardCards.length; i++) {
            a.cardViews[i].setBackgroundResource(a.boardCards[i] == -1 ? 0 : a.cardDrawables[a.boardCards[i]]);
        }
        System.arraycopy(stock, 0, a.restCards, 0, 3);
        // The stock shows a card back only while its last card is still there.
        a.stockPile.setImageResource(stock[2] == -1 ? 0 : Drawables.cardBack);
        a.slotBase1 = bases[0];
        a.slotBase2 = bases[1];
        a.slotBase3 = bases[2];
        a.slotBase4 = bases[3];
        // History is emptied and then rebuilt from this board, so undo cannot return to the real
        // deal.
        a.historyIndex = 0;
        a.cardHistory.clear();
        a.restCountHistory.clear();
        a.row1BaseHistory.clear();
        a.row2BaseHistory.clear();
        a.row3BaseHistory.clear();
        a.row4BaseHistory.clear();
        // This makes the layout the only entry, leaving historyIndex at 1 as the tests expect; the
        // short idle lets any work it queues run.
        a.pushHistory();
        idle(100);
    }
}
