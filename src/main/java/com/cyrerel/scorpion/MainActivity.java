/*
 * Runs a one-screen solitaire card game on Android with a menu, an info screen and a board of 364
 * image slots laid out as 52 rows of 7 columns, where slot = row * 7 + column. After a consent
 * check decides whether ads are shown, the start button swaps in the game layout, waits for the
 * window width and sizes the slots. It then either deals a shuffled deck (49 cards to slots 0 to
 * 48, 3 held back as stock) or restores a game from preferences. Taps pass through onClick and
 * onCardClick into selectSource, evaluateMove or tryAutoMove, which check a move and start an
 * animation; the animation's end listener rewrites boardCards and calls pushHistory, which
 * snapshots the board, turns up uncovered cards, checks for a win and saves. Undo compares the
 * board with the previous snapshot to slide cards back, then copies that snapshot over the board.
 * The animating flag is set when an animation starts and cleared at the end of pushHistory or the
 * restore methods, and it blocks game input in between.
 */
package com.cyrerel.scorpion;

import app.Drawables;
import app.Ids;
import app.Layouts;
import app.ids.PulseAnimation;
import app.Sounds;
import app.Strings;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import consent.ConsentError;
import consent.ConsentInfo;
import consent.ConsentParams;
import consent.ConsentPlatform;

