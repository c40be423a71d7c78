/*
 * Exercises the menu, the info screen and the back key through clicks and looper time. Play
 * switches to the game layout after a short delay and does so only once. Info opens a screen whose
 * help button shows a fresh dialog on each press and whose link buttons start view intents. Back
 * asks before quitting from both the menu and the game.
 */
package com.cyrerel.scorpion;

import static com.cyrerel.scorpion.Screens.dialog;
import static com.cyrerel.scorpion.Screens.idle;
import static com.cyrerel.scorpion.Screens.launch;
import static com.cyrerel.scorpion.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.Ids;
import app.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void playShowsTheGameScreenAfterThePressAndIgnoresASecondTap() {
        MainActivity a = launch().get();
        a.findViewById(Ids.playButton).performClick();
        // The second tap lands during the transition and must be ignored, and before 350 ms the
        // game layout is not there yet.
        a.findViewById(Ids.playButton).performClick();
        assertNull(a.findViewById(Ids.gameRoot));
        idle(350);
        View game = a.findViewById(Ids.gameRoot);
        assertNotNull(game);
        for (int id : new int[] {Ids.boardFrame, Ids.stockPile, Ids.menuButton, Ids.undoButton, Ids.soundButton}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // Waiting longer must not replace the game root, which a second accepted Play would do.
        idle(500);
        assertSame(game, a.findViewById(Ids.gameRoot));
        // one game set up and dealt, not two
        assertEquals(1, a.interstitialCount);
        assertEquals(1, a.historyIndex);
    }

    /**
     * Each click is followed by 400 ms so that screen changes and dialogs finish first.
     */
    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        idle(400);
    }

    @Test
    public void infoScreenOpensHelpAndLinksAndGoesBack() {
        MainActivity a = launch().get();
        click(a, Ids.infoButton);
        click(a, Ids.helpButton);
        AlertDialog help = dialog();
        assertTrue(help.isShowing());
        assertEquals(a.getString(Strings.helpMessage), shadowOf(help).getMessage().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(help.isShowing());
        click(a, Ids.helpButton);
        // Help builds a new dialog on each press rather than reopening the dismissed one.
        assertNotSame(help, dialog());
        assertTrue(dialog().isShowing());
        press(AlertDialog.BUTTON_POSITIVE);

        click(a, Ids.privacyButton);
        // Both links go out as ACTION_VIEW intents; Robolectric records them rather than starting
        // anything.
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://www.developer.example/privacypolicy.html", privacy.getDataString());
        click(a, Ids.developerButton);
        Intent developer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", developer.getDataString());

        click(a, Ids.backButton);
        // Back returns to the menu, whose layout has no help button.
        assertNull(a.findViewById(Ids.helpButton));
        click(a, Ids.infoButton);
        assertNotNull(a.findViewById(Ids.helpButton));
        click(a, Ids.backButton);
        click(a, Ids.playButton);
        assertNotNull(a.findViewById(Ids.gameRoot));
    }

    private static void back(MainActivity a) {
        // Only the down event is sent, and it must be enough to raise the exit dialog.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    @Test
    public void backKeyAsksBeforeQuittingOnTheMenuAndTheGame() {
        MainActivity a = launch().get();
        back(a);
        AlertDialog exit = dialog();
        assertEquals(a.getString(Strings.exitMessage), shadowOf(exit).getMessage().toString());
        // A second Back while the dialog shows must not open another one.
        back(a);
        assertSame(exit, dialog());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());

        click(a, Ids.playButton);
        back(a);
        // On the game screen a new exit dialog is built, and its positive button finishes the
        // activity.
        assertNotSame(exit, dialog());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }
}