/**
 * Holds all game state in fields that every method shares. The Activity itself is the click
 * listener for the slot views, the stock pile and the toolbar icons on the game layout, while the
 * menu and info buttons use lambdas.
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	private AdView bannerAd;
	protected InterstitialAd interstitialAd;
	ConsentInfo consentManager;
	
	/**
	 * Set by checkWin once four columns are complete; while true, taps, undo and stock deals are
	 * ignored and saveGame only clears the ContinueNew flag, until showInterstitialAndReset sets
	 * it back to false.
	 */
	boolean gameOver = false;  //ゲーム終了の判定
	
	/**
	 * Stays 0 until onWindowFocusChanged reads the root view's width; layoutRunnable keeps polling
	 * until the value is non-zero because every slot size is a fraction of it.
	 */
	float screenWidth = 0.0f;  //スクリーンの横幅（トランプ配置に使用する）
	float cardWidth;
	float cardHeight;
	
	/**
	 * Counts calls to showInterstitialAndReset in this Activity instance; an interstitial is
	 * offered only when the count reaches 2 or 5, and onCreate sets it back to 0.
	 */
	int interstitialCount = 0;
	/**
	 * True when showInterstitialAndReset should reset and deal right away instead of waiting for
	 * an interstitial to be dismissed.
	 */
	boolean resetPending = false;
	/**
	 * Set when a move, stock deal or undo animation begins and cleared by pushHistory or the
	 * restore methods; every game tap handler and undo return early while it is true.
	 */
	boolean animating = false;
	boolean isLocked = false;
	
	/**
	 * Flat list of board snapshots: snapshot k occupies indices k * 364 to k * 364 + 363, so the
	 * board one step before depth d starts at (d - 2) * 364.
	 */
	ArrayList<Integer> cardHistory = new ArrayList<>(); //盤面の履歴
	/**
	 * restCount per snapshot, indexed by snapshot number like the base lists below; undo compares
	 * the current restCount with the entry at depth - 2 to tell a card move from a stock deal.
	 */
	ArrayList<Integer> restCountHistory = new ArrayList<>();  //残りカード位置の履歴
	/**
	 * Three entries per snapshot, at k * 3 to k * 3 + 2.
	 */
	ArrayList<Integer> restCardHistory = new ArrayList<>();  //予備配置されたカード
	/**
	 * Holds slotBase1 per snapshot; the next three lists hold slotBase2 to slotBase4 the same way,
	 * and the restore methods copy them back.
	 */
	ArrayList<Integer> row1BaseHistory = new ArrayList<>();  //row1ベース変数
	ArrayList<Integer> row2BaseHistory = new ArrayList<>();  //row2ベース変数
	ArrayList<Integer> row3BaseHistory = new ArrayList<>();  //row3ベース変数
	ArrayList<Integer> row4BaseHistory = new ArrayList<>();  //row4ベース変数
	/**
	 * Number of snapshots recorded and the index the next one is inserted at; it is 1 right after
	 * a deal or a load, so undo needs it to be at least 2.
	 */
	int historyIndex = 0;  //履歴の数
	
	/**
	 * Slots in columns 0, 1 and 2 that the current stock deal fills, chosen by dealRestCards and
	 * read by animateRestDeal and finishRestDeal.
	 */
	int pendingRow1 = 0;
	int pendingRow2 = 0;
	int pendingRow3 = 0;  //row3のスロット番号
	/**
	 * Indices into restCards for the three dealt cards, taken from restCount as it counts upward;
	 * with restCount 0 they are 0, 1 and 2, so rest card i goes to column i.
	 */
	int pendingRow1Rest = 0;
	int pendingRow2Rest = 0;
	int pendingRow3Rest = 0;  //restの番号
	/**
	 * While true, a stock tap is ignored and a loaded save leaves the stock image blank.
	 */
	boolean restDelivering = false;	//残りカードを配布中か
	
	//行き先のカード情報を取得する
	int pickState = 0;  //移動元を取得するか、移動先を取得するか？
	/**
	 * Card number read from sourceSlot once the source is chosen; it is compared with targetCard
	 * by the move rules.
	 */
	int selectedCard = -1;  //選択されたカードナンバー
	/**
	 * Card at targetSlot, or -1 when the target is an empty top-row slot.
	 */
	int targetCard = -1;  //配置されるカードナンバー
	/**
	 * sourceSlot, targetSlot and the pending slot fields hold slot indices from 0 to 363, not
	 * column numbers; -1 means nothing is selected.
	 */
	int sourceSlot = -1;  //移動元のスロットナンバー
	int targetSlot = -1;  //移動先のスロットナンバー
	int pendingSourceSlot = -1;
	int pendingTargetSlot = -1;
	
	/**
	 * Topmost face-up slot in column 0. It starts at 14 (row 2) because slots 0 and 7 are dealt
	 * face down, and updateBaseCards drops it to 7 and then 0 as the cards beneath them are
	 * cleared. slotBase2 to slotBase4 do the same for columns 1 to 3 with 15, 8, 1; 16, 9, 2; and
	 * 17, 10, 3.
	 */
	int slotBase1 = 14;  //カードを配置するスロットのシリアル開始番号
	int slotBase2 = 15;  //カードを配置するスロットのシリアル開始番号
	int slotBase3 = 16;  //カードを配置するスロットのシリアル開始番号
	int slotBase4 = 17;  //カードを配置するスロットのシリアル開始番号
	
	//カードのナンバーを配列で管理
	int[] restCards = new int[3];  //残りのカードナンバーを格納するリスト
	/**
	 * Three views stacked on the stock position that carry the dealt cards' faces while they slide
	 * to their columns; their images are cleared once the cards are written to the board.
	 */
	ImageView[] restCardViews = new ImageView[3];  //残りのカードを表示するイメージビュー
	/**
	 * Receives the comma-split PreRowCard string while loadSave parses it, one token per slot.
	 */
	String[] savedCardTokens = new String[364];
	
	//カードのナンバーを配列で管理
	int[] boardCards = new int[364];  //カードナンバーを格納するリスト
	/**
	 * One view per slot, bound from cardViewIds in showGameScreen; boardCards above holds each
	 * slot's card number 0 to 51 or -1, so slot 23 is row 3, column 2. A card shows as the view's
	 * background, and the image layer is used only for the selection highlight.
	 */
	ImageView[] cardViews = new ImageView[364];  //カードを表示するイメージビュー
	
	/**
	 * Number of stock cards already sent to the columns: 0 before the stock deal and 3 after it;
	 * reset and the restore methods are the only other places that change it.
	 */
	int restCount = 0;
	/**
	 * Cards of the selected stack from top to bottom, with -1 after the last; it has 52 entries
	 * because a column has 52 rows.
	 */
	int[] movingStack = new int[52];  //移動する可能性のあるカードナンバーを格納するリスト
	int vanishCount = 0;
	
	Random random = new Random();
	
	int stepCount = 0;
	int savedSlot1 = -1;
	int savedSlot2 = -1;
	int savedSlot3 = -1;
	int savedSlot4 = -1;
	
	/**
	 * Maps a card number to its face image. The code treats card numbers as four groups of 13
	 * (0-12, 13-25, 26-38, 39-51); the last of each group (12, 25, 38, 51) is the king that may
	 * fill an empty top-row slot and heads a completed column, and the first of each group ends
	 * one.
	 */
	int[] cardDrawables = {Drawables.card0, Drawables.card1, Drawables.card2, Drawables.card3,
	                      Drawables.card4, Drawables.card5, Drawables.card6, Drawables.card7,
	                      Drawables.card8, Drawables.card9, Drawables.card10, Drawables.card11,
	                      Drawables.card12, Drawables.card13, Drawables.card14, Drawables.card15,
	                      Drawables.card16, Drawables.card17, Drawables.card18, Drawables.card19,
	                      Drawables.card20, Drawables.card21, Drawables.card22, Drawables.card23,
	                      Drawables.card24, Drawables.card25, Drawables.card26, Drawables.card27,
	                      Drawables.card28, Drawables.card29, Drawables.card30, Drawables.card31,
	                      Drawables.card32, Drawables.card33, Drawables.card34, Drawables.card35,
	                      Drawables.card36, Drawables.card37, Drawables.card38, Drawables.card39,
	                      Drawables.card40, Drawables.card41, Drawables.card42, Drawables.card43,
	                      Drawables.card44, Drawables.card45, Drawables.card46, Drawables.card47,
	                      Drawables.card48, Drawables.card49, Drawables.card50, Drawables.card51};
	//配布済みのカードは-1にする
	int[] cardAvailable = {Drawables.card0, Drawables.card1, Drawables.card2, Drawables.card3,
	                      Drawables.card4, Drawables.card5, Drawables.card6, Drawables.card7,
	                      Drawables.card8, Drawables.card9, Drawables.card10, Drawables.card11,
	                      Drawables.card12, Drawables.card13, Drawables.card14, Drawables.card15,
	                      Drawables.card16, Drawables.card17, Drawables.card18, Drawables.card19,
	                      Drawables.card20, Drawables.card21, Drawables.card22, Drawables.card23,
	                      Drawables.card24, Drawables.card25, Drawables.card26, Drawables.card27,
	                      Drawables.card28, Drawables.card29, Drawables.card30, Drawables.card31,
	                      Drawables.card32, Drawables.card33, Drawables.card34, Drawables.card35,
	                      Drawables.card36, Drawables.card37, Drawables.card38, Drawables.card39,
	                      Drawables.card40, Drawables.card41, Drawables.card42, Drawables.card43,
	                      Drawables.card44, Drawables.card45, Drawables.card46, Drawables.card47,
	                      Drawables.card48, Drawables.card49, Drawables.card50, Drawables.card51};
	/**
	 * Layout ids for slots 0 to 363 in slot order; entry i is bound as the view of slot i, so a
	 * misplaced id puts taps and layout on the wrong slot.
	 */
	int[] cardViewIds = {Ids.card0, Ids.card1, Ids.card2, Ids.card3, Ids.card4, Ids.card5, Ids.card6,
				Ids.card7, Ids.card8, Ids.card9, Ids.card10, Ids.card11, Ids.card12, Ids.card13,
				Ids.card14, Ids.card15, Ids.card16, Ids.card17, Ids.card18, Ids.card19, Ids.card20,
				Ids.card21, Ids.card22, Ids.card23, Ids.card24, Ids.card25, Ids.card26, Ids.card27,
				Ids.card28, Ids.card29, Ids.card30, Ids.card31, Ids.card32, Ids.card33, Ids.card34,
				Ids.card35, Ids.card36, Ids.card37, Ids.card38, Ids.card39, Ids.card40, Ids.card41,
				Ids.card42, Ids.card43, Ids.card44, Ids.card45, Ids.card46, Ids.card47, Ids.card48,
				Ids.card49, Ids.card50, Ids.card51, Ids.card52, Ids.card53, Ids.card54, Ids.card55,
				Ids.card56, Ids.card57, Ids.card58, Ids.card59, Ids.card60, Ids.card61, Ids.card62,
				Ids.card63, Ids.card64, Ids.card65, Ids.card66, Ids.card67, Ids.card68, Ids.card69,
				Ids.card70, Ids.card71, Ids.card72, Ids.card73, Ids.card74, Ids.card75, Ids.card76,
				Ids.card77, Ids.card78, Ids.card79, Ids.card80, Ids.card81, Ids.card82, Ids.card83,
				Ids.card84, Ids.card85, Ids.card86, Ids.card87, Ids.card88, Ids.card89, Ids.card90,
				Ids.card91, Ids.card92, Ids.card93, Ids.card94, Ids.card95, Ids.card96, Ids.card97,
				Ids.card98, Ids.card99, Ids.card100, Ids.card101, Ids.card102, Ids.card103, Ids.card104,
				Ids.card105, Ids.card106, Ids.card107, Ids.card108, Ids.card109, Ids.card110, Ids.card111,
				Ids.card112, Ids.card113, Ids.card114, Ids.card115, Ids.card116, Ids.card117, Ids.card118,
				Ids.card119, Ids.card120, Ids.card121, Ids.card122, Ids.card123, Ids.card124, Ids.card125,
				Ids.card126, Ids.card127, Ids.card128, Ids.card129, Ids.card130, Ids.card131, Ids.card132,
				Ids.card133, Ids.card134, Ids.card135, Ids.card136, Ids.card137, Ids.card138, Ids.card139,
				Ids.card140, Ids.card141, Ids.card142, Ids.card143, Ids.card144, Ids.card145, Ids.card146,
				Ids.card147, Ids.card148, Ids.card149, Ids.card150, Ids.card151, Ids.card152, Ids.card153,
				Ids.card154, Ids.card155, Ids.card156, Ids.card157, Ids.card158, Ids.card159, Ids.card160,
				Ids.card161, Ids.card162, Ids.card163, Ids.card164, Ids.card165, Ids.card166, Ids.card167,
				Ids.card168, Ids.card169, Ids.card170, Ids.card171, Ids.card172, Ids.card173, Ids.card174,
				Ids.card175, Ids.card176, Ids.card177, Ids.card178, Ids.card179, Ids.card180, Ids.card181,
				Ids.card182, Ids.card183, Ids.card184, Ids.card185, Ids.card186, Ids.card187, Ids.card188,
				Ids.card189, Ids.card190, Ids.card191, Ids.card192, Ids.card193, Ids.card194, Ids.card195,
				Ids.card196, Ids.card197, Ids.card198, Ids.card199, Ids.card200, Ids.card201, Ids.card202,
				Ids.card203, Ids.card204, Ids.card205, Ids.card206, Ids.card207, Ids.card208, Ids.card209,
				Ids.card210, Ids.card211, Ids.card212, Ids.card213, Ids.card214, Ids.card215, Ids.card216,
				Ids.card217, Ids.card218, Ids.card219, Ids.card220, Ids.card221, Ids.card222, Ids.card223,
				Ids.card224, Ids.card225, Ids.card226, Ids.card227, Ids.card228, Ids.card229, Ids.card230,
				Ids.card231, Ids.card232, Ids.card233, Ids.card234, Ids.card235, Ids.card236, Ids.card237,
				Ids.card238, Ids.card239, Ids.card240, Ids.card241, Ids.card242, Ids.card243, Ids.card244,
				Ids.card245, Ids.card246, Ids.card247, Ids.card248, Ids.card249, Ids.card250, Ids.card251,
				Ids.card252, Ids.card253, Ids.card254, Ids.card255, Ids.card256, Ids.card257, Ids.card258,
				Ids.card259, Ids.card260, Ids.card261, Ids.card262, Ids.card263, Ids.card264, Ids.card265,
				Ids.card266, Ids.card267, Ids.card268, Ids.card269, Ids.card270, Ids.card271, Ids.card272,
				Ids.card273, Ids.card274, Ids.card275, Ids.card276, Ids.card277, Ids.card278, Ids.card279,
				Ids.card280, Ids.card281, Ids.card282, Ids.card283, Ids.card284, Ids.card285, Ids.card286,
				Ids.card287, Ids.card288, Ids.card289, Ids.card290, Ids.card291, Ids.card292, Ids.card293,
				Ids.card294, Ids.card295, Ids.card296, Ids.card297, Ids.card298, Ids.card299, Ids.card300,
				Ids.card301, Ids.card302, Ids.card303, Ids.card304, Ids.card305, Ids.card306, Ids.card307,
				Ids.card308, Ids.card309, Ids.card310, Ids.card311, Ids.card312, Ids.card313, Ids.card314,
				Ids.card315, Ids.card316, Ids.card317, Ids.card318, Ids.card319, Ids.card320, Ids.card321,
				Ids.card322, Ids.card323, Ids.card324, Ids.card325, Ids.card326, Ids.card327, Ids.card328,
				Ids.card329, Ids.card330, Ids.card331, Ids.card332, Ids.card333, Ids.card334, Ids.card335,
				Ids.card336, Ids.card337, Ids.card338, Ids.card339, Ids.card340, Ids.card341, Ids.card342,
				Ids.card343, Ids.card344, Ids.card345, Ids.card346, Ids.card347, Ids.card348, Ids.card349,
				Ids.card350, Ids.card351, Ids.card352, Ids.card353, Ids.card354, Ids.card355, Ids.card356,
				Ids.card357, Ids.card358, Ids.card359, Ids.card360, Ids.card361, Ids.card362, Ids.card363};
	
	/**
	 * Shows the completion image over the board after a win; showInterstitialAndReset clears it.
	 */
	ImageView winBadge;  //おめでとう表示
	/**
	 * Shows the card back while the three stock cards wait; tapping it deals them.
	 */
	ImageView stockPile;
	ImageView titleImage;
	ImageView startButton;
	ImageView infoButton;
	ImageView helpButton;
	ImageView privacyButton;
	ImageView developerButton;
	ImageView backButton;
	ImageView menuIcon;
	ImageView undoIcon;
	ImageView soundToggle;
	ScrollView scrollView;
	FrameLayout boardFrame;
	RelativeLayout rootLayout;
	RelativeLayout boardLayout;
	
	/**
	 * Created in onResume and released in onPause; each pool plays one stream at a time, the move
	 * sound here and the win sound in winSoundPool.
	 */
	SoundPool clickSoundPool;
	int clickSoundId;
	int clickStreamId;
	SoundPool winSoundPool;
	int winSoundId;
	int winStreamId;
	
	/**
	 * Each builder is non-null while its dialog is open and is nulled by that dialog's handlers or
	 * by onPause; callers test the builder so a second copy is not opened.
	 */
	AlertDialog.Builder resetDialogBuilder;
	AlertDialog.Builder newGameDialogBuilder;
	AlertDialog.Builder exitDialogBuilder;
	AlertDialog.Builder helpDialogBuilder;
	AlertDialog resetDialog;
	AlertDialog newGameDialog;
	AlertDialog exitDialog;
	AlertDialog helpDialog;
	
	/**
	 * False from a reset until dealCards or a save load finishes; onClick ignores every game tap
	 * while it is false.
	 */
	boolean dealtReady = false;
	/**
	 * Read from the Continue and ContinueNew preferences in showGameScreen; together they choose
	 * between the per-key save format, the comma-separated format and a fresh deal.
	 */
	boolean hasContinueSave = false;
	boolean hasNewSave = false;
	/**
	 * Loaded from and saved to its own preferences file, so it carries over between sessions.
	 */
	boolean soundEnabled = true;
	/**
	 * saveGame writes nothing until a deal or a load sets this.
	 */
	boolean shouldPersist = false;
	/**
	 * Decided by checkConsentStatus; when true no banner or interstitial is created and
	 * showInterstitialAndReset resets at once on every call.
	 */
	boolean adsDisabled = false;
	boolean viewsBound = false;
	boolean onStartScreen = false;
	/**
	 * True only on the game screen; onClick ignores all taps while it is false.
	 */
	boolean inputEnabled = false;
	boolean dialogShown = false;
	/**
	 * Set by a menu or info button tap and cleared by the delayed action 350 ms later, so further
	 * taps during the pulse animation are dropped.
	 */
	boolean buttonBusy = false;
	
	PulseAnimation buttonTransition = new PulseAnimation();
	
	/**
	 * Index of the last filled entry of movingStack while collectMovingStack builds it.
	 */
	int movingCount = 0;
	/**
	 * Used by animateUndoMove: movableFrom lists slots that hold a card now but were empty in the
	 * previous snapshot, movableTo the reverse, both in ascending order and ended by -1.
	 */
	int[] movableFrom = new int[52];
	int[] movableTo = new int[52];
	/**
	 * Copies of the two undo lists taken for the undo animation's end listener.
	 */
	int[] animatedFrom = new int[52];
	int[] animatedTo = new int[52];
	/**
	 * Per column 0 to 2, the slot filled by the last stock deal as found by findRestTargets;
	 * restAnimSlots is the copy the undo animation listener reads.
	 */
	int[] restTargetSlots = new int[3];
	int[] restAnimSlots = new int[3];
	
	/**
	 * Main-thread handler for the delayed screen switches, the win dialog and the layout polling;
	 * the win dialog runnable is removed when the reset or exit dialog opens, the app quits or the
	 * Activity pauses.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable newGameRunnable = () -> showWinDialog();
	private final Runnable updateConsentRunnable = this::checkConsentStatus;
	private final Runnable showGameRunnable = () -> startGameScreen();
	private final Runnable showMenuRunnable = () -> startMenuScreen();
	private final Runnable showInfoRunnable = () -> startInfoScreen();
	// 盤面の幅が取得できるまで待ってからカードを配置する
	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Retries every 100 ms until onWindowFocusChanged has supplied a width, because
			// layoutCards sizes every slot from it.
			if (screenWidth != 0.0f) {
				layoutCards();
				// With neither save flag set a fresh game starts; otherwise the saved game is
				// restored.
				if (!hasNewSave && !hasContinueSave) {
					showInterstitialAndReset();
				} else {
					loadSavedGame();
				}
			} else {
				handler.postDelayed(MainActivity.this.layoutRunnable, 100L);
			}
		}
	};
	/**
	 * dealCards runs before refreshCardViews so the newly dealt cards are shown and stacked in
	 * order.
	 */
	private final Runnable dealRunnable = () -> dealAndRefresh();
	private final Runnable refreshRunnable = this::refreshCardViews;
	private final Runnable helpRunnable = this::showHelp;
	private final Runnable privacyRunnable = this::openPrivacyPolicy;
	private final Runnable developerRunnable = this::openDeveloperSite;
	
	/**
	 * The 350 ms delay lets the pulse animation play before the layout is replaced;
	 * startGameScreen clears buttonBusy when it runs.
	 */
	private void onStartButtonClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(startButton);
			handler.postDelayed(showGameRunnable, 350L);
		}
	}
	
	/**
	 * Same pattern as the start button; the info screen replaces the menu after 350 ms.
	 */
	private void onInfoButtonClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(infoButton);
			handler.postDelayed(showInfoRunnable, 350L);
		}
	}
	
	private static void onAdsInitialized(InitializationStatus status) {
	}
	
	/**
	 * Called on a background thread started by showTitle so the ad SDK setup runs off the main
	 * thread.
	 */
	private void initializeMobileAds() {
		MobileAds.initialize(this, status -> onAdsInitialized(status));
	}
	
	/**
	 * Opens the help dialog through showHelp after the pulse, and showHelp clears buttonBusy.
	 */
	private void onHelpButtonClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(helpButton);
			handler.postDelayed(helpRunnable, 350L);
		}
	}
	
	/**
	 * Opens the privacy page through openPrivacyPolicy after the pulse.
	 */
	private void onPrivacyButtonClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(privacyButton);
			handler.postDelayed(privacyRunnable, 350L);
		}
	}
	
	/**
	 * Opens the developer page through openDeveloperSite after the pulse.
	 */
	private void onDeveloperButtonClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(developerButton);
			handler.postDelayed(developerRunnable, 350L);
		}
	}
	
	/**
	 * Returns to the menu through showMenuScreen after the pulse.
	 */
	private void onBackButtonClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(backButton);
			handler.postDelayed(showMenuRunnable, 350L);
		}
	}
	
	/**
	 * Start button handler for the menu wired by showMenuScreen; it behaves like
	 * onStartButtonClick, which bindMenuViews wires on the first menu.
	 */
	private void onLevelStartClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(startButton);
			handler.postDelayed(showGameRunnable, 350L);
		}
	}
	
	/**
	 * Info button handler for the menu wired by showMenuScreen, matching onInfoButtonClick.
	 */
	private void onLevelInfoClick(View v) {
		if (!buttonBusy) {
			buttonBusy = true;
			buttonTransition.play(infoButton);
			handler.postDelayed(showInfoRunnable, 350L);
		}
	}
	
	/**
	 * Clearing the builder lets showHelp open the dialog again, since it only does so while
	 * helpDialogBuilder is null.
	 */
	private void onHelpDialogOk(DialogInterface dialog, int which) {
		dialog.dismiss();
		helpDialogBuilder = null;
		helpDialog = null;
	}
	
	/**
	 * A back press or outside tap clears the help dialog the same way as its OK button.
	 */
	private void onHelpDialogCancel(DialogInterface dialog) {
		dialog.dismiss();
		helpDialogBuilder = null;
		helpDialog = null;
	}
	
	/**
	 * Stops the win sound and removes any pending win dialog before finish, so neither is started
	 * after the app begins closing.
	 */
	private void onExitConfirm(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (winSoundPool != null) {
			winSoundPool.stop(winStreamId);
		}
		handler.removeCallbacks(newGameRunnable);
		exitDialogBuilder = null;
		exitDialog = null;
		finish();
	}
	
	/**
	 * Nulling the builder lets the back key open the exit dialog again, since dispatchKeyEvent
	 * shows it only while the builder is null.
	 */
	private void onExitCancel(DialogInterface dialog, int which) {
		dialog.dismiss();
		exitDialogBuilder = null;
		exitDialog = null;
	}
	
	/**
	 * Outside taps and back presses close the exit dialog the same way as its No button.
	 */
	private void onExitDismiss(DialogInterface dialog) {
		dialog.dismiss();
		exitDialogBuilder = null;
		exitDialog = null;
	}
	
	/**
	 * Commits a move into an empty top-row slot. Card i goes from sourceSlot + 7i to
	 * targetSlot + 7i, so the stack lands one card per row from row 0. A king at slot 23 covered
	 * by slots 30 and 37, moved to slot 5, lands on 5, 12 and 19. Views are raised in stack order,
	 * so each lower card overlaps the one above it.
	 */
	private void commitMovingStack() {
		// Uses continue rather than break, but the filled entries always come first because the
		// stack is written from index 0.
		for (int i = 0 ; i < movingStack.length ; i++) {
			if (movingStack[i] == -1) {
				continue;
			}
			// Clears the running translation on the source view before its card is moved to the
			// target.
			cardViews[sourceSlot + (i * 7)].clearAnimation();
			cardViews[targetSlot + (i * 7)].setBackgroundResource(cardDrawables[movingStack[i]]);
			// Zオーダを並べ替えて手前に表示
			cardViews[targetSlot + (i * 7)].bringToFront();
			cardViews[sourceSlot + (i * 7)].setImageResource(0);
			cardViews[targetSlot + (i * 7)].setImageResource(0);
			boardCards[targetSlot + (i * 7)] = movingStack[i];
			boardCards[sourceSlot + (i * 7)] = -1;
			cardViews[sourceSlot + (i * 7)].setBackgroundResource(0);
		}
		// pushHistory records the new board, clears the selection and releases the animation lock.
		pushHistory();
	}
	
	/**
	 * Starts a new game through showInterstitialAndReset, which may show an interstitial first and
	 * deal only after it is dismissed.
	 */
	private void onResetConfirm(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (winSoundPool != null) {
			winSoundPool.stop(winStreamId);
		}
		resetDialogBuilder = null;
		resetDialog = null;
		showInterstitialAndReset();
	}
	
	/**
	 * Keeps the current game and lets the menu button open the reset dialog again.
	 */
	private void onResetCancel(DialogInterface dialog, int which) {
		dialog.dismiss();
		resetDialogBuilder = null;
		resetDialog = null;
	}
	
	/**
	 * Outside taps and back presses close the reset dialog like its No button.
	 */
	private void onResetDismiss(DialogInterface dialog) {
		dialog.dismiss();
		resetDialogBuilder = null;
		resetDialog = null;
	}
	
	/**
	 * Reached from the win dialog; as with reset, the new deal may wait for an interstitial.
	 */
	private void onNewGameConfirm(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (winSoundPool != null) {
			winSoundPool.stop(winStreamId);
		}
		newGameDialogBuilder = null;
		newGameDialog = null;
		showInterstitialAndReset();
	}
	
	/**
	 * Quits from the win dialog, stopping the win sound and dropping a pending win dialog first.
	 */
	private void onNewGameQuit(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (winSoundPool != null) {
			winSoundPool.stop(winStreamId);
		}
		handler.removeCallbacks(newGameRunnable);
		newGameDialogBuilder = null;
		newGameDialog = null;
		finish();
	}
	
	/**
	 * Closing the win dialog without a choice leaves the cleared board on screen; the menu button
	 * can still start a new game.
	 */
	private void onNewGameDismiss(DialogInterface dialog) {
		dialog.dismiss();
		newGameDialogBuilder = null;
		newGameDialog = null;
	}
	
	/**
	 * Commits a move onto a column's bottom card: card i goes from from + 7i to to + 7(i + 1), one
	 * row below the target. A 2-card stack at slots 23 and 30 moved onto the card at slot 20 lands
	 * on 27 and 34. completeMove has already checked that the slot under the target is empty.
	 */
	private void placeStack(int from, int to) {
		for (int i = 0; i < movingStack.length; i++) {
			// The stack is filled from index 0, so the first -1 ends it.
			if (movingStack[i] == -1) {
				break;
			}
			cardViews[from + (i * 7)].clearAnimation();
			cardViews[to + ((i + 1) * 7)].setBackgroundResource(cardDrawables[movingStack[i]]);
			cardViews[to + ((i + 1) * 7)].bringToFront();
			cardViews[from + (i * 7)].setImageResource(0);
			cardViews[to + ((i + 1) * 7)].setImageResource(0);
			boardCards[to + ((i + 1) * 7)] = movingStack[i];
			boardCards[from + (i * 7)] = -1;
			cardViews[from + (i * 7)].setBackgroundResource(0);
		}
		pushHistory();
	}
	
	private void showWinDialog() {
		showNewGameDialog();
	}
	
	private void dealAndRefresh() {
		dealCards();
		refreshCardViews();
	}
	
	/**
	 * Runs 350 ms after the start tap; clearing buttonBusy first lets the menu buttons work again
	 * if the menu is shown later.
	 */
	private void startGameScreen() {
		buttonBusy = false;
		showGameScreen();
	}
	
	private void startMenuScreen() {
		buttonBusy = false;
		showMenuScreen();
	}
	
	private void startInfoScreen() {
		buttonBusy = false;
		showInfoScreen();
	}
	
	/**
	 * Both the success and the failure callback post checkConsentStatus, so the title screen
	 * appears either way.
	 */
	private void onConsentUpdated() {
		handler.post(updateConsentRunnable);
	}
	
	private void onConsentFailed(ConsentError error) {
		handler.post(updateConsentRunnable);
	}
	
	/**
	 * Creates the banner once and pins it to the bottom of the current root; showGameScreen,
	 * showInfoScreen and showMenuScreen later move this same view into each new root.
	 */
	private void addBannerAd() {
		if (!adsDisabled) {
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rootLayout.addView(bannerAd, adParams);
			// The size is set after the view is added and before loadAd is called.
			AdSize adSize = getAdSize();
			bannerAd.setAdSize(adSize);
			AdRequest adRequest = new AdRequest.Builder().build();
			bannerAd.loadAd(adRequest);
		}
	}
	
	// 配布した残りカードを山札に戻して盤面を履歴から復元する
	private void restoreRestDeal(int depth, int[] slots) {
		// Finishes undoing a stock deal. The card in slots[i] returns to restCards[i], matching
		// dealRestCards, which sends rest card i to column i; then the whole board, restCount and
		// bases are copied from snapshot depth - 2 and historyIndex drops to depth - 1. With depth
		// 3, snapshot 1 is restored and historyIndex becomes 2.
		for (int i = 0; i < 3; i++) {
			if (slots[i] != -1) {
				cardViews[slots[i]].setImageResource(0);
				restCards[i] = boardCards[slots[i]];
				boardCards[slots[i]] = -1;
				cardViews[slots[i]].setBackgroundResource(0);
			}
		}
		for (int i = 0; i < boardCards.length; i++) {
			// Snapshot depth - 2 starts at (depth - 2) * 364; for depth 3 this reads indices 364
			// to 727.
			boardCards[i] = cardHistory.get((depth - 2) * boardCards.length + i);
			if (boardCards[i] == -1) {
				cardViews[i].setBackgroundResource(0);
			} else {
				cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
			}
		}
		restCount = restCountHistory.get(depth - 2);
		slotBase1 = row1BaseHistory.get(depth - 2);
		slotBase2 = row2BaseHistory.get(depth - 2);
		slotBase3 = row3BaseHistory.get(depth - 2);
		slotBase4 = row4BaseHistory.get(depth - 2);
		historyIndex = depth - 1;
		for (int i = 0; i < cardViews.length; i++) {
			if (boardCards[i] == -1) {
				cardViews[i].setBackgroundResource(0);
			}
		}
		// The stock shows the card back only while its last entry still holds a card.
		if (restCards[restCards.length - 1] == -1) {
			stockPile.setImageResource(0);
		} else {
			stockPile.setImageResource(Drawables.cardBack);
		}
		selectedCard = -1;
		targetCard = -1;
		sourceSlot = -1;
		targetSlot = -1;
		pickState = 0;
		Arrays.fill(movingStack, -1);
		// updateBaseCards works out again which covered cards are face up for the restored bases.
		updateBaseCards();
		refreshCardViews();
		// Saving the restored board means a restart resumes after the undo.
		saveGame();
		// Releases the input lock that undo took before the animation.
		animating = false;
	}
	
	// 移動したカードを元の位置に戻して盤面を履歴から復元する
	private void restoreStackMove(int depth, int[] from, int[] to) {
		// Finishes undoing a card move. Each card is first carried from from[i] back to to[i] in
		// the model and views, and then the whole board is overwritten from snapshot depth - 2, so
		// the snapshot decides the final board. The pair lists end at the first -1 in either one.
		for (int i = 0; i < from.length; i++) {
			if (from[i] == -1) {
				break;
			}
			if (to[i] == -1) {
				break;
			}
			cardViews[to[i]].setBackgroundResource(cardDrawables[boardCards[from[i]]]);
			cardViews[from[i]].setImageResource(0);
			cardViews[to[i]].setImageResource(0);
			boardCards[to[i]] = boardCards[from[i]];
			boardCards[from[i]] = -1;
			cardViews[from[i]].setBackgroundResource(0);
		}
		for (int i = 0; i < boardCards.length; i++) {
			boardCards[i] = cardHistory.get((depth - 2) * boardCards.length + i);
			if (boardCards[i] == -1) {
				cardViews[i].setBackgroundResource(0);
			} else {
				cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
			}
		}
		restCount = restCountHistory.get(depth - 2);
		slotBase1 = row1BaseHistory.get(depth - 2);
		slotBase2 = row2BaseHistory.get(depth - 2);
		slotBase3 = row3BaseHistory.get(depth - 2);
		slotBase4 = row4BaseHistory.get(depth - 2);
		historyIndex = depth - 1;
		// Clears any selection highlight still on the board.
		for (ImageView view : cardViews) {
			view.setImageResource(0);
		}
		selectedCard = -1;
		targetCard = -1;
		sourceSlot = -1;
		targetSlot = -1;
		pickState = 0;
		Arrays.fill(movingStack, -1);
		updateBaseCards();
		refreshCardViews();
		saveGame();
		animating = false;
	}
	
	/**
	 * Opens only while the Activity is not finishing; the builder stays set until the dialog is
	 * closed, which stops showHelp from opening a second one.
	 */
	private void showHelpDialog() {
		helpDialogBuilder = new AlertDialog.Builder(this);
		helpDialogBuilder.setMessage(Strings.helpMessage);
		helpDialogBuilder.setPositiveButton(Strings.ok, (dialog, which) -> onHelpDialogOk(dialog, which));
		helpDialogBuilder.setOnCancelListener(dialog -> onHelpDialogCancel(dialog));
		if (!isFinishing()) {
			helpDialog = helpDialogBuilder.show();
		}
	}
	
	/**
	 * Removing newGameRunnable first means that opening this dialog during the three seconds after
	 * a win cancels the win dialog.
	 */
	public void showResetDialog() {
		handler.removeCallbacks(newGameRunnable);
		resetDialogBuilder = new AlertDialog.Builder(this);
		resetDialogBuilder.setMessage(Strings.resetMessage);
		resetDialogBuilder.setPositiveButton(Strings.yes, (dialog, which) -> onResetConfirm(dialog, which));
		resetDialogBuilder.setNegativeButton(Strings.no, (dialog, which) -> onResetCancel(dialog, which));
		resetDialogBuilder.setOnCancelListener(dialog -> onResetDismiss(dialog));
		if (!isFinishing()) {
			resetDialog = resetDialogBuilder.show();
		}
	}
	
	/**
	 * Shown three seconds after a win by newGameRunnable; its buttons start a new game or finish
	 * the Activity.
	 */
	public void showNewGameDialog() {
		newGameDialogBuilder = new AlertDialog.Builder(this);
		newGameDialogBuilder.setMessage(Strings.winMessage);
		newGameDialogBuilder.setPositiveButton(Strings.newGame, (dialog, which) -> onNewGameConfirm(dialog, which));
		newGameDialogBuilder.setNegativeButton(Strings.quit, (dialog, which) -> onNewGameQuit(dialog, which));
		newGameDialogBuilder.setOnCancelListener(dialog -> onNewGameDismiss(dialog));
		if (!isFinishing()) {
			newGameDialog = newGameDialogBuilder.show();
		}
	}
	
	/**
	 * Converts the window width to dp for an adaptive banner; on API 30 and up the current window
	 * bounds replace the display metrics width. A width of 1080 px at density 2.75 gives 392 dp
	 * after truncation.
	 */
	public AdSize getAdSize() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
		}
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / displayMetrics.density));
	}
	
	/**
	 * Rows 1 and below hide their empty slots, while top-row views stay visible even when empty so
	 * an empty top-row slot can still be tapped as a target for a king. Occupied views are then
	 * raised in ascending slot order; rows are half a card width apart, less than a card's height,
	 * so each lower card draws over the one above and leaves its top edge showing.
	 */
	public void refreshCardViews() {
		for (int i = 7; i < cardViews.length; i++) {
			if (boardCards[i] == -1) {
				cardViews[i].setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < cardViews.length; i++) {
			if (boardCards[i] != -1) {
				cardViews[i].setVisibility(View.VISIBLE);
			}
		}
		// historyIndex 1 means only the dealt or loaded board is recorded, so the undo icon is
		// dimmed.
		if (historyIndex > 1) {
			undoIcon.setAlpha(1.0f);
		} else {
			undoIcon.setAlpha(0.5f);
		}
		// Empty top-row views are raised first so the occupied cards raised next still draw above
		// them.
		for (int i = 0; i < 7; i++) {
			if (boardCards[i] == -1) {
				cardViews[i].bringToFront();
			}
		}
		for (int i = 0; i < cardViews.length; i++) {
			if (boardCards[i] != -1) {
				cardViews[i].bringToFront();
			}
		}
	}
	
	/**
	 * Picks the loader from the two save flags: ContinueNew chooses the comma-separated format and
	 * Continue alone the per-key format; with neither set, loadSave falls through to a new game.
	 */
	public void loadSavedGame() {
		if (hasNewSave || !hasContinueSave) {
			loadSave();
		} else {
			loadLegacySave();
		}
	}
	
	// 上段の裏向きカードを表にするか判定する
	public void updateBaseCards() {
		// Puts the card back on face-down slots 0-3 and 7-10, then paints faces from each column's
		// base downward. A base is only ever set to a smaller slot: when the slot under the
		// face-down cards empties, the base moves up to that row. For column 0, an empty slot 14
		// makes slotBase1 7 and shows the card at 7; an empty slot 7 as well makes it 0 and shows
		// slot 0. Because the first two loops repaint the backs on every call, the later loops
		// must repaint every revealed face each time.
		for (int i = 0; i < 4; i++) {
			if (boardCards[i] != -1) {
				cardViews[i].setBackgroundResource(Drawables.cardBack);
			}
		}
		for (int i = 7; i < 11; i++) {
			if (boardCards[i] != -1) {
				cardViews[i].setBackgroundResource(Drawables.cardBack);
			}
		}
		// Column 0: with slot 14 empty, the card at slot 7, if any, is now the bottom card and is
		// turned up.
		if (boardCards[14] == -1) {
			if (slotBase1 > 7) {
				slotBase1 = 7;
			}
			if (boardCards[slotBase1] != -1) {
				cardViews[slotBase1].setBackgroundResource(cardDrawables[boardCards[slotBase1]]);
			}
		}
		if (boardCards[7] == -1) {
			if (slotBase1 > 0) {
				slotBase1 = 0;
			}
			if (boardCards[slotBase1] != -1) {
				cardViews[slotBase1].setBackgroundResource(cardDrawables[boardCards[slotBase1]]);
			}
		}
		if (boardCards[15] == -1) {
			if (slotBase2 > 8) {
				slotBase2 = 8;
			}
			if (boardCards[slotBase2] != -1) {
				cardViews[slotBase2].setBackgroundResource(cardDrawables[boardCards[slotBase2]]);
			}
		}
		if (boardCards[8] == -1) {
			if (slotBase2 > 1) {
				slotBase2 = 1;
			}
			if (boardCards[slotBase2] != -1) {
				cardViews[slotBase2].setBackgroundResource(cardDrawables[boardCards[slotBase2]]);
			}
		}
		// Columns 2 and 3 skip this step once their base has already reached the top row.
		if (boardCards[16] == -1 && slotBase3 != 2) {
			if (slotBase3 > 9) {
				slotBase3 = 9;
			}
			if (boardCards[slotBase3] != -1) {
				cardViews[slotBase3].setBackgroundResource(cardDrawables[boardCards[slotBase3]]);
			}
		}
		if (boardCards[9] == -1) {
			if (slotBase3 > 2) {
				slotBase3 = 2;
			}
			if (boardCards[slotBase3] != -1) {
				cardViews[slotBase3].setBackgroundResource(cardDrawables[boardCards[slotBase3]]);
			}
		}
		if (boardCards[17] == -1 && slotBase4 != 3) {
			if (slotBase4 > 10) {
				slotBase4 = 10;
			}
			if (boardCards[slotBase4] != -1) {
				cardViews[slotBase4].setBackgroundResource(cardDrawables[boardCards[slotBase4]]);
			}
		}
		if (boardCards[10] == -1) {
			if (slotBase4 > 3) {
				slotBase4 = 3;
			}
			if (boardCards[slotBase4] != -1) {
				cardViews[slotBase4].setBackgroundResource(cardDrawables[boardCards[slotBase4]]);
			}
		}
		// Paints the base slot and each slot below it down to row 2 (slots under 18) for each
		// column whose base sits in row 0 or 1.
		if (slotBase1 == 0) {
			for (int i = 0; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase1 == 7) {
			for (int i = 7; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase2 == 1) {
			for (int i = 1; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase2 == 8) {
			for (int i = 8; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase3 == 2) {
			for (int i = 2; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase3 == 9) {
			for (int i = 9; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase4 == 3) {
			for (int i = 3; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
		if (slotBase4 == 10) {
			for (int i = 10; i < 18; i += 7) {
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
		}
	}
	
	/**
	 * Status 1 turns ads on and 0, 2 or 3 turn them off; any other value leaves adsDisabled as it
	 * was, which is false unless set earlier. The title is shown through rootLayout.post so it
	 * runs on the main thread after this callback returns.
	 */
	public void checkConsentStatus() {
		if (consentManager.getStatus() == 1) {
			adsDisabled = false;
		} else if (consentManager.getStatus() == 2 || consentManager.getStatus() == 0 || consentManager.getStatus() == 3) {
			adsDisabled = true;
		}
		rootLayout.post(this::showTitle);
	}
	
	/**
	 * Sizes every slot from the screen width: card width is screenWidth / 7 * 0.96 and height is
	 * 1.4 times that times 0.96, both truncated. Slot i sits at x = width * column and y = height
	 * / 10 + height + width / 2 * row, so row 0 begins a card height plus a tenth below the stock.
	 * For a width of 700 px this gives width 96 and height 129, and slot 9 (row 1, column 2) lands
	 * at x 192, y 189.
	 */
	public void layoutCards() {
		float cardSize = screenWidth / 7.0f * 0.96f;
		int width = (int) cardSize;
		int height = (int) (1.4f * cardSize * 0.96f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		// The stock pile and the three rest card views share one params object in column 6 at the
		// top, so the rest cards start exactly on the stock.
		params.leftMargin = width * 6;
		params.topMargin = 0;
		stockPile.getLayoutParams().width = width;
		stockPile.getLayoutParams().height = height;
		stockPile.setLayoutParams(params);
		restCardViews[0].setLayoutParams(params);
		restCardViews[1].setLayoutParams(params);
		restCardViews[2].setLayoutParams(params);
		int column = 0;
		int row = 0;
		// column wraps at 7, so slot i gets row i / 7 and column i % 7.
		for (int i = 0; i < boardCards.length; i++) {
			placeCardView(i, new FrameLayout.LayoutParams(width, height), width * column, height / 10 + height + width / 2 * row);
			if (++column == 7) {
				row++;
				column = 0;
			}
		}
	}
	
	/**
	 * Chooses how an accepted move lands. A target outside slots 0-7, or an occupied one, takes
	 * the stack below it, but only when it is its column's bottom card, with the slot under it
	 * empty; otherwise the selection is dropped. An empty slot in 0-7 takes the stack itself
	 * starting at that slot. For example, a target at slot 20 with slot 27 empty sends the stack
	 * to 27 onward through animateStackToColumn.
	 */
	public void completeMove() {
		int target = targetSlot;
		if ((target != 0 && target != 1 && target != 2 && target != 3 && target != 4 && target != 5 && target != 6 && target != 7)
				|| boardCards[target] != -1) {
			if (boardCards[target + 7] == -1) {
				if (soundEnabled) {
					clickStreamId = clickSoundPool.play(clickSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
				}
				animateStackToColumn(sourceSlot, targetSlot);
			} else {
				// Covered target: highlights and selection are cleared and nothing moves.
				for (ImageView view : cardViews) {
					view.setImageResource(0);
				}
				selectedCard = -1;
				targetCard = -1;
				sourceSlot = -1;
				targetSlot = -1;
				refreshCardViews();
			}
		} else {
			if (soundEnabled) {
				clickStreamId = clickSoundPool.play(clickSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
			}
			animateStackMove();
		}
	}
	
	/**
	 * Appends a snapshot at historyIndex, with the scalars at that index, the rest cards at
	 * historyIndex * 3 and the board at historyIndex * 364, then advances historyIndex. The bases
	 * are recorded before updateBaseCards recomputes them, and the restore methods run
	 * updateBaseCards again after copying them back. checkWin runs before saveGame so a winning
	 * board is saved as finished, and animating is cleared last, once the board is consistent.
	 */
	public void pushHistory() {
		restCountHistory.add(historyIndex, restCount);
		row1BaseHistory.add(historyIndex, slotBase1);
		row2BaseHistory.add(historyIndex, slotBase2);
		row3BaseHistory.add(historyIndex, slotBase3);
		row4BaseHistory.add(historyIndex, slotBase4);
		for (int i = 0; i < restCards.length; i++) {
			restCardHistory.add(historyIndex * restCards.length + i, restCards[i]);
		}
		for (int i = 0; i < boardCards.length; i++) {
			cardHistory.add(historyIndex * boardCards.length + i, boardCards[i]);
		}
		historyIndex++;
		updateBaseCards();
		selectedCard = -1;
		targetCard = -1;
		sourceSlot = -1;
		targetSlot = -1;
		pickState = 0;
		Arrays.fill(movingStack, -1);
		for (ImageView view : cardViews) {
			view.setImageResource(0);
		}
		refreshCardViews();
		checkWin();
		saveGame();
		animating = false;
	}
	
	/**
	 * Two-step selection. With pickState 0 this only records the selected card; with pickState 1
	 * it checks targetSlot. A card may go onto the next higher card of its group, such as 4 onto
	 * 5 or 17 onto 18, but never onto an ace. A king may go into an empty top-row slot. Any other
	 * pairing clears the selection.
	 */
	public void evaluateMove() {
		// lastSlot is where the last moved card would sit if the stack started at targetSlot. A
		// 3-card stack aimed at slot 350 gives 364, which is past slot 363, so the move is
		// refused.
		int lastSlot = targetSlot;
		for (int i = 0; i < movingStack.length; i++) {
			if (movingStack[i] == -1) {
				break;
			}
			lastSlot += 7;
		}
		lastSlot -= 7;
		// First call after selectSource: remember the card and wait for a target tap.
		if (pickState == 0 && sourceSlot != -1) {
			selectedCard = boardCards[sourceSlot];
			pickState = 1;
		} else {
			moveCheck:
			{
				if (pickState == 1 && targetSlot != -1) {
					// 移動元と同じ列の下側には移動できない
					boolean belowSource = false;
					// Walks the source's column downward; a target found there would lie inside or
					// under the moving stack.
					for (int offset = 7; offset <= 364; offset += 7) {
						if (sourceSlot + offset == targetSlot) {
							belowSource = true;
							break;
						}
					}
					// Both checks must pass before the card rules run; otherwise control falls
					// through to the clearing code below.
					if (!belowSource && lastSlot <= 363) {
						targetCard = boardCards[targetSlot];
						pickState = 0;
						// Excluding targets 0, 13, 26 and 39 stops the last card of one group,
						// such as 12, from landing on the first card of the next group, since 13 -
						// 1 is 12.
						if ((targetCard < 13 && targetCard != 0 && selectedCard == targetCard - 1)
								|| (targetCard > 12 && targetCard < 26 && targetCard != 13 && selectedCard == targetCard - 1)
								|| (targetCard > 25 && targetCard < 39 && targetCard != 26 && selectedCard == targetCard - 1)
								|| (targetCard > 38 && targetCard < 52 && targetCard != 39 && selectedCard == targetCard - 1)) {
							completeMove();
							return;
						}
						if (((targetSlot == 0) || (targetSlot == 1) || (targetSlot == 2) || (targetSlot == 3)
								|| (targetSlot == 4) || (targetSlot == 5) || (targetSlot == 6))
								&& targetCard == -1) {
							int sourceCard = boardCards[sourceSlot];
							if (sourceCard == 12 || sourceCard == 25 || sourceCard == 38 || sourceCard == 51) {
								completeMove();
								return;
							}
						}
						// Rejected pair: highlights are cleared; pickState was already reset
						// above.
						for (ImageView view : cardViews) {
							view.setImageResource(0);
						}
						cardViews[sourceSlot].setImageResource(0);
						cardViews[targetSlot].setImageResource(0);
						break moveCheck;
					}
				}
				// Reached when no source or target was set, the target lies under the source, or
				// the stack would run past row 51.
				for (ImageView view : cardViews) {
					view.setImageResource(0);
				}
				pickState = 0;
			}
			selectedCard = -1;
			targetCard = -1;
			sourceSlot = -1;
			targetSlot = -1;
		}
		refreshCardViews();
	}
	
	// 選択したカードの下に重なっているカードをまとめて移動対象にする
	public void collectMovingStack() {
		// Builds movingStack from sourceSlot down to the column's bottom card, highlighting each.
		// Each pass writes the current card and the next one, so each entry after the first is
		// written twice with the same value. For a card at slot 23 covered by 30 and 37 with 44
		// empty, the passes store the cards at 23 and 30, then 30 and 37, then stop with three
		// cards and movingCount 2. The cards below are taken whatever their order.
		int slot = sourceSlot;
		if (boardCards[slot + 7] != -1) {
			while (true) {
				int next = slot + 7;
				// The last row has no slot below it; any card there was already added by the
				// previous pass.
				if (next >= 364) {
					return;
				}
				if (boardCards[next] == -1) {
					break;
				}
				int card = boardCards[slot];
				if (card != -1) {
					movingStack[movingCount] = card;
					movingStack[movingCount + 1] = boardCards[next];
					cardViews[slot].setImageResource(Drawables.selected);
					cardViews[next].setImageResource(Drawables.selected);
					// Capping the count at 51 keeps index movingCount + 1 within the 52 entries.
					if (movingCount >= 51) {
						return;
					}
					movingCount++;
				} else {
					for (ImageView view : cardViews) {
						view.setImageResource(0);
					}
					selectedCard = -1;
					targetCard = -1;
					sourceSlot = -1;
					targetSlot = -1;
					refreshCardViews();
				}
				slot = next;
			}
		}
	}
	
	/**
	 * Shuffles 0 to 51 and hands out cards in deck order: the first 49 go to slots 0 to 48 (rows
	 * 0-6) and the last three to restCards. After dealing, slots 0-3 and 7-10 are shown as card
	 * backs and snapshot 0 is recorded, which makes historyIndex 1.
	 */
	public void dealCards() {
		random.nextInt(52);
		ArrayList<Integer> deck = new ArrayList<>();
		for (int i = 0; i < 52; i++) {
			deck.add(i);
		}
		Collections.shuffle(deck);
		Collections.shuffle(deck);
		int boardCount = 0;
		int restIndex = 0;
		for (int i = 0; i < 52; i++) {
			// boardCount stops at 49, after which the remaining three cards reach the rest branch;
			// a card placed here is marked -1 in cardAvailable, so the rest branch skips it.
			if (cardAvailable[deck.get(i)] != -1 && boardCount != 49) {
				boardCards[boardCount] = deck.get(i);
				cardViews[boardCount].setBackgroundResource(cardDrawables[boardCards[boardCount]]);
				boardCount++;
				cardAvailable[deck.get(i)] = -1;
			}
			if (cardAvailable[deck.get(i)] != -1 && restIndex != 3) {
				restCards[restIndex] = deck.get(i);
				stockPile.setImageResource(Drawables.cardBack);
				restIndex++;
				cardAvailable[deck.get(i)] = -1;
			}
		}
		for (int i = 7; i < cardViews.length; i++) {
			if (boardCards[i] == -1) {
				cardViews[i].setVisibility(View.GONE);
			}
		}
		cardViews[0].setBackgroundResource(Drawables.cardBack);
		cardViews[1].setBackgroundResource(Drawables.cardBack);
		cardViews[2].setBackgroundResource(Drawables.cardBack);
		cardViews[3].setBackgroundResource(Drawables.cardBack);
		cardViews[7].setBackgroundResource(Drawables.cardBack);
		cardViews[8].setBackgroundResource(Drawables.cardBack);
		cardViews[9].setBackgroundResource(Drawables.cardBack);
		cardViews[10].setBackgroundResource(Drawables.cardBack);
		// Records snapshot 0 the same way pushHistory does, without its selection reset or win
		// check.
		restCountHistory.add(historyIndex, restCount);
		row1BaseHistory.add(historyIndex, slotBase1);
		row2BaseHistory.add(historyIndex, slotBase2);
		row3BaseHistory.add(historyIndex, slotBase3);
		row4BaseHistory.add(historyIndex, slotBase4);
		for (int i = 0; i < restCards.length; i++) {
			restCardHistory.add(historyIndex * restCards.length + i, restCards[i]);
		}
		for (int i = 0; i < boardCards.length; i++) {
			cardHistory.add(historyIndex * boardCards.length + i, boardCards[i]);
		}
		historyIndex++;
		// From here taps are accepted and saveGame writes.
		dealtReady = true;
		shouldPersist = true;
		saveGame();
	}
	
	// 上段からKからAまで揃った列が4つあればクリア
	public void checkWin() {
		// Counts complete columns: a column counts when it runs down from a king to its group's
		// first card, with king - k in row k. For king 25 in column 3 this needs 25 at slot 3, 24
		// at slot 10, and so on down to 13 at slot 87. Four complete columns end the game.
		int completed = 0;
		for (int column = 0; column < 7; column++) {
			// Each column is tested against every group's king, and at most one of them can match.
			for (int king = 12; king < 52; king += 13) {
				boolean complete = true;
				for (int k = 0; k < 13; k++) {
					if (boardCards[column + k * 7] != king - k) {
						complete = false;
						break;
					}
				}
				if (complete) {
					completed++;
				}
			}
		}
		if (completed == 4) {
			gameOver = true;
			// The board is wiped on a win; gameOver then makes the saveGame call in pushHistory
			// write only ContinueNew as false.
			for (int i = 0; i < cardViews.length; i++) {
				cardViews[i].setBackgroundResource(0);
				cardViews[i].setImageResource(0);
				boardCards[i] = -1;
			}
			for (int i = 7; i < cardViews.length; i++) {
				if (boardCards[i] == -1) {
					cardViews[i].setVisibility(View.GONE);
				}
			}
			winBadge.bringToFront();
			winBadge.setImageResource(Drawables.complete);
			if (soundEnabled) {
				winStreamId = winSoundPool.play(winSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
			}
			// The win dialog appears after 3 s unless the reset or exit dialog opens, or the
			// Activity pauses, first.
			handler.postDelayed(newGameRunnable, 3000L);
		}
	}
	
	// 旧形式（キーごと）の保存データから再開する
	public void loadLegacySave() {
		// Reads the per-key save format, where each value has its own key and 999 stands for an
		// empty value, and rebuilds snapshot 0 from it. The old keys are then deleted, so later
		// saves use only the comma-separated format. Without the Continue flag it starts a new
		// game instead.
		if (hasContinueSave) {
			for (int i = 0; i < boardCards.length; i++) {
				// The key for slot i is the name, the index in brackets and the index again, for
				// example PreRowCard[5]5.
				boardCards[i] = getPreferences(MODE_PRIVATE).getInt("PreRowCard[" + i + "]" + i, -1);
				if (boardCards[i] == 999) {
					boardCards[i] = -1;
				}
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
			if ((slotBase1 = getPreferences(MODE_PRIVATE).getInt("Row1Base", -1)) == 999) {
				slotBase1 = -1;
			}
			if ((slotBase2 = getPreferences(MODE_PRIVATE).getInt("Row2Base", -1)) == 999) {
				slotBase2 = -1;
			}
			if ((slotBase3 = getPreferences(MODE_PRIVATE).getInt("Row3Base", -1)) == 999) {
				slotBase3 = -1;
			}
			if ((slotBase4 = getPreferences(MODE_PRIVATE).getInt("Row4Base", -1)) == 999) {
				slotBase4 = -1;
			}
			if ((pendingRow1 = getPreferences(MODE_PRIVATE).getInt("Row1", -1)) == 999) {
				pendingRow1 = -1;
			}
			if ((pendingRow2 = getPreferences(MODE_PRIVATE).getInt("Row2", -1)) == 999) {
				pendingRow2 = -1;
			}
			if ((pendingRow3 = getPreferences(MODE_PRIVATE).getInt("Row3", -1)) == 999) {
				pendingRow3 = -1;
			}
			if ((pendingRow1Rest = getPreferences(MODE_PRIVATE).getInt("Row1Rest", -1)) == 999) {
				pendingRow1Rest = -1;
			}
			if ((pendingRow2Rest = getPreferences(MODE_PRIVATE).getInt("Row2Rest", -1)) == 999) {
				pendingRow2Rest = -1;
			}
			if ((pendingRow3Rest = getPreferences(MODE_PRIVATE).getInt("Row3Rest", -1)) == 999) {
				pendingRow3Rest = -1;
			}
			restDelivering = getPreferences(MODE_PRIVATE).getBoolean("RestDeliver", false);
			if ((restCount = getPreferences(MODE_PRIVATE).getInt("RestCount", -1)) == 999) {
				restCount = -1;
			}
			dealtReady = true;
			for (int i = 0; i < restCards.length; i++) {
				restCards[i] = getPreferences(MODE_PRIVATE).getInt("PreRestCard[" + i + "]" + i, -1);
				if (restCards[i] == 999) {
					restCards[i] = -1;
				}
			}
			// The stock shows the card back only when all three cards wait and no deal was in
			// progress.
			if (restCards[2] != -1 && !restDelivering) {
				stockPile.setImageResource(Drawables.cardBack);
			}
			selectedCard = -1;
			targetCard = -1;
			sourceSlot = -1;
			targetSlot = -1;
			pendingSourceSlot = -1;
			pendingTargetSlot = -1;
			stepCount = 0;
			savedSlot1 = -1;
			savedSlot2 = -1;
			savedSlot3 = -1;
			savedSlot4 = -1;
			// History restarts with the loaded board as snapshot 0, so undo cannot step back past
			// a resume.
			historyIndex = 0;
			restCountHistory.add(0, restCount);
			row1BaseHistory.add(historyIndex, slotBase1);
			row2BaseHistory.add(historyIndex, slotBase2);
			row3BaseHistory.add(historyIndex, slotBase3);
			row4BaseHistory.add(historyIndex, slotBase4);
			for (int i = 0; i < restCards.length; i++) {
				restCardHistory.add(historyIndex * restCards.length + i, restCards[i]);
			}
			for (int i = 0; i < boardCards.length; i++) {
				cardHistory.add(historyIndex * boardCards.length + i, boardCards[i]);
			}
			Arrays.fill(movingStack, -1);
			historyIndex++;
			if (boardCards[0] != -1) {
				cardViews[0].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[1] != -1) {
				cardViews[1].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[2] != -1) {
				cardViews[2].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[3] != -1) {
				cardViews[3].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[7] != -1) {
				cardViews[7].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[8] != -1) {
				cardViews[8].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[9] != -1) {
				cardViews[9].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[10] != -1) {
				cardViews[10].setBackgroundResource(Drawables.cardBack);
			}
			clearLegacySave();
			updateBaseCards();
			// Visibility and stacking are brought up to date 100 ms later through refreshRunnable.
			handler.postDelayed(refreshRunnable, 100L);
			shouldPersist = true;
			return;
		}
		// Reached only when the Continue flag is false; a new game starts instead.
		showInterstitialAndReset();
	}
	
	// カンマ区切りの保存データから再開する
	public void loadSave() {
		// Reads the comma-separated save: PreRowCard holds 364 integers in slot order, PreRow
		// holds ten (slotBase1-4, pendingRow1-3, pendingRow1Rest-3) and PreRestCard holds three.
		// Integer.parseInt throws on a malformed token and a short list fails on indexing, so the
		// strings must be in the form saveGame writes. Like the per-key loader it rebuilds
		// snapshot 0 and the face-down backs.
		if (hasNewSave) {
			SharedPreferences pref = getPreferences(MODE_PRIVATE);
			// split with limit 0 drops trailing empty strings; saveGame writes no comma after the
			// last value, so all 364 tokens remain.
			savedCardTokens = pref.getString("PreRowCard", "-1").split(",", 0);
			for (int i = 0; i < boardCards.length; i++) {
				boardCards[i] = Integer.parseInt(savedCardTokens[i]);
				if (boardCards[i] != -1) {
					cardViews[i].setBackgroundResource(cardDrawables[boardCards[i]]);
				}
			}
			String[] rowTokens = pref.getString("PreRow", "-1").split(",", 0);
			slotBase1 = Integer.parseInt(rowTokens[0]);
			slotBase2 = Integer.parseInt(rowTokens[1]);
			slotBase3 = Integer.parseInt(rowTokens[2]);
			slotBase4 = Integer.parseInt(rowTokens[3]);
			pendingRow1 = Integer.parseInt(rowTokens[4]);
			pendingRow2 = Integer.parseInt(rowTokens[5]);
			pendingRow3 = Integer.parseInt(rowTokens[6]);
			pendingRow1Rest = Integer.parseInt(rowTokens[7]);
			pendingRow2Rest = Integer.parseInt(rowTokens[8]);
			pendingRow3Rest = Integer.parseInt(rowTokens[9]);
			restDelivering = getPreferences(MODE_PRIVATE).getBoolean("RestDeliver", false);
			restCount = getPreferences(MODE_PRIVATE).getInt("RestCount", -1);
			String[] restTokens = getPreferences(MODE_PRIVATE).getString("PreRestCard", "-1").split(",", 0);
			for (int i = 0; i < restCards.length; i++) {
				restCards[i] = Integer.parseInt(restTokens[i]);
			}
			if (restCards[2] != -1 && !restDelivering) {
				stockPile.setImageResource(Drawables.cardBack);
			}
			selectedCard = -1;
			targetCard = -1;
			sourceSlot = -1;
			targetSlot = -1;
			pendingSourceSlot = -1;
			pendingTargetSlot = -1;
			stepCount = 0;
			savedSlot1 = -1;
			savedSlot2 = -1;
			savedSlot3 = -1;
			savedSlot4 = -1;
			historyIndex = 0;
			// Snapshot 0 is the loaded board, so undo cannot step back past a resume.
			restCountHistory.add(0, restCount);
			row1BaseHistory.add(historyIndex, slotBase1);
			row2BaseHistory.add(historyIndex, slotBase2);
			row3BaseHistory.add(historyIndex, slotBase3);
			row4BaseHistory.add(historyIndex, slotBase4);
			for (int i = 0; i < restCards.length; i++) {
				restCardHistory.add(historyIndex * restCards.length + i, restCards[i]);
			}
			for (int i = 0; i < boardCards.length; i++) {
				cardHistory.add(historyIndex * boardCards.length + i, boardCards[i]);
			}
			Arrays.fill(movingStack, -1);
			historyIndex++;
			if (boardCards[0] != -1) {
				cardViews[0].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[1] != -1) {
				cardViews[1].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[2] != -1) {
				cardViews[2].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[3] != -1) {
				cardViews[3].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[7] != -1) {
				cardViews[7].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[8] != -1) {
				cardViews[8].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[9] != -1) {
				cardViews[9].setBackgroundResource(Drawables.cardBack);
			}
			if (boardCards[10] != -1) {
				cardViews[10].setBackgroundResource(Drawables.cardBack);
			}
			// Turns up the cards the loaded bases say are uncovered, after the backs were set
			// above.
			updateBaseCards();
			handler.postDelayed(refreshRunnable, 100L);
			shouldPersist = true;
			dealtReady = true;
			return;
		}
		// Reached only when ContinueNew is false; a new game starts instead.
		showInterstitialAndReset();
	}
	
	/**
	 * Runs 350 ms after the help tap; the builder check keeps a second help dialog from opening.
	 */
	public void showHelp() {
		buttonBusy = false;
		if (helpDialogBuilder == null) {
			showHelpDialog();
		}
	}
	
	// 同じカードを2回タップしたとき、移動できる先を探す
	public void tryAutoMove() {
		// Handles a second tap on the selected card by trying each slot in ascending order outside
		// the source's column and taking the first legal one. Candidates are empty top-row slots
		// and the bottom cards of columns; an empty slot 6 counts only for a king, while empty
		// slots 0-5 are tried for any card but accept only kings. A selected 4 in column 2 with a
		// 5 at the bottom of column 4, in slot 25, moves there unless a legal target with a lower
		// slot number comes first. With no legal target the selection is cleared.
		for (int i = 0; i < boardCards.length; ++i) {
			// Slots in the source's own column are skipped, which also keeps the stack off itself.
			if (sourceSlot % 7 == i % 7) {
				continue;
			}
			boolean candidate;
			if (((i == 0) || (i == 1) || (i == 2) || (i == 3) || (i == 4) || (i == 5)) && boardCards[i] == -1) {
				candidate = true;
			} else if (i == 6 && boardCards[i] == -1
					&& (selectedCard == 12
					|| selectedCard == 25
					|| selectedCard == 38
					|| selectedCard == 51)) {
				candidate = true;
			} else {
				// A bottom card is a filled slot whose next slot down is empty.
				candidate = boardCards[i] != -1 && boardCards[i + 7] == -1;
			}
			if (!candidate) {
				continue;
			}
			targetSlot = i;
			targetCard = boardCards[i];
			if ((targetCard < 13 && targetCard != 0 && selectedCard == targetCard - 1)
					|| (targetCard > 12 && targetCard < 26 && targetCard != 13 && selectedCard == targetCard - 1)
					|| (targetCard > 25 && targetCard < 39 && targetCard != 26 && selectedCard == targetCard - 1)
					|| (targetCard > 38 && targetCard < 52 && targetCard != 39 && selectedCard == targetCard - 1)) {
				completeMove();
				return;
			}
			if (((i == 0) || (i == 1) || (i == 2) || (i == 3) || (i == 4) || (i == 5) || (i == 6))
					&& targetCard == -1) {
				if (boardCards[sourceSlot] == 12
						|| boardCards[sourceSlot] == 25
						|| boardCards[sourceSlot] == 38
						|| boardCards[sourceSlot] == 51) {
					completeMove();
					return;
				}
			}
		}
		for (ImageView view : cardViews) {
			view.setImageResource(0);
		}
		cardViews[sourceSlot].setImageResource(0);
		cardViews[targetSlot].setImageResource(0);
		pickState = 0;
		selectedCard = -1;
		targetCard = -1;
		sourceSlot = -1;
		targetSlot = -1;
		refreshCardViews();
	}
	
	/**
	 * Slides each card of the stack from its source view to the matching target view over 500 ms,
	 * moving the source view by translation so the layout is unchanged. Only the first animator
	 * gets a listener; when it ends, the translations are reset and commitMovingStack moves the
	 * cards in the model and the images.
	 */
	public void animateStackMove() {
		ObjectAnimator[] animators = new ObjectAnimator[52];
		for (int i = 0; i < movingStack.length; i++) {
			if (movingStack[i] == -1) {
				break;
			}
			// Each target view is made visible and raised before the source card starts toward it.
			cardViews[targetSlot + (i * 7)].setVisibility(View.VISIBLE);
			cardViews[sourceSlot + (i * 7)].bringToFront();
			cardViews[targetSlot + (i * 7)].bringToFront();
			PropertyValuesHolder destX = PropertyValuesHolder.ofFloat("translationX", cardViews[targetSlot + (i * 7)].getLeft() - cardViews[sourceSlot + (i * 7)].getLeft());
			PropertyValuesHolder destY = PropertyValuesHolder.ofFloat("translationY", cardViews[targetSlot + (i * 7)].getTop() - cardViews[sourceSlot + (i * 7)].getTop());
			animators[i] = ObjectAnimator.ofPropertyValuesHolder(cardViews[sourceSlot + (i * 7)], destX, destY);
			animators[i].setDuration(500);
			// The first animator starts once its listener is added, so onAnimationStart runs.
			if (i > 0) animators[i].start();
		}
		animators[0].addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				for (int i = 0; i < movingStack.length; i++) {
					if (movingStack[i] == -1) {
						break;
					}
					// Translations go back to zero so each source view sits in its own slot again
					// once it has been emptied.
					ObjectAnimator.ofFloat(cardViews[sourceSlot + (i * 7)], "translationX", 0).start();
					ObjectAnimator.ofFloat(cardViews[sourceSlot + (i * 7)], "translationY", 0).start();
				}
				commitMovingStack();
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
				animating = true;
			}
		});
		animators[0].start();
	}
	
	/**
	 * Marks the menu views as bound and wires the start and info buttons of the first menu layout.
	 */
	public void bindMenuViews() {
		viewsBound = true;
		inputEnabled = false;
		startButton = findViewById(Ids.playButton);
		startButton.setOnClickListener(v -> onStartButtonClick(v));
		infoButton = findViewById(Ids.infoButton);
		infoButton.setOnClickListener(v -> onInfoButtonClick(v));
	}
	
	/**
	 * Reveals the menu hidden by onCreate once consent is known. With ads allowed it starts ad SDK
	 * setup on another thread, adds the banner after the current layout pass and preloads an
	 * interstitial.
	 */
	public void showTitle() {
		titleImage.setVisibility(View.VISIBLE);
		startButton.setVisibility(View.VISIBLE);
		infoButton.setVisibility(View.VISIBLE);
		if (!adsDisabled) {
			new Thread(() -> initializeMobileAds()).start();
		}
		if (!adsDisabled) {
			rootLayout.post(() -> addBannerAd());
			loadInterstitial();
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		bindMenuViews();
	}
	
	/**
	 * Moves the single banner view from the old root into the info layout's root; it has to be
	 * removed first because a view can have only one parent.
	 */
	public void showInfoScreen() {
		if (!adsDisabled) {
			rootLayout.removeView(bannerAd);
		}
		setContentView(Layouts.info);
		rootLayout = findViewById(Ids.root);
		if (!adsDisabled) {
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rootLayout.addView(bannerAd, adParams);
		}
		helpButton = findViewById(Ids.helpButton);
		helpButton.setOnClickListener(v -> onHelpButtonClick(v));
		privacyButton = findViewById(Ids.privacyButton);
		privacyButton.setOnClickListener(v -> onPrivacyButtonClick(v));
		developerButton = findViewById(Ids.developerButton);
		developerButton.setOnClickListener(v -> onDeveloperButtonClick(v));
		backButton = findViewById(Ids.backButton);
		backButton.setOnClickListener(v -> onBackButtonClick(v));
	}
	
	/**
	 * Opens the developer page URL with ACTION_VIEW after the pulse, clearing buttonBusy first.
	 */
	public void openDeveloperSite() {
		buttonBusy = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
		startActivity(intent);
	}
	
	/**
	 * Each new game passes here, and the call count decides the ads. On the 2nd and 5th call with
	 * ads enabled a loaded interstitial is shown and the reset waits, because the ad's dismiss or
	 * failure callback calls this method again, which counts 3 or 6 and resets. With no ad loaded
	 * the count jumps by 2 and the reset happens now, so call 2 leaves 3 and call 5 leaves 6. The
	 * count only rises, so it reaches 2 and 5 once each and at most two interstitials show per
	 * Activity instance.
	 */
	public void showInterstitialAndReset() {
		resetPending = false;
		int previousCount = interstitialCount;
		int nextCount = previousCount + 1;
		interstitialCount = nextCount;

		if (!adsDisabled && nextCount == 2) {
			if (interstitialAd == null) {
				resetPending = true;
				// previous + 2 skips the value that the ad callback's second call would have used.
				interstitialCount = previousCount + 2;
			} else {
				interstitialAd.show(this);
			}
		} else if (adsDisabled || nextCount != 5) {
			resetPending = true;
		} else {
			if (interstitialAd == null) {
				resetPending = true;
				interstitialCount = previousCount + 2;
			} else {
				interstitialAd.show(this);
			}
		}
		
		// Every piece of game state goes back to its starting value before the deal is posted.
		if (resetPending) {
			// --- 初期化コード start ---
			// ベース変数の初期化
			slotBase1 = 14;
			slotBase2 = 15;
			slotBase3 = 16;
			slotBase4 = 17;
			
			pendingRow1 = 0;
			pendingRow2 = 0;
			pendingRow3 = 0;
			pendingRow1Rest = 0;
			pendingRow2Rest = 0;
			pendingRow3Rest = 0;
			restDelivering = false;
			restCount = 0;

			dealtReady = false;
			undoIcon.setAlpha(0.5f);
			historyIndex = 0;
			cardHistory.clear();
			restCountHistory.clear();
			restCardHistory.clear();
			row1BaseHistory.clear();
			row2BaseHistory.clear();
			row3BaseHistory.clear();
			row4BaseHistory.clear();
			Arrays.fill(movingStack, -1);
			Arrays.fill(restCards, -1);
			for (int i = 0; i < boardCards.length; i++) {
				boardCards[i] = -1;  // 未配布状態でマイナスセット
				cardViews[i].setImageResource(0);
				cardViews[i].setBackgroundResource(0);
			}
			// おめでとう表示を消す
			winBadge.setImageResource(0);
			pickState = 0;
			selectedCard = -1;
			targetCard = -1;
			sourceSlot = -1;
			targetSlot = -1;
			pendingSourceSlot = -1;
			pendingTargetSlot = -1;
			vanishCount = 0;
			stepCount = 0;
			savedSlot1 = -1;
			savedSlot2 = -1;
			savedSlot3 = -1;
			savedSlot4 = -1;
			animating = false;
			// cardAvailable is refilled from cardDrawables next so that every card counts as
			// undealt; the deal is posted to the handler, so it runs after this method returns.
			gameOver = false;
			
			// カードデータを初期状態に戻す
			System.arraycopy(cardDrawables, 0, cardAvailable, 0, cardAvailable.length);
			
			// カードを配布する処理開始
			handler.postDelayed(dealRunnable, 0);
			// --- 初期化コード end ---
		}
	}
	
	/**
	 * Same animation as animateStackMove, but card i aims one row lower, at to + 7(i + 1), under
	 * the target card; the end listener calls placeStack, which uses the same offsets. from and to
	 * are captured by the listener rather than read again from sourceSlot and targetSlot.
	 */
	public void animateStackToColumn(int from, int to) {
		ObjectAnimator[] animators = new ObjectAnimator[52];

		for (int i = 0; i < movingStack.length; i++) {
			if (movingStack[i] == -1) {
				break;
			}
			cardViews[to + (i + 1) * 7].setVisibility(View.VISIBLE);
			cardViews[from + (i * 7)].bringToFront();
			cardViews[to + (i + 1) * 7].bringToFront();
			PropertyValuesHolder destX = PropertyValuesHolder.ofFloat(
					"translationX",
					cardViews[to + (i + 1) * 7].getLeft()
							- cardViews[from + (i * 7)].getLeft()
			);
			PropertyValuesHolder destY = PropertyValuesHolder.ofFloat(
					"translationY",
					cardViews[to + (i + 1) * 7].getTop()
							- cardViews[from + (i * 7)].getTop()
			);
			animators[i] = ObjectAnimator.ofPropertyValuesHolder(
					cardViews[from + (i * 7)], destX, destY);
			animators[i].setDuration(500);
			// The first animator starts once its listener is added, so onAnimationStart runs.
			if (i > 0) animators[i].start();
		}
		animators[0].addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationCancel(Animator animator) { }
			@Override
			public void onAnimationEnd(Animator animator) {
				// 移動元の元の位置に戻す
				for (int i = 0; i < movingStack.length; i++) {
					if (movingStack[i] == -1) {
						break;
					}
					ObjectAnimator.ofFloat(cardViews[from + (i * 7)], "translationX", 0).start();
					ObjectAnimator.ofFloat(cardViews[from + (i * 7)], "translationY", 0).start();
				}
				placeStack(from, to);
			}
			@Override public void onAnimationRepeat(Animator animator) { }
			@Override public void onAnimationStart(Animator animator) { animating = true; }
		});
		animators[0].start();
	}
	
	/**
	 * Swaps in the game layout, binds all 364 slot views to this Activity as click listener and
	 * reads the sound setting and both save flags. The board is laid out and filled later by
	 * layoutRunnable, which waits for the window width.
	 */
	public void showGameScreen() {
		if (!adsDisabled) {
			rootLayout.removeView(bannerAd);
		}
		setContentView(Layouts.game);
		rootLayout = findViewById(Ids.gameRoot);
		if (!adsDisabled) {
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rootLayout.addView(bannerAd, adParams);
		}
		onStartScreen = false;
		inputEnabled = true;
		dialogShown = false;
		boardLayout = findViewById(Ids.root);
		scrollView = findViewById(Ids.scrollView);
		// The board parts are hidden while their views are bound and shown again further down.
		scrollView.setVisibility(View.GONE);
		menuIcon = findViewById(Ids.menuButton);
		undoIcon = findViewById(Ids.undoButton);
		soundToggle = findViewById(Ids.soundButton);
		boardFrame = findViewById(Ids.boardFrame);
		menuIcon.setVisibility(View.GONE);
		undoIcon.setVisibility(View.GONE);
		soundToggle.setVisibility(View.GONE);
		boardFrame.setVisibility(View.GONE);
		Arrays.fill(movingStack, -1);
		for (int i = 0; i < cardViews.length; i++) {
			cardViews[i] = findViewById(cardViewIds[i]);
			cardViews[i].setOnClickListener(this);
			cardViews[i].setVisibility(View.VISIBLE);
		}
		stockPile = findViewById(Ids.stockPile);
		stockPile.setOnClickListener(this);
		winBadge = findViewById(Ids.winBadge);
		scrollView.setVisibility(View.VISIBLE);
		restCardViews[0] = findViewById(Ids.restCard0);
		restCardViews[1] = findViewById(Ids.restCard1);
		restCardViews[2] = findViewById(Ids.restCard2);
		menuIcon.setOnClickListener(this);
		undoIcon.setOnClickListener(this);
		undoIcon.setAlpha(0.5f);
		soundToggle.setOnClickListener(this);
		menuIcon.setVisibility(View.VISIBLE);
		undoIcon.setVisibility(View.VISIBLE);
		soundToggle.setVisibility(View.VISIBLE);
		boardFrame.setVisibility(View.VISIBLE);
		// The sound setting lives in its own preferences file, separate from the Activity
		// preferences that hold the game.
		soundEnabled = getSharedPreferences("prefSound", MODE_PRIVATE).getBoolean("prefSound", soundEnabled);
		if (soundEnabled) {
			soundToggle.setImageResource(Drawables.soundOn);
		} else {
			soundToggle.setImageResource(Drawables.soundOff);
		}
		hasContinueSave = getPreferences(MODE_PRIVATE).getBoolean("Continue", false);
		hasNewSave = getPreferences(MODE_PRIVATE).getBoolean("ContinueNew", false);
		gameOver = false;
		handler.postDelayed(layoutRunnable, 100L);
	}
	
	// 一手前の盤面で空いていて今は埋まっている各列のスロットを探す
	public boolean findRestTargets(int depth) {
		// For each of columns 0, 1 and 2, finds the highest slot that holds a card now but was
		// empty in snapshot depth - 2, which is where the last stock deal put its card. Returns
		// true only if all three columns have one. A deal that filled slots 42, 50 and 44 gives
		// restTargetSlots of 42, 50 and 44.
		for (int j = 0; j < restTargetSlots.length; j++) {
			restTargetSlots[j] = -1;
		}
		for (int slot = 0; slot < boardCards.length; slot += 7) {
			if (boardCards[slot] != -1
					&& cardHistory.get(((depth - 2) * boardCards.length) + slot) == -1) {
				restTargetSlots[0] = slot;
				break;
			}
		}
		for (int slot = 1; slot < boardCards.length; slot += 7) {
			if (boardCards[slot] != -1
					&& cardHistory.get(((depth - 2) * boardCards.length) + slot) == -1) {
				restTargetSlots[1] = slot;
				break;
			}
		}
		for (int slot = 2; slot < boardCards.length; slot += 7) {
			if (boardCards[slot] != -1
					&& cardHistory.get(((depth - 2) * boardCards.length) + slot) == -1) {
				restTargetSlots[2] = slot;
				break;
			}
		}
		return restTargetSlots[0] != -1 && restTargetSlots[1] != -1 && restTargetSlots[2] != -1;
	}
	
	/**
	 * Opens the privacy policy URL with ACTION_VIEW after the pulse, clearing buttonBusy first.
	 */
	public void openPrivacyPolicy() {
		buttonBusy = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.developer.example/privacypolicy.html"));
		startActivity(intent);
	}

	// 残りカードを左から3列の空きスロットへ配る
	public void dealRestCards() {
		// Runs only while all three stock cards are held, with the last entry not -1. In each of
		// columns 0, 1 and 2 it takes the first empty slot from the top and assigns the next rest
		// index, so with restCount 0 the cards 0, 1 and 2 go to columns 0, 1 and 2 and restCount
		// ends at 3. The animation starts only in the column 2 branch, once all three targets are
		// known.
		if (restCards[restCards.length - 1] != -1) {
			for (int i = 0; i < boardCards.length; i += 7) {
				if (boardCards[i] == -1) {
					pendingRow1Rest = restCount;
					pendingRow1 = i;
					++restCount;
					restCardViews[0].setImageResource(cardDrawables[restCards[pendingRow1Rest]]);
					break;
				}
			}
			for (int i = 1; i < boardCards.length; i += 7) {
				if (boardCards[i] == -1) {
					pendingRow2Rest = restCount;
					pendingRow2 = i;
					++restCount;
					restCardViews[1].setImageResource(cardDrawables[restCards[pendingRow2Rest]]);
					break;
				}
			}
			for (int i = 2; i < boardCards.length; i += 7) {
				if (boardCards[i] == -1) {
					pendingRow3Rest = restCount;
					pendingRow3 = i;
					++restCount;
					restCardViews[2].setImageResource(cardDrawables[restCards[pendingRow3Rest]]);
					animateRestDeal();
					break;
				}
			}
			
			if (restCards[restCards.length - 1] == -1) {
				stockPile.setImageResource(0);
			}
		}
	}
	
	/**
	 * Slides the three rest card views from the stock to pendingRow1 to pendingRow3 over 500 ms.
	 * restDelivering blocks another stock tap meanwhile, and the stock image is cleared because
	 * its cards are now in flight. Animators 1 and 2 start at once and animator 0 starts last; its
	 * end triggers finishRestDeal.
	 */
	public void animateRestDeal() {
		restDelivering = true;
		stockPile.setImageResource(0);
		// スタックのカードを前面に
		for (int i = 0; i < restCards.length; ++i) {
			restCardViews[i].bringToFront();
		}
		// アニメーションで指定スロットへ移動
		ObjectAnimator[] animators = new ObjectAnimator[3];
		// index 0
		restCardViews[0].bringToFront();
		PropertyValuesHolder destX = PropertyValuesHolder.ofFloat(
				"translationX",
				cardViews[pendingRow1].getLeft() - restCardViews[0].getLeft()
		);
		PropertyValuesHolder destY = PropertyValuesHolder.ofFloat(
				"translationY",
				cardViews[pendingRow1].getTop() - restCardViews[0].getTop()
		);
		animators[0] = ObjectAnimator.ofPropertyValuesHolder(
				restCardViews[0], destX, destY
		);
		animators[0].setDuration(500);
		
		// index 1
		restCardViews[1].bringToFront();
		PropertyValuesHolder destX1 = PropertyValuesHolder.ofFloat(
				"translationX",
				cardViews[pendingRow2].getLeft() - restCardViews[1].getLeft()
		);
		PropertyValuesHolder destY1 = PropertyValuesHolder.ofFloat(
				"translationY",
				cardViews[pendingRow2].getTop() - restCardViews[1].getTop()
		);
		animators[1] = ObjectAnimator.ofPropertyValuesHolder(
				restCardViews[1], destX1, destY1
		);
		animators[1].setDuration(500).start();
		
		// index 2
		restCardViews[2].bringToFront();
		PropertyValuesHolder destX2 = PropertyValuesHolder.ofFloat(
				"translationX",
				cardViews[pendingRow3].getLeft() - restCardViews[2].getLeft()
		);
		PropertyValuesHolder destY2 = PropertyValuesHolder.ofFloat(
				"translationY",
				cardViews[pendingRow3].getTop() - restCardViews[2].getTop()
		);
		animators[2] = ObjectAnimator.ofPropertyValuesHolder(
				restCardViews[2], destX2, destY2
		);
		animators[2].setDuration(500).start();
		
		// 引き出し先ビューを表示
		cardViews[pendingRow1].setVisibility(View.VISIBLE);
		cardViews[pendingRow2].setVisibility(View.VISIBLE);
		cardViews[pendingRow3].setVisibility(View.VISIBLE);
		
		// アニメーション終了後のコンプリート処理
		animators[0].addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationCancel(Animator animator) { }
			@Override
			public void onAnimationEnd(Animator animator) {
				// リセット位置に戻す
				for (int i = 0; i < restCardViews.length; i++) {
					ObjectAnimator.ofFloat(restCardViews[i], "translationX", 0).start();
					ObjectAnimator.ofFloat(restCardViews[i], "translationY", 0).start();
				}
				finishRestDeal();
			}
			@Override public void onAnimationRepeat(Animator animator) { }
			@Override
			public void onAnimationStart(Animator animator) {
				animating = true;
			}
		});
		// Started once its listener is added, so onAnimationStart runs.
		animators[0].start();
	}
	
	/**
	 * Writes each dealt card into its slot, clears its restCards entry and the flying view's
	 * image, then records the new board with pushHistory. restCount stays at 3, which is how undo
	 * tells this step from a card move.
	 */
	public void finishRestDeal() {
		// 実際にカードを空きスロットに配置
		boardCards[pendingRow1] = restCards[pendingRow1Rest];
		restCards[pendingRow1Rest] = -1;
		cardViews[pendingRow1].setBackgroundResource(
				cardDrawables[boardCards[pendingRow1]]);
		restCardViews[0].setImageResource(0);
		
		boardCards[pendingRow2] = restCards[pendingRow2Rest];
		restCards[pendingRow2Rest] = -1;
		cardViews[pendingRow2].setBackgroundResource(
				cardDrawables[boardCards[pendingRow2]]);
		restCardViews[1].setImageResource(0);
		
		boardCards[pendingRow3] = restCards[pendingRow3Rest];
		restCards[pendingRow3Rest] = -1;
		cardViews[pendingRow3].setBackgroundResource(
				cardDrawables[boardCards[pendingRow3]]);
		restCardViews[2].setImageResource(0);
		
		restDelivering = false;
		pushHistory();
	}
	
	/**
	 * Loads one interstitial and keeps it in interstitialAd for showInterstitialAndReset. After
	 * the ad is dismissed it is dropped, a new one is loaded only while the count is under 5, and
	 * the waiting reset runs by calling showInterstitialAndReset again. A failed show also runs
	 * the reset, so the new game follows in that case too.
	 */
	public void loadInterstitial() {
		if (!adsDisabled) {
			String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd ad) {
					interstitialAd = ad;
					ad.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							interstitialAd = null;
							if (interstitialCount < 5) {
								loadInterstitial();
							}
							showInterstitialAndReset();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							interstitialAd = null;
							showInterstitialAndReset();
						}

						@Override
						public void onAdShowedFullScreenContent() {
						}
					});
				}

				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					interstitialAd = null;
				}
			});
		}
	}
	
	// カードスロットにカードを配置する
	public void placeCardView(int idx, FrameLayout.LayoutParams lp, int margLeft, int margTop) {
		// Places slot idx at the given margins inside the board frame; the params passed in carry
		// the size from layoutCards and replace the view's own params.
		lp.leftMargin = margLeft;
		lp.topMargin = margTop;
		
		cardViews[idx].getLayoutParams().width = (int) cardWidth;
		cardViews[idx].getLayoutParams().height = (int) cardHeight;
		cardViews[idx].setLayoutParams(lp);
	}
	
	/**
	 * Tap logic for slots 14 and up. Empty slots are ignored; the first tap picks the source, a
	 * second tap on the same card tries an automatic move, and a tap elsewhere becomes the target.
	 * evaluateMove then either records the source or judges the move.
	 */
	public void onCardClick(int i) {
		if (gameOver || animating) return;
		if (boardCards[i] == -1) return;
		
		if (sourceSlot == -1) {// 新しい移動
			sourceSlot = i;
			selectSource();
		} else if (sourceSlot == i && targetSlot == -1) {
			tryAutoMove();
			return;
		} else if (targetSlot != -1) {
			return;
		} else {
			targetSlot = i;
		}
		evaluateMove();
	}
	
	/**
	 * Resets the stack and fills it for sourceSlot: the card alone when it sits in the last row
	 * (357-363) or nothing lies below it, otherwise the card together with every card beneath it.
	 */
	public void selectSource() {
		movingCount = 0;
		Arrays.fill(movingStack, -1);

		// 最下段でなく下にカードがある場合は重なったカードをまとめて選択する
		if (!((sourceSlot == 363) || (sourceSlot == 362) || (sourceSlot == 361)
				|| (sourceSlot == 360) || (sourceSlot == 359) || (sourceSlot == 358)
				|| (sourceSlot == 357))
				&& (boardCards[sourceSlot + 7] != -1)) {
			collectMovingStack();
		} else {
			movingStack[movingCount] = boardCards[sourceSlot];
			cardViews[sourceSlot].setImageResource(Drawables.selected);
		}
	}
	
	/**
	 * Deletes every per-key save entry after loadLegacySave has read them, removing the Continue
	 * flag first; each key is removed with its own editor and apply.
	 */
	public void clearLegacySave() { // 旧形式の保存データを削除
		hasContinueSave = true;
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("Continue");
		editor.apply();

		// ボード上の各スロットの保存値を削除
		for (int i = 0; i < boardCards.length; i++) {
			editor = getPreferences(MODE_PRIVATE).edit();
			editor.remove("PreRowCard[" + i + "]" + i);
			editor.apply();
		}
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row1Base");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row2Base");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row3Base");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row4Base");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row1");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row2");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row3");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row1Rest");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row2Rest");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Row3Rest");
		editor.apply();

		// 52枚分の保存値を削除
		for (int i = 0; i < 52; i++) {
			editor = getPreferences(MODE_PRIVATE).edit();
			editor.remove("PreVanishRow[" + i + "]" + i);
			editor.apply();
		}

		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("cardfinish");
		editor.apply();
		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("VanishCount");
		editor.apply();

		// スタック保存の削除
		for (int i = 0; i < movingStack.length; i++) {
			editor = getPreferences(MODE_PRIVATE).edit();
			editor.remove("PreRowSeqCard[" + i + "]" + i);
			editor.apply();
		}

		// 残りカードの保存値を削除
		for (int i = 0; i < restCards.length; i++) {
			editor = getPreferences(MODE_PRIVATE).edit();
			editor.remove("PreRestCard[" + i + "]" + i);
			editor.apply();
		}

		editor = getPreferences(MODE_PRIVATE).edit();
		editor.remove("Sliding");
		editor.apply();
	}
	
	/**
	 * Writes the game as comma-separated strings through one editor: PreRowCard with 364 values
	 * such as 12,-1,5, PreRow with the ten base and pending values, and PreRestCard with three,
	 * plus RestDeliver, RestCount and ContinueNew. Nothing is written before a deal or load sets
	 * shouldPersist. After a win only ContinueNew is written, as false, so the next game screen
	 * deals afresh.
	 */
	public void saveGame() { // Preferenceに盤面を保存
		if (!shouldPersist || gameOver) {
			if (shouldPersist && gameOver) {
				hasNewSave = false;
				SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
				editor.putBoolean("ContinueNew", hasNewSave);
				editor.apply();
			}
			return;
		}
		hasNewSave = true;

		// 各ボードカードの数値を一括保存
		StringBuilder rowCards = new StringBuilder();
		for (int idx = 0; idx < boardCards.length; idx++) {
			rowCards.append(boardCards[idx]);
			// No comma follows the last slot, so split gives exactly 364 tokens.
			if (idx < 363) {
				rowCards.append(",");
			}
		}

		// ベース値と配布先スロットの値
		String metaStr = slotBase1 + "," + slotBase2 + "," + slotBase3 + "," + slotBase4
				+ "," + pendingRow1 + "," + pendingRow2 + "," + pendingRow3
				+ "," + pendingRow1Rest + "," + pendingRow2Rest + "," + pendingRow3Rest;

		// 残りのカード（restList）を一括保存
		StringBuilder restList = new StringBuilder();
		for (int idx = 0; idx < restCards.length; idx++) {
			restList.append(restCards[idx]);
			if (idx < 2) {
				restList.append(",");
			}
		}

		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ContinueNew", hasNewSave);
		editor.putString("PreRowCard", rowCards.toString());
		editor.putString("PreRow", metaStr);
		editor.putBoolean("RestDeliver", restDelivering);
		editor.putInt("RestCount", restCount);
		editor.putString("PreRestCard", restList.toString());
		editor.apply();
	}
	
	/**
	 * Replaces the info screen with the menu layout, moves the banner into its root and wires the
	 * start and info buttons.
	 */
	public void showMenuScreen() {
		if (!adsDisabled) {
			rootLayout.removeView(bannerAd);
		}
		
		setContentView(Layouts.menu);
		rootLayout = findViewById(Ids.root);
		
		// 広告が有効な場合のみバナーを戻す
		if (!adsDisabled) {
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rootLayout.addView(bannerAd, adParams);
		}

		onStartScreen = true;
		inputEnabled = false;
		dialogShown = false;

		// ボタンのリスナー登録
		startButton = findViewById(Ids.playButton);
		startButton.setOnClickListener(v -> onLevelStartClick(v));

		infoButton = findViewById(Ids.infoButton);
		infoButton.setOnClickListener(v -> onLevelInfoClick(v));
	}
	
	// 戻るボタン押下時にUndo処理を実行
	public void undo(int depth) {
		// depth is historyIndex. If restCount equals its value in snapshot depth - 2, the last
		// step was a card move, and any slot empty now but filled then starts animateUndoMove.
		// Otherwise the last step was the stock deal and its three slots are looked up. animating
		// is set before the animation starts so taps stay blocked while it runs.
		if (gameOver || animating) return;
		if (depth < 2) return;                // 履歴なし
		if (restCount == restCountHistory.get(depth - 2)) {
			// 各スロットの現状と過去履歴を突き合わせ
			for (int i = 0; i < boardCards.length; i++) {
				if (boardCards[i] == -1 && cardHistory.get((boardCards.length * (depth - 2)) + i) != -1) {
					animating = true;
					animateUndoMove(depth);
					return;
				}
			}
		} else {
			// 残りカードの配布を取り消す
			animating = findRestTargets(depth);
			if (animating) {
				animateUndoRest(depth);
			}
		}
	}
			
	/**
	 * Slides the three dealt cards toward the stock over 100 ms. The slots are cloned into
	 * restAnimSlots so the end listener reads a fixed copy, and the listener is attached to
	 * animator 0 after it starts, which still delivers its end event.
	 */
	public void animateUndoRest(int depth) {
		ObjectAnimator[] animators = new ObjectAnimator[3];
		
		// 配布したカードを山札の位置へ移動
		for (int i = 0; i < 3; i++) {
			if (restTargetSlots[i] != -1) {
				PropertyValuesHolder destX = PropertyValuesHolder.ofFloat("translationX", stockPile.getLeft() - cardViews[restTargetSlots[i]].getLeft());
				PropertyValuesHolder destY = PropertyValuesHolder.ofFloat("translationY", stockPile.getTop() - cardViews[restTargetSlots[i]].getTop());
				animators[i] = ObjectAnimator.ofPropertyValuesHolder(cardViews[restTargetSlots[i]], destX, destY);
				animators[i].setDuration(100);
				animators[i].start();
			}
		}
		// スロットデータを確定
		restAnimSlots = restTargetSlots.clone();
		animators[0].addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationCancel(Animator animator) { }
			@Override
			public void onAnimationEnd(Animator animator) {
				// 移動元に戻す
				for (int i = 0; i < 3 ; i++) {
					if (restAnimSlots[i] == -1) {
						continue;
					}
					ObjectAnimator.ofFloat(cardViews[restAnimSlots[i]], "translationX", 0).start();
					ObjectAnimator.ofFloat(cardViews[restAnimSlots[i]], "translationY", 0).start();
				}
				restoreRestDeal(depth, restAnimSlots);
			}
			@Override public void onAnimationRepeat(Animator animator) { }
			@Override public void onAnimationStart(Animator animator) { }
		});
	}
	
	// 直前に移動したカードを元の位置へ戻す
	public void animateUndoMove(int depth) {
		// Pairs the slots that gained a card since snapshot depth - 2 with the slots that lost
		// one, both in ascending order, and slides each card back over 100 ms. A 2-card stack
		// moved from slots 23 and 30 to 27 and 34 pairs 27 with 23 and 34 with 30, since a column
		// keeps its order. The lists are cloned for the end listener, which resets the
		// translations and calls restoreStackMove.
		for (int i = 0; i < movableFrom.length; i++) {
			movableFrom[i] = -1;
			movableTo[i] = -1;
		}

		int count1 = 0;
		int count2 = 0;
		for (int i = 0; i < boardCards.length; i++) {
			if (boardCards[i] != -1 && cardHistory.get((depth - 2) * boardCards.length + i) == -1) {
				movableFrom[count1++] = i;
			}
			else if (boardCards[i] == -1 && cardHistory.get((depth - 2) * boardCards.length + i) != -1) {
				movableTo[count2++] = i;
			}
		}
		// Sized by the number of slots holding a card now; the loop stops at the shorter list.
		ObjectAnimator[] animators = new ObjectAnimator[count1];
		for (int j = 0; j < movableFrom.length; j++) {
			if (movableFrom[j] == -1 || movableTo[j] == -1) {
				break;
			}
			cardViews[movableFrom[j]].bringToFront();
			cardViews[movableTo[j]].bringToFront();
			PropertyValuesHolder destX = PropertyValuesHolder.ofFloat("translationX", cardViews[movableTo[j]].getLeft() - cardViews[movableFrom[j]].getLeft());
			PropertyValuesHolder destY = PropertyValuesHolder.ofFloat("translationY", cardViews[movableTo[j]].getTop() - cardViews[movableFrom[j]].getTop());
			animators[j] = ObjectAnimator.ofPropertyValuesHolder(cardViews[movableFrom[j]], destX, destY);
			animators[j].setDuration(100);
			animators[j].start();
		}
		animatedFrom = movableFrom.clone();
		animatedTo = movableTo.clone();
		animators[0].addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationCancel(Animator animator) { }
			@Override
			public void onAnimationEnd(Animator animator) {
				for (int i = 0; i < animatedFrom.length; i++) {
					if (animatedFrom[i] == -1) {
						break;
					}
					ObjectAnimator.ofFloat(cardViews[animatedFrom[i]], "translationX", 0).start();
					ObjectAnimator.ofFloat(cardViews[animatedFrom[i]], "translationY", 0).start();
				}
				restoreStackMove(depth, animatedFrom, animatedTo);
			}
			@Override public void onAnimationRepeat(Animator animator) { }
			@Override public void onAnimationStart(Animator animator) { }
		});
	}
	
	public void showExitDialog() {
		// Runnable を削除
		handler.removeCallbacks(newGameRunnable);
		//AlertDialogの作成
		exitDialogBuilder = new AlertDialog.Builder(this);
		//ダイアログの要素を設定
		exitDialogBuilder.setMessage(Strings.exitMessage);
		//OKボタンが押された場合の処理
		exitDialogBuilder.setPositiveButton(Strings.yes, (dialog, id) -> onExitConfirm(dialog, id));
		//Cancelボタンが押された場合の処理
		exitDialogBuilder.setNegativeButton(Strings.no, (dialog, id) -> onExitCancel(dialog, id));
		//キャンセルされた場合の処理(例：ボタン以外の場所がタッチされた場合）
		exitDialogBuilder.setOnCancelListener(dialog -> onExitDismiss(dialog));
		//ダイアログを表示する
		if (!isFinishing()) {
			exitDialog = exitDialogBuilder.show();
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		//バックキーが押下された場合のみ処理する
		if(action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
			//ダイアログの重複起動を避ける場合
			if(exitDialogBuilder == null){
				showExitDialog();
			}
			//システム標準処理を行わせない場合：trueを返す
			return true;
		}
		//システム標準処理を行う【通常はここ】
		return super.dispatchKeyEvent(event);
	}	

	/**
	 * Dispatches taps on the game screen by view id: sound, menu, undo, stock, then slots. Slots 0
	 * to 13 have their own rules because columns 0 to 3 begin with face-down cards; slots 14 and
	 * up go through onCardClick.
	 */
	@Override
	@SuppressLint("NonConstantResourceId")
	public void onClick(View v) {
		// 入力無効中・配布前はすべて無視
		if (!inputEnabled || !dealtReady) {
			return;
		}

		int id = v.getId();
		
		// サウンド切替
		if(id == Ids.soundButton) {
			if (soundEnabled) {
				soundEnabled = false;
				soundToggle.setImageResource(Drawables.soundOff);
				if (winSoundPool != null) {
					winSoundPool.stop(winStreamId);
				}
			} else {
				soundEnabled = true;
				soundToggle.setImageResource(Drawables.soundOn);
			}
			// showGameScreen reads this value back each time the game screen opens.
			SharedPreferences.Editor editor = getSharedPreferences("prefSound", MODE_PRIVATE).edit();
			editor.putBoolean("prefSound", soundEnabled);
			editor.apply();
			return;
		}
		
		// メニューボタンアニメ → 確認ダイアログ
		if (id == Ids.menuButton) {
			if (animating) return;
			PropertyValuesHolder destX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f);
			PropertyValuesHolder destY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f);
			ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(menuIcon, destX, destY);
			animation.setDuration(20);
			animation.start();
			animation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					ObjectAnimator.ofFloat(menuIcon, "scaleX", 1.0f).start();
					ObjectAnimator.ofFloat(menuIcon, "scaleY", 1.0f).start();
					// A builder still set means the reset dialog is already open, so a quick
					// second tap does not stack another.
					if (resetDialogBuilder == null) {
						showResetDialog();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationStart(Animator animator) {
				}
			});
			return;
		}
		
		// 戻るボタンアニメ → 一手戻す
		if (id == Ids.undoButton) {
			if (gameOver || animating) return;
			if (historyIndex < 2) {
				return;
			}
			// undo runs first, and the icon's press animation plays alongside it.
			undo(historyIndex);
			PropertyValuesHolder destX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f);
			PropertyValuesHolder destY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f);
			ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(undoIcon, destX, destY);
			animation.setDuration(20);
			animation.start();
			animation.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					ObjectAnimator.ofFloat(undoIcon, "scaleX", 1.0f).start();
					ObjectAnimator.ofFloat(undoIcon, "scaleY", 1.0f).start();
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationStart(Animator animator) {
				}
			});
			return;
		}
		
		// 山札から残りカードを配る
		if (id == Ids.stockPile) {
			if (gameOver || animating) return;
			// Only a full stock can be dealt, and not while the previous deal is still moving.
			if (restCards[2] != -1 && !restDelivering) {
				dealRestCards();
			}
			return;
		}
		
		// 上2段のスロットのクリック処理
		if (id == Ids.card0) {
			if (gameOver || animating) return;
			// Slot 0 is face down until slotBase1 reaches 0, and only then can it be picked as the
			// source; until then a tap here can still serve as a move target.
			if ((slotBase1 == 0) && (sourceSlot == -1) && (boardCards[0] != -1)) {
				sourceSlot = 0;
				selectSource();
				evaluateMove();
				return;
			}
			// Tapping slot 0 again while it is the source and no target is set calls tryAutoMove;
			// in any other state with a source, slot 0 becomes the target.
			if ((sourceSlot != 0) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 0;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card1) {
			if (gameOver || animating) return;
			if ((slotBase2 == 1) && (sourceSlot == -1) && (boardCards[1] != -1)) {
				sourceSlot = 1;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 1) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 1;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card2) {
			if (gameOver || animating) return;
			if ((slotBase3 == 2) && (sourceSlot == -1) && (boardCards[2] != -1)) {
				sourceSlot = 2;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 2) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 2;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card3) {
			if (gameOver || animating) return;
			if ((slotBase4 == 3) && (sourceSlot == -1) && (boardCards[3] != -1)) {
				sourceSlot = 3;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 3) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 3;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card4) {
			if (gameOver || animating) return;
			// Slots 4 to 6 are dealt face up, so they can be picked as a source whenever they hold
			// a card.
			if ((sourceSlot == -1) && (boardCards[4] != -1)) {
				sourceSlot = 4;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 4) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 4;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card5) {
			if (gameOver || animating) return;
			if ((sourceSlot == -1) && (boardCards[5] != -1)) {
				sourceSlot = 5;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 5) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 5;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card6) {
			if (gameOver || animating) return;
			if ((sourceSlot == -1) && (boardCards[6] != -1)) {
				sourceSlot = 6;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 6) || (targetSlot != -1)) {
				if ((sourceSlot != -1) && (targetSlot == -1)) {
					targetSlot = 6;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card7) {
			if (gameOver || animating) return;
			// Slots 7 to 10 stay inert while their column's base is below them, that is while the
			// card is still face down, and also when empty.
			if (slotBase1 > 7) return;
			if (boardCards[7] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 7;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 7) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 7;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card8) {
			if (gameOver || animating) return;
			if (slotBase2 > 8) return;
			if (boardCards[8] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 8;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 8) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 8;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card9) {
			if (gameOver || animating) return;
			if (slotBase3 > 9) return;
			if (boardCards[9] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 9;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 9) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 9;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card10) {
			if (gameOver || animating) return;
			if (slotBase4 > 10) return;
			if (boardCards[10] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 10;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 10) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 10;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card11) {
			if (gameOver || animating) return;
			// Slots 11 to 13 are face up from the deal and follow the same rules as onCardClick.
			if (boardCards[11] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 11;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 11) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 11;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card12) {
			if (gameOver || animating) return;
			if (boardCards[12] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 12;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 12) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 12;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
		} else if (id == Ids.card13) {
			if (gameOver || animating) return;
			if (boardCards[13] == -1) return;
			if (sourceSlot == -1) {// 新しい移動
				sourceSlot = 13;
				selectSource();
				evaluateMove();
				return;
			}
			if ((sourceSlot != 13) || (targetSlot != -1)) {
				if (targetSlot == -1) {
					targetSlot = 13;
					evaluateMove();
					return;
				}
				return;
			} else {
				tryAutoMove();
				return;
			}
			
		// 3段目以降のスロット（ID→スロット番号）
			
		} else {
			// Maps the remaining ids to slots 14 to 363, each slot number being the id's position
			// in cardViewIds.
			int slot;
			if (id == Ids.card14) {
				slot = 14;
			} else if (id == Ids.card15) {
				slot = 15;
			} else if (id == Ids.card16) {
				slot = 16;
			} else if (id == Ids.card17) {
				slot = 17;
			} else if (id == Ids.card18) {
				slot = 18;
			} else if (id == Ids.card19) {
				slot = 19;
			} else if (id == Ids.card20) {
				slot = 20;
			} else if (id == Ids.card21) {
				slot = 21;
			} else if (id == Ids.card22) {
				slot = 22;
			} else if (id == Ids.card23) {
				slot = 23;
			} else if (id == Ids.card24) {
				slot = 24;
			} else if (id == Ids.card25) {
				slot = 25;
			} else if (id == Ids.card26) {
				slot = 26;
			} else if (id == Ids.card27) {
				slot = 27;
			} else if (id == Ids.card28) {
				slot = 28;
			} else if (id == Ids.card29) {
				slot = 29;
			} else if (id == Ids.card30) {
				slot = 30;
			} else if (id == Ids.card31) {
				slot = 31;
			} else if (id == Ids.card32) {
				slot = 32;
			} else if (id == Ids.card33) {
				slot = 33;
			} else if (id == Ids.card34) {
				slot = 34;
			} else if (id == Ids.card35) {
				slot = 35;
			} else if (id == Ids.card36) {
				slot = 36;
			} else if (id == Ids.card37) {
				slot = 37;
			} else if (id == Ids.card38) {
				slot = 38;
			} else if (id == Ids.card39) {
				slot = 39;
			} else if (id == Ids.card40) {
				slot = 40;
			} else if (id == Ids.card41) {
				slot = 41;
			} else if (id == Ids.card42) {
				slot = 42;
			} else if (id == Ids.card43) {
				slot = 43;
			} else if (id == Ids.card44) {
				slot = 44;
			} else if (id == Ids.card45) {
				slot = 45;
			} else if (id == Ids.card46) {
				slot = 46;
			} else if (id == Ids.card47) {
				slot = 47;
			} else if (id == Ids.card48) {
				slot = 48;
			} else if (id == Ids.card49) {
				slot = 49;
			} else if (id == Ids.card50) {
				slot = 50;
			} else if (id == Ids.card51) {
				slot = 51;
			} else if (id == Ids.card52) {
				slot = 52;
			} else if (id == Ids.card53) {
				slot = 53;
			} else if (id == Ids.card54) {
				slot = 54;
			} else if (id == Ids.card55) {
				slot = 55;
			} else if (id == Ids.card56) {
				slot = 56;
			} else if (id == Ids.card57) {
				slot = 57;
			} else if (id == Ids.card58) {
				slot = 58;
			} else if (id == Ids.card59) {
				slot = 59;
			} else if (id == Ids.card60) {
				slot = 60;
			} else if (id == Ids.card61) {
				slot = 61;
			} else if (id == Ids.card62) {
				slot = 62;
			} else if (id == Ids.card63) {
				slot = 63;
			} else if (id == Ids.card64) {
				slot = 64;
			} else if (id == Ids.card65) {
				slot = 65;
			} else if (id == Ids.card66) {
				slot = 66;
			} else if (id == Ids.card67) {
				slot = 67;
			} else if (id == Ids.card68) {
				slot = 68;
			} else if (id == Ids.card69) {
				slot = 69;
			} else if (id == Ids.card70) {
				slot = 70;
			} else if (id == Ids.card71) {
				slot = 71;
			} else if (id == Ids.card72) {
				slot = 72;
			} else if (id == Ids.card73) {
				slot = 73;
			} else if (id == Ids.card74) {
				slot = 74;
			} else if (id == Ids.card75) {
				slot = 75;
			} else if (id == Ids.card76) {
				slot = 76;
			} else if (id == Ids.card77) {
				slot = 77;
			} else if (id == Ids.card78) {
				slot = 78;
			} else if (id == Ids.card79) {
				slot = 79;
			} else if (id == Ids.card80) {
				slot = 80;
			} else if (id == Ids.card81) {
				slot = 81;
			} else if (id == Ids.card82) {
				slot = 82;
			} else if (id == Ids.card83) {
				slot = 83;
			} else if (id == Ids.card84) {
				slot = 84;
			} else if (id == Ids.card85) {
				slot = 85;
			} else if (id == Ids.card86) {
				slot = 86;
			} else if (id == Ids.card87) {
				slot = 87;
			} else if (id == Ids.card88) {
				slot = 88;
			} else if (id == Ids.card89) {
				slot = 89;
			} else if (id == Ids.card90) {
				slot = 90;
			} else if (id == Ids.card91) {
				slot = 91;
			} else if (id == Ids.card92) {
				slot = 92;
			} else if (id == Ids.card93) {
				slot = 93;
			} else if (id == Ids.card94) {
				slot = 94;
			} else if (id == Ids.card95) {
				slot = 95;
			} else if (id == Ids.card96) {
				slot = 96;
			} else if (id == Ids.card97) {
				slot = 97;
			} else if (id == Ids.card98) {
				slot = 98;
			} else if (id == Ids.card99) {
				slot = 99;
			} else if (id == Ids.card100) {
				slot = 100;
			} else if (id == Ids.card101) {
				slot = 101;
			} else if (id == Ids.card102) {
				slot = 102;
			} else if (id == Ids.card103) {
				slot = 103;
			} else if (id == Ids.card104) {
				slot = 104;
			} else if (id == Ids.card105) {
				slot = 105;
			} else if (id == Ids.card106) {
				slot = 106;
			} else if (id == Ids.card107) {
				slot = 107;
			} else if (id == Ids.card108) {
				slot = 108;
			} else if (id == Ids.card109) {
				slot = 109;
			} else if (id == Ids.card110) {
				slot = 110;
			} else if (id == Ids.card111) {
				slot = 111;
			} else if (id == Ids.card112) {
				slot = 112;
			} else if (id == Ids.card113) {
				slot = 113;
			} else if (id == Ids.card114) {
				slot = 114;
			} else if (id == Ids.card115) {
				slot = 115;
			} else if (id == Ids.card116) {
				slot = 116;
			} else if (id == Ids.card117) {
				slot = 117;
			} else if (id == Ids.card118) {
				slot = 118;
			} else if (id == Ids.card119) {
				slot = 119;
			} else if (id == Ids.card120) {
				slot = 120;
			} else if (id == Ids.card121) {
				slot = 121;
			} else if (id == Ids.card122) {
				slot = 122;
			} else if (id == Ids.card123) {
				slot = 123;
			} else if (id == Ids.card124) {
				slot = 124;
			} else if (id == Ids.card125) {
				slot = 125;
			} else if (id == Ids.card126) {
				slot = 126;
			} else if (id == Ids.card127) {
				slot = 127;
			} else if (id == Ids.card128) {
				slot = 128;
			} else if (id == Ids.card129) {
				slot = 129;
			} else if (id == Ids.card130) {
				slot = 130;
			} else if (id == Ids.card131) {
				slot = 131;
			} else if (id == Ids.card132) {
				slot = 132;
			} else if (id == Ids.card133) {
				slot = 133;
			} else if (id == Ids.card134) {
				slot = 134;
			} else if (id == Ids.card135) {
				slot = 135;
			} else if (id == Ids.card136) {
				slot = 136;
			} else if (id == Ids.card137) {
				slot = 137;
			} else if (id == Ids.card138) {
				slot = 138;
			} else if (id == Ids.card139) {
				slot = 139;
			} else if (id == Ids.card140) {
				slot = 140;
			} else if (id == Ids.card141) {
				slot = 141;
			} else if (id == Ids.card142) {
				slot = 142;
			} else if (id == Ids.card143) {
				slot = 143;
			} else if (id == Ids.card144) {
				slot = 144;
			} else if (id == Ids.card145) {
				slot = 145;
			} else if (id == Ids.card146) {
				slot = 146;
			} else if (id == Ids.card147) {
				slot = 147;
			} else if (id == Ids.card148) {
				slot = 148;
			} else if (id == Ids.card149) {
				slot = 149;
			} else if (id == Ids.card150) {
				slot = 150;
			} else if (id == Ids.card151) {
				slot = 151;
			} else if (id == Ids.card152) {
				slot = 152;
			} else if (id == Ids.card153) {
				slot = 153;
			} else if (id == Ids.card154) {
				slot = 154;
			} else if (id == Ids.card155) {
				slot = 155;
			} else if (id == Ids.card156) {
				slot = 156;
			} else if (id == Ids.card157) {
				slot = 157;
			} else if (id == Ids.card158) {
				slot = 158;
			} else if (id == Ids.card159) {
				slot = 159;
			} else if (id == Ids.card160) {
				slot = 160;
			} else if (id == Ids.card161) {
				slot = 161;
			} else if (id == Ids.card162) {
				slot = 162;
			} else if (id == Ids.card163) {
				slot = 163;
			} else if (id == Ids.card164) {
				slot = 164;
			} else if (id == Ids.card165) {
				slot = 165;
			} else if (id == Ids.card166) {
				slot = 166;
			} else if (id == Ids.card167) {
				slot = 167;
			} else if (id == Ids.card168) {
				slot = 168;
			} else if (id == Ids.card169) {
				slot = 169;
			} else if (id == Ids.card170) {
				slot = 170;
			} else if (id == Ids.card171) {
				slot = 171;
			} else if (id == Ids.card172) {
				slot = 172;
			} else if (id == Ids.card173) {
				slot = 173;
			} else if (id == Ids.card174) {
				slot = 174;
			} else if (id == Ids.card175) {
				slot = 175;
			} else if (id == Ids.card176) {
				slot = 176;
			} else if (id == Ids.card177) {
				slot = 177;
			} else if (id == Ids.card178) {
				slot = 178;
			} else if (id == Ids.card179) {
				slot = 179;
			} else if (id == Ids.card180) {
				slot = 180;
			} else if (id == Ids.card181) {
				slot = 181;
			} else if (id == Ids.card182) {
				slot = 182;
			} else if (id == Ids.card183) {
				slot = 183;
			} else if (id == Ids.card184) {
				slot = 184;
			} else if (id == Ids.card185) {
				slot = 185;
			} else if (id == Ids.card186) {
				slot = 186;
			} else if (id == Ids.card187) {
				slot = 187;
			} else if (id == Ids.card188) {
				slot = 188;
			} else if (id == Ids.card189) {
				slot = 189;
			} else if (id == Ids.card190) {
				slot = 190;
			} else if (id == Ids.card191) {
				slot = 191;
			} else if (id == Ids.card192) {
				slot = 192;
			} else if (id == Ids.card193) {
				slot = 193;
			} else if (id == Ids.card194) {
				slot = 194;
			} else if (id == Ids.card195) {
				slot = 195;
			} else if (id == Ids.card196) {
				slot = 196;
			} else if (id == Ids.card197) {
				slot = 197;
			} else if (id == Ids.card198) {
				slot = 198;
			} else if (id == Ids.card199) {
				slot = 199;
			} else if (id == Ids.card200) {
				slot = 200;
			} else if (id == Ids.card201) {
				slot = 201;
			} else if (id == Ids.card202) {
				slot = 202;
			} else if (id == Ids.card203) {
				slot = 203;
			} else if (id == Ids.card204) {
				slot = 204;
			} else if (id == Ids.card205) {
				slot = 205;
			} else if (id == Ids.card206) {
				slot = 206;
			} else if (id == Ids.card207) {
				slot = 207;
			} else if (id == Ids.card208) {
				slot = 208;
			} else if (id == Ids.card209) {
				slot = 209;
			} else if (id == Ids.card210) {
				slot = 210;
			} else if (id == Ids.card211) {
				slot = 211;
			} else if (id == Ids.card212) {
				slot = 212;
			} else if (id == Ids.card213) {
				slot = 213;
			} else if (id == Ids.card214) {
				slot = 214;
			} else if (id == Ids.card215) {
				slot = 215;
			} else if (id == Ids.card216) {
				slot = 216;
			} else if (id == Ids.card217) {
				slot = 217;
			} else if (id == Ids.card218) {
				slot = 218;
			} else if (id == Ids.card219) {
				slot = 219;
			} else if (id == Ids.card220) {
				slot = 220;
			} else if (id == Ids.card221) {
				slot = 221;
			} else if (id == Ids.card222) {
				slot = 222;
			} else if (id == Ids.card223) {
				slot = 223;
			} else if (id == Ids.card224) {
				slot = 224;
			} else if (id == Ids.card225) {
				slot = 225;
			} else if (id == Ids.card226) {
				slot = 226;
			} else if (id == Ids.card227) {
				slot = 227;
			} else if (id == Ids.card228) {
				slot = 228;
			} else if (id == Ids.card229) {
				slot = 229;
			} else if (id == Ids.card230) {
				slot = 230;
			} else if (id == Ids.card231) {
				slot = 231;
			} else if (id == Ids.card232) {
				slot = 232;
			} else if (id == Ids.card233) {
				slot = 233;
			} else if (id == Ids.card234) {
				slot = 234;
			} else if (id == Ids.card235) {
				slot = 235;
			} else if (id == Ids.card236) {
				slot = 236;
			} else if (id == Ids.card237) {
				slot = 237;
			} else if (id == Ids.card238) {
				slot = 238;
			} else if (id == Ids.card239) {
				slot = 239;
			} else if (id == Ids.card240) {
				slot = 240;
			} else if (id == Ids.card241) {
				slot = 241;
			} else if (id == Ids.card242) {
				slot = 242;
			} else if (id == Ids.card243) {
				slot = 243;
			} else if (id == Ids.card244) {
				slot = 244;
			} else if (id == Ids.card245) {
				slot = 245;
			} else if (id == Ids.card246) {
				slot = 246;
			} else if (id == Ids.card247) {
				slot = 247;
			} else if (id == Ids.card248) {
				slot = 248;
			} else if (id == Ids.card249) {
				slot = 249;
			} else if (id == Ids.card250) {
				slot = 250;
			} else if (id == Ids.card251) {
				slot = 251;
			} else if (id == Ids.card252) {
				slot = 252;
			} else if (id == Ids.card253) {
				slot = 253;
			} else if (id == Ids.card254) {
				slot = 254;
			} else if (id == Ids.card255) {
				slot = 255;
			} else if (id == Ids.card256) {
				slot = 256;
			} else if (id == Ids.card257) {
				slot = 257;
			} else if (id == Ids.card258) {
				slot = 258;
			} else if (id == Ids.card259) {
				slot = 259;
			} else if (id == Ids.card260) {
				slot = 260;
			} else if (id == Ids.card261) {
				slot = 261;
			} else if (id == Ids.card262) {
				slot = 262;
			} else if (id == Ids.card263) {
				slot = 263;
			} else if (id == Ids.card264) {
				slot = 264;
			} else if (id == Ids.card265) {
				slot = 265;
			} else if (id == Ids.card266) {
				slot = 266;
			} else if (id == Ids.card267) {
				slot = 267;
			} else if (id == Ids.card268) {
				slot = 268;
			} else if (id == Ids.card269) {
				slot = 269;
			} else if (id == Ids.card270) {
				slot = 270;
			} else if (id == Ids.card271) {
				slot = 271;
			} else if (id == Ids.card272) {
				slot = 272;
			} else if (id == Ids.card273) {
				slot = 273;
			} else if (id == Ids.card274) {
				slot = 274;
			} else if (id == Ids.card275) {
				slot = 275;
			} else if (id == Ids.card276) {
				slot = 276;
			} else if (id == Ids.card277) {
				slot = 277;
			} else if (id == Ids.card278) {
				slot = 278;
			} else if (id == Ids.card279) {
				slot = 279;
			} else if (id == Ids.card280) {
				slot = 280;
			} else if (id == Ids.card281) {
				slot = 281;
			} else if (id == Ids.card282) {
				slot = 282;
			} else if (id == Ids.card283) {
				slot = 283;
			} else if (id == Ids.card284) {
				slot = 284;
			} else if (id == Ids.card285) {
				slot = 285;
			} else if (id == Ids.card286) {
				slot = 286;
			} else if (id == Ids.card287) {
				slot = 287;
			} else if (id == Ids.card288) {
				slot = 288;
			} else if (id == Ids.card289) {
				slot = 289;
			} else if (id == Ids.card290) {
				slot = 290;
			} else if (id == Ids.card291) {
				slot = 291;
			} else if (id == Ids.card292) {
				slot = 292;
			} else if (id == Ids.card293) {
				slot = 293;
			} else if (id == Ids.card294) {
				slot = 294;
			} else if (id == Ids.card295) {
				slot = 295;
			} else if (id == Ids.card296) {
				slot = 296;
			} else if (id == Ids.card297) {
				slot = 297;
			} else if (id == Ids.card298) {
				slot = 298;
			} else if (id == Ids.card299) {
				slot = 299;
			} else if (id == Ids.card300) {
				slot = 300;
			} else if (id == Ids.card301) {
				slot = 301;
			} else if (id == Ids.card302) {
				slot = 302;
			} else if (id == Ids.card303) {
				slot = 303;
			} else if (id == Ids.card304) {
				slot = 304;
			} else if (id == Ids.card305) {
				slot = 305;
			} else if (id == Ids.card306) {
				slot = 306;
			} else if (id == Ids.card307) {
				slot = 307;
			} else if (id == Ids.card308) {
				slot = 308;
			} else if (id == Ids.card309) {
				slot = 309;
			} else if (id == Ids.card310) {
				slot = 310;
			} else if (id == Ids.card311) {
				slot = 311;
			} else if (id == Ids.card312) {
				slot = 312;
			} else if (id == Ids.card313) {
				slot = 313;
			} else if (id == Ids.card314) {
				slot = 314;
			} else if (id == Ids.card315) {
				slot = 315;
			} else if (id == Ids.card316) {
				slot = 316;
			} else if (id == Ids.card317) {
				slot = 317;
			} else if (id == Ids.card318) {
				slot = 318;
			} else if (id == Ids.card319) {
				slot = 319;
			} else if (id == Ids.card320) {
				slot = 320;
			} else if (id == Ids.card321) {
				slot = 321;
			} else if (id == Ids.card322) {
				slot = 322;
			} else if (id == Ids.card323) {
				slot = 323;
			} else if (id == Ids.card324) {
				slot = 324;
			} else if (id == Ids.card325) {
				slot = 325;
			} else if (id == Ids.card326) {
				slot = 326;
			} else if (id == Ids.card327) {
				slot = 327;
			} else if (id == Ids.card328) {
				slot = 328;
			} else if (id == Ids.card329) {
				slot = 329;
			} else if (id == Ids.card330) {
				slot = 330;
			} else if (id == Ids.card331) {
				slot = 331;
			} else if (id == Ids.card332) {
				slot = 332;
			} else if (id == Ids.card333) {
				slot = 333;
			} else if (id == Ids.card334) {
				slot = 334;
			} else if (id == Ids.card335) {
				slot = 335;
			} else if (id == Ids.card336) {
				slot = 336;
			} else if (id == Ids.card337) {
				slot = 337;
			} else if (id == Ids.card338) {
				slot = 338;
			} else if (id == Ids.card339) {
				slot = 339;
			} else if (id == Ids.card340) {
				slot = 340;
			} else if (id == Ids.card341) {
				slot = 341;
			} else if (id == Ids.card342) {
				slot = 342;
			} else if (id == Ids.card343) {
				slot = 343;
			} else if (id == Ids.card344) {
				slot = 344;
			} else if (id == Ids.card345) {
				slot = 345;
			} else if (id == Ids.card346) {
				slot = 346;
			} else if (id == Ids.card347) {
				slot = 347;
			} else if (id == Ids.card348) {
				slot = 348;
			} else if (id == Ids.card349) {
				slot = 349;
			} else if (id == Ids.card350) {
				slot = 350;
			} else if (id == Ids.card351) {
				slot = 351;
			} else if (id == Ids.card352) {
				slot = 352;
			} else if (id == Ids.card353) {
				slot = 353;
			} else if (id == Ids.card354) {
				slot = 354;
			} else if (id == Ids.card355) {
				slot = 355;
			} else if (id == Ids.card356) {
				slot = 356;
			} else if (id == Ids.card357) {
				slot = 357;
			} else if (id == Ids.card358) {
				slot = 358;
			} else if (id == Ids.card359) {
				slot = 359;
			} else if (id == Ids.card360) {
				slot = 360;
			} else if (id == Ids.card361) {
				slot = 361;
			} else if (id == Ids.card362) {
				slot = 362;
			} else if (id == Ids.card363) {
				slot = 363;
			} else {
				return;  // 不明IDは無視
			}
			onCardClick(slot);
			return;
		}
	}
	
	/**
	 * Shows the menu layout with the title and buttons hidden, then asks for a consent update;
	 * both callbacks post checkConsentStatus, which reveals the menu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewsBound = false;
		// The ad counter and saving start fresh for this Activity instance.
		interstitialCount = 0;
		shouldPersist = false;
		setContentView(Layouts.menu);
		rootLayout = findViewById(Ids.root);
		titleImage = findViewById(Ids.titleImage);
		startButton = findViewById(Ids.playButton);
		infoButton = findViewById(Ids.infoButton);
		titleImage.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		infoButton.setVisibility(View.GONE);
		onStartScreen = true;
		dialogShown = false;
		inputEnabled = false;
		ConsentParams params = new ConsentParams.Builder().setTagged(false).build();
		consentManager = ConsentPlatform.getInfo(this);
		consentManager.requestUpdate(this, params, () -> onConsentUpdated(), error -> onConsentFailed(error));
	}
	
	/**
	 * Destroys the banner when one was created.
	 */
	@Override
	public void onDestroy() {
		if (!adsDisabled && bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Releases both sound pools, which onResume builds again, and dismisses any open dialog,
	 * nulling its builder so it can be opened later. The pending win dialog is also removed, so it
	 * does not appear after a pause.
	 */
	@Override
	public void onPause() {
		if (!adsDisabled && bannerAd != null) {
			bannerAd.pause();
		}
		if (winSoundPool != null) {
			winSoundPool.release();
		}
		if (clickSoundPool != null) {
			clickSoundPool.release();
		}
		if (exitDialogBuilder != null) {
			exitDialogBuilder = null;
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
			exitDialog = null;
		}
		if (resetDialogBuilder != null) {
			resetDialogBuilder = null;
		}
		if (resetDialog != null) {
			resetDialog.dismiss();
			resetDialog = null;
		}
		if (newGameDialogBuilder != null) {
			newGameDialogBuilder = null;
		}
		if (newGameDialog != null) {
			newGameDialog.dismiss();
			newGameDialog = null;
		}
		if (helpDialogBuilder != null) {
			helpDialogBuilder = null;
		}
		if (helpDialog != null) {
			helpDialog.dismiss();
			helpDialog = null;
		}
		handler.removeCallbacks(newGameRunnable);
		super.onPause();
	}
	
	/**
	 * Builds fresh single-stream sound pools and loads both sounds on every resume, matching their
	 * release in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!adsDisabled && bannerAd != null) {
			bannerAd.resume();
		}
		AudioAttributes audioAttributes1 = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		clickSoundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes1)
				.setMaxStreams(1)
				.build();

		AudioAttributes audioAttributes2 = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.build();
		winSoundPool = new SoundPool.Builder()
				.setAudioAttributes(audioAttributes2)
				.setMaxStreams(1)
				.build();

		clickSoundId = clickSoundPool.load(this, Sounds.move, 1);
		winSoundId = winSoundPool.load(this, Sounds.win, 1);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Records the root width once the window gains focus; layoutRunnable waits for this value
	 * before laying out the slots.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		screenWidth = findViewById(Ids.root).getWidth();
	}
}
