/*
 * Runs a portrait fruit-popping puzzle on AndEngine. Each board is a 7×5 grid loaded from a level
 * pack; tapping a fruit spends a turn and explodes it, and most fruit fire projectiles that
 * explode any fruit they hit. The activity first shows a splash scene, then loads textures, fonts
 * and sounds and builds the menu, pack-select, level-select, store and game scenes, switching
 * between them with setScene and the curScene, prevScene, packScene and levelScene fields. Each
 * frame, the game scene's update handler resolves collisions and detects the end of a round;
 * onGameOver then records unlocks and best scores through myDatabase and shows the win or lose
 * overlay. Lifecycle callbacks keep settings and the cherry-bomb count in the "gameSettings"
 * preferences, while OpenFeint, in-app billing and ad SDKs report scores, grant bombs and show ads
 * when the build is unlicensed.
 */
package com.quarilia.fruitsplosion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.Leadbolt.AdController;
import com.Leadbolt.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;

/**
 * Acts as the game activity and also receives Leadbolt ad-wall callbacks (AdListener) and
 * Millennial interstitial callbacks (MMAdListener), all handled by methods near the end of the
 * class.
 */
public class FruitsplosionActivity extends BaseGameActivity implements Scene.IOnSceneTouchListener, AdListener,
		MMAdView.MMAdListener
{
	/**
	 * Root view holding the render surface and, when unlicensed, the banner; engine-thread code
	 * also posts Toasts through it so they run on the UI thread.
	 */
	FrameLayout frameLayout;
	/**
	 * Stays null in the licensed layout, which is why showAd and hideAd check it before touching
	 * visibility.
	 */
	private AdView adView; //ADMOB

	//MMI
	private static final String TAG = "MMInterstitialAd";
	/**
	 * Static, so it outlives a recreated activity; loadResources builds it only while it is still
	 * null.
	 */
	static MMAdView interAdView = null;

	//LEADBOLT
	private AdController myController;

	/**
	 * Logical size of the camera in pixels; every position in this class uses these coordinates,
	 * and RatioResolutionPolicy scales them to the screen.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 720;

	// OPENFEINT KEYS
	static final String gameID = "YOUR_OPENFEINT_GAME_ID";
	static final String gameName = "Fruitsplosion";
	static final String gameKey = "YOUR_OPENFEINT_GAME_KEY";
	static final String gameSecret = "YOUR_OPENFEINT_GAME_SECRET";

	/**
	 * Set in onCreate from a package signature check; when true, onSetContentView adds no banner,
	 * initGameBoard fetches no interstitial and the store scene gets no pro-upgrade button.
	 */
	private boolean isLicensed = false;

	private Scene mGameScene;
	private Scene mSplashScene;
	private Scene mStoreScene;
	private Scene mLoggedInMenuScene;
	/**
	 * One scene per page of nine pack buttons, rebuilt by initLevelPackSelectMenu; packScene picks
	 * which page setScene shows.
	 */
	private ArrayList<Scene> mLevelPackSceneList = new ArrayList<Scene>();
	/**
	 * One scene per page of nine level buttons for the selected pack, rebuilt by
	 * initializeLevelSelectScene; levelScene picks the page.
	 */
	private ArrayList<Scene> mLevelSelectSceneList = new ArrayList<Scene>();
	/**
	 * GAME_SCENE when the store was opened from the in-game bomb popup, so Back and the store's
	 * back button return to the game; -1 otherwise, and setScene(GAME_SCENE) resets it.
	 */
	private int prevScene = -1;
	/**
	 * Index of the pack-select page to show, set when a pack is chosen so returning lands on the
	 * page holding that pack.
	 */
	private int packScene = 0;
	/**
	 * Index of the level-select page to show, reset to 0 when a pack is chosen and set from the
	 * level when one is played.
	 */
	private int levelScene = 0;

	/**
	 * Scene ids passed to setScene and kept in curScene; LOGIN_SCENE and MENU2_SCENE change no
	 * engine scene.
	 */
	private static final int LOGIN_SCENE = 0;
	private static final int MENU_SCENE = 1;
	private static final int MENU2_SCENE = 2;
	private static final int LEVEL_PACK_SELECT_SCENE = 3;
	private static final int LEVEL_SELECT_SCENE = 4;
	private static final int GAME_SCENE = 5;
	private static final int STORE_SCENE = 6;
	/**
	 * Starts at 0, which equals LOGIN_SCENE, so Back pressed before the first setScene call
	 * finishes the activity.
	 */
	private int curScene;

	/**
	 * Cell codes stored in playGrid as read from a Level; initGameBoard maps each to a texture and
	 * Fruit.explode to its effect.
	 */
	private static final int EMPTY = 0;
	private static final int APPLE = 1;
	private static final int BANANA = 2;
	private static final int STRAWBERRY = 3;
	private static final int PEAR = 4;
	private static final int CHERRY = 5;
	private static final int TOMATO = 6;
	/**
	 * A red apple takes three hits: red becomes orange, orange becomes a plain apple, and the
	 * apple finally bursts.
	 */
	private static final int RED_APPLE = 7;
	private static final int ORANGE_APPLE = 8;

	/**
	 * Drawn with the plain apple texture, but exploding it also queues one extra cherry bomb for
	 * the next level.
	 */
	private static final int APPLE_WITH_CHERRY = 9;

	/**
	 * Each grid cell is 88 px and a fruit 80 px, so a fruit sits 4 px inside its cell; five
	 * columns span 440 px of the 480 px width.
	 */
	private static final int TILE_SIZE = 88;
	private static final int FRUIT_SIZE = 80;
	private static final int ROWS = 7;
	private static final int COLS = 5;
	private static final int BUTTON_WIDTH = 250;

	/**
	 * Starting projectile speed in pixels per second; Bullet raises it by 1% every frame.
	 */
	private static final float BULLET_VELOCITY = 150;
	/**
	 * Used to centre a projectile on a fruit; the three projectile regions are 20 px squares
	 * stacked in a 20×60 atlas.
	 */
	private static final int BULLET_WIDTH = 20;

	/**
	 * Highest level number the database helpers scan in a pack; with the level id pack*100+level,
	 * level numbers must stay below 100 to keep ids distinct.
	 */
	private static final int NUM_LEVELS_PER_PACK = 27;

	/**
	 * 240, the horizontal centre used to place popup buttons.
	 */
	private static final int CAMERA_WIDTH_HALF = CAMERA_WIDTH / 2;
	/**
	 * Replaced by the current Level's grid in initGameBoard; Fruit.explode writes changed cells
	 * back into it by grid coordinates.
	 */
	private static int[][] playGrid = new int[ROWS][COLS];
	/**
	 * Gate for taps: a fruit tap clears it and the game handler sets it again only once no
	 * projectile is left, so one tap's chain ends before the next tap counts.
	 */
	static boolean pCanTouch = true;

	private BitmapTextureAtlas mMenuBackgroundTexture;
	private BitmapTextureAtlas mLevelSelectLockTexture;
	private BitmapTextureAtlas mSmallButtonsTexture;
	private BitmapTextureAtlas mPackSelectTexture;
	private BitmapTextureAtlas mExplosionTexture;
	private BitmapTextureAtlas mSplashBackgroundTexture;
	private BitmapTextureAtlas mBackgroundTexture;
	private BitmapTextureAtlas mBackgroundFodderTexture;
	private BitmapTextureAtlas mFruitsTexture;
	private BitmapTextureAtlas mBulletTexture;
	private BitmapTextureAtlas mPointTexture;
	private BitmapTextureAtlas mTutorialsTexture;
	private BitmapTextureAtlas mTutorials2Texture;
	private BitmapTextureAtlas mCongratulationsTexture;
	private BitmapTextureAtlas mBombCountTexture;
	private BitmapTextureAtlas mGOMenuButtonTexture;
	private BitmapTextureAtlas mGameOverTexture;
	private BitmapTextureAtlas mGOButtonsLargeTexture;
	private BitmapTextureAtlas mMenuButtonsTexture;

	private ITextureRegion mPackSelectTextureRegion;
	private ITextureRegion mPackSelectNextTextureRegion;
	private ITextureRegion mPackSelectPrevTextureRegion;
	private ITextureRegion mPackSelectLockTextureRegion;
	private ITextureRegion mPackCompletedTextureRegion;

	private ITextureRegion mLevelSelectLockedTextureRegion;
	private ITextureRegion mLevelSelectUnlockedTextureRegion;

	private ITextureRegion mMenuBackgroundTextureRegion;
	private ITextureRegion mMenuLevelPackBackgroundTextureRegion;
	private ITextureRegion mMenuLevelSelectBackgroundTextureRegion;
	private ITextureRegion mMenuMarketBackgroundTextureRegion;

	private ITextureRegion mMenuPlayButtonTextureRegion;
	private ITextureRegion mMenuStoreButtonTextureRegion;
	private ITextureRegion mMenuAchievementsButtonTextureRegion;
	private ITextureRegion mMenuBuyNowButtonTextureRegion;
	private ITextureRegion mMenuEarnFreeButtonTextureRegion;
	private ITextureRegion mMenuProUpgradeButtonTextureRegion;
	private ITextureRegion mMenuUseBombButtonTextureRegion;
	private ITextureRegion mMenuCancelButtonTextureRegion;
	private ITextureRegion mMenuLeaderboardsButtonTextureRegion;

	private ITextureRegion mOpenFeintSmallTextureRegion;
	private ITextureRegion mFacebookSmallTextureRegion;

	private ITextureRegion mFruitCherryTextureRegion;
	private ITextureRegion mFruitAppleTextureRegion;
	private ITextureRegion mFruitPearTextureRegion;
	private ITextureRegion mFruitBananaTextureRegion;
	private ITextureRegion mFruitStrawberryTextureRegion;
	private ITextureRegion mFruitTomatoTextureRegion;
	private ITextureRegion mFruitRedAppleTextureRegion;
	private ITextureRegion mFruitOrangeAppleTextureRegion;
	private ITextureRegion mExplosionTextureRegion;
	private ITextureRegion mSplashBackgroundTextureRegion;
	private ITextureRegion mBackgroundTextureRegion;
	private ITextureRegion mBackgroundFodder1TextureRegion;
	private ITextureRegion mBackgroundFodder2TextureRegion;
	private ITextureRegion mAppleBulletTextureRegion;
	private ITextureRegion mBananaBulletTextureRegion;
	private ITextureRegion mPearBulletTextureRegion;

	private ITextureRegion mTutorial1TextureRegion;
	private ITextureRegion mTutorial2TextureRegion;
	private ITextureRegion mTutorial3TextureRegion;
	private ITextureRegion mTutorial4TextureRegion;
	private ITextureRegion mTutorial5TextureRegion;
	private ITextureRegion mTutorialMarketTextureRegion;
	private ITextureRegion mGOMenuButtonRetryTextureRegion;
	private ITextureRegion mGOButtonRetryLargeTextureRegion;
	private ITextureRegion mGOButtonNextLargeTextureRegion;
	private ITextureRegion mGOButtonMenuLargeTextureRegion;
	private ITextureRegion mLevelPackCompleteTextureRegion;

	private ITextureRegion mBombCountTextureRegion;

	private ITextureRegion mGameOverWinTextureRegion;
	private ITextureRegion mGameOverLoseTextureRegion;

	private ITextureRegion mPoint10YellowTextureRegion;
	private ITextureRegion mPoint25YellowTextureRegion;
	private ITextureRegion mPoint50YellowTextureRegion;
	private ITextureRegion mPoint100YellowTextureRegion;
	private ITextureRegion mPoint250YellowTextureRegion;
	private ITextureRegion mPoint500YellowTextureRegion;
	private ITextureRegion mPoint1000YellowTextureRegion;

	private ITextureRegion mPoint10GreenTextureRegion;
	private ITextureRegion mPoint25GreenTextureRegion;
	private ITextureRegion mPoint50GreenTextureRegion;
	private ITextureRegion mPoint100GreenTextureRegion;
	private ITextureRegion mPoint250GreenTextureRegion;
	private ITextureRegion mPoint500GreenTextureRegion;
	private ITextureRegion mPoint1000GreenTextureRegion;
	
	private ITextureRegion mPoint100RedTextureRegion;

	private Text mScoreText;
	private Text mTurnsText;
	private Text mBombText;
	private Sound mDingSound;
	private Sound mSquishSound;
	private Music mBGMusic;
	private Font mFontHandyCandyWhite32;
	private Font mFontBadaBlue48;
	private Font mFontBadaRed48;
	private Font mFontBadaWhite48;
	private Font mFontBadaWhite40;
	private Font mFontBadaWhite30;
	private Font mFontBadaRed30;

	/**
	 * Bombs owned; restored from preferences in onCreateGame, saved in onPause, and raised by
	 * purchases and the ad wall.
	 */
	private int numCherryBombs = 0;
	private int numTurnsLeft = 0;
	/**
	 * Level count of the current pack, read by the Next button to decide between the next level
	 * and the pack-complete screen.
	 */
	private int numLevelsInPack = 0;
	/**
	 * Bombs earned this round from apple-with-cherry fruit; added to numCherryBombs only when Next
	 * is pressed, and zeroed when the game-over overlay is cleared.
	 */
	private int numCherryBombsToAdd = 0;
	/**
	 * Pack name as a string, taken from the level file name (for example "01"); parsed with
	 * Integer.parseInt wherever a pack number is needed.
	 */
	private String selectedLevelPack = "1";
	private int selectedLevel = 1;
	private boolean playSFX = true;
	private boolean playMusic = true;
	/**
	 * Points scored this round; initGameBoard zeroes it and onGameOver adds the turn bonus.
	 */
	int pScore = 0;
	/**
	 * Latched true once onGameOver runs, so the handler neither reruns it nor moves projectiles
	 * until clearGameOver resets it.
	 */
	private boolean gameOver = false;
	/**
	 * Set by retry, next and level buttons; the game handler consumes it on its next frame to
	 * remove the overlay and reopen play.
	 */
	private boolean clearGameOver = false;
	/**
	 * Projectiles in flight; an empty list is what lets the player tap again and what allows the
	 * round to end.
	 */
	private ArrayList<Bullet> bulletList = new ArrayList<Bullet>();
	/**
	 * Fruits on the board; Fruit.remove takes each out, and an empty list at round end means the
	 * player won.
	 */
	private ArrayList<Fruit> fruitList = new ArrayList<Fruit>();
	private ArrayList<PointSprite> pointSpriteList = new ArrayList<PointSprite>();
	private ArrayList<ExplosionSprite> explosionSpriteList = new ArrayList<ExplosionSprite>();
	private ArrayList<Sprite> mGameOverSpriteList = new ArrayList<Sprite>();
	private ArrayList<Text> mGameOverTextList = new ArrayList<Text>();
	/**
	 * The sprites of the low-on-cherries popup currently shown; Back and removeGameSprites use it
	 * to close the popup.
	 */
	private ArrayList<Sprite> mPopupSpriteList = new ArrayList<Sprite>();
	/**
	 * Tutorial overlay of the current board or null; kept so removeGameSprites can drop it if the
	 * round ends before it is dismissed.
	 */
	private Sprite mTutorialSprite;
	private ArrayList<Sprite> mPackCompleteSpriteList = new ArrayList<Sprite>();
	private ArrayList<Text> mPackCompleteTextList = new ArrayList<Text>();
	/**
	 * Every pack and arrow button on the pack-select pages, so initLevelPackSelectMenu can detach
	 * them before rebuilding.
	 */
	private ArrayList<PackButton> mPackSelectButtonList = new ArrayList<PackButton>();

	private AbstractBillingObserver mBillingObserver;

	/**
	 * Read from the "firstLoad" preference in onCreate and saved back in onPause, so the
	 * first-launch score submission runs once.
	 */
	private boolean firstLoadAfterPatch;
	private boolean firstAdWallLoad = true;

	private ProgressDialog pd;

	/**
	 * Update handler of the game scene: each frame it clears a pending overlay, reopens taps,
	 * checks for the end of the round, tests projectiles against fruit and refreshes the score,
	 * turns and bomb texts.
	 */
	private IUpdateHandler gameHandler = new IUpdateHandler()
	{
		@Override
		public void reset() {}

		@Override
		public void onUpdate(final float pSecondsElapsed)
		{
			// Handled before the game-over check so a freshly built board, which already has
			// fruit, starts a new round instead of ending at once.
			if (clearGameOver)
			{
				numCherryBombsToAdd = 0;
				removeGameOverSprites();
				gameOver = false;
				clearGameOver = false;
			}
			// Taps are reopened only when no projectile is left, so a chain reaction finishes
			// before another turn can start.
			if (bulletList.isEmpty())
			{
				pCanTouch = true;
			}
			// The round ends when the board is empty with no projectiles, or when turns are gone
			// and the last projectiles have landed; for example, the final tap at 0 turns can
			// still clear the board through its chain, giving a win.
			if (!gameOver && ((fruitList.isEmpty() && bulletList.isEmpty()) || (bulletList.isEmpty() && numTurnsLeft == 0)))
			{
				gameOver = true;
				onGameOver(false);
			}
			if (!gameOver)
			{
				for (int b = 0; b < bulletList.size(); b++)
				{
					Bullet tempBullet = bulletList.get(b);
					float xLoc = tempBullet.getX();
					float yLoc = tempBullet.getY();
					// A projectile whose box lies wholly outside the 480×720 camera is removed
					// here instead of being tested against fruit.
					if (!(tempBullet.getWidth() + xLoc < 0 || xLoc > CAMERA_WIDTH || tempBullet.getHeight() + yLoc < 0 || yLoc > CAMERA_HEIGHT))
					{
						for (int f = 0; f < fruitList.size(); f++)
						{
							Fruit tempFruit = fruitList.get(f);
							// Cheap distance check between top-left corners before the exact
							// collidesWith test; an 80 px fruit gives a 112 px radius.
							if (MathUtils.distance(tempBullet.getX(), tempBullet.getY(), tempFruit.getX(), tempFruit.getY()) <= tempFruit
									.getWidth() * 1.4)
							{
								if (tempBullet.collidesWith(tempFruit))
								{
									// The projectile is used up by the first fruit it hits; break
									// stops it from also hitting fruit later in the list.
									tempBullet.remove();
									tempFruit.explode();
									break;
								}
							}
						}
					}
					else
					{
						tempBullet.remove();
					}
				}
				// Six-digit zero-padded score, for example 250 shows as "000250".
				mScoreText.setText(String.format("%06d", pScore));
				mTurnsText.setText(String.format("%d", numTurnsLeft));
				mBombText.setText(String.format("%d", numCherryBombs));
			}
		}
	};

	/**
	 * Builds the view tree by hand so a banner can be laid over the render surface; both branches
	 * put the surface in a full-screen FrameLayout.
	 */
	@Override
	protected void onSetContentView()
	{
		if (isLicensed)
		{
			this.frameLayout = new FrameLayout(this);
			final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			this.mRenderSurfaceView = new RenderSurfaceView(this);
			this.mRenderSurfaceView.setRenderer(this.mEngine, this);
			final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
					super.createSurfaceViewLayoutParams());
			this.frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
			this.setContentView(this.frameLayout, frameLayoutLayoutParams);
		}
		else
		{
			this.frameLayout = new FrameLayout(this);
			final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			// Banner ad whose unit id comes from the admob_id string resource.
			this.adView = new AdView(this, AdSize.BANNER, getString(R.string.admob_id));
			adView.refreshDrawableState();
			// The banner wraps its content and is pinned to the bottom centre of the screen.
			final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			final AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
			this.mRenderSurfaceView = new RenderSurfaceView(this);
			this.mRenderSurfaceView.setRenderer(this.mEngine, this);
			final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
					super.createSurfaceViewLayoutParams());
			this.frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
			// Added after the render surface, so the banner is drawn over the game.
			this.frameLayout.addView(this.adView, adViewLayoutParams);
			this.setContentView(this.frameLayout, frameLayoutLayoutParams);
		}
	}

	/**
	 * Fixed portrait orientation with a ratio policy, so the 2:3 camera keeps its shape on any
	 * screen; music and sound support must be enabled here before MusicFactory and SoundFactory
	 * can be used.
	 */
	@Override
	public EngineOptions onCreateEngineOptions()
	{
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		final EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
				CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);

		return engineOptions;
	}

	/**
	 * Loads only the splash image so the first frame appears quickly; everything else is loaded
	 * later by loadResources from onPopulateScene.
	 */
	@Override
	public void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// A 960×720 atlas holding the splash image at its origin.
		this.mSplashBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 960, 720, TextureOptions.BILINEAR);
		this.mSplashBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSplashBackgroundTexture,
				this, "splash_background.png", 0, 0);
		this.mSplashBackgroundTexture.load();

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Shows the splash scene first; the real scenes do not exist yet, so the banner is hidden
	 * until setScene shows it for the menu.
	 */
	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception
	{
		// Logs the frame rate while the engine runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mSplashScene = new Scene();
		this.mSplashScene.setBackgroundEnabled(false);
		final Sprite background = new Sprite(0, 0, this.mSplashBackgroundTextureRegion, this.getVertexBufferObjectManager());
		this.mSplashScene.attachChild(background);

		hideAd();

		pOnCreateSceneCallback.onCreateSceneFinished(this.mSplashScene);
	}

	/**
	 * Defers the heavy loading to a one-shot timer so the splash is drawn before the engine stalls
	 * on loading.
	 */
	@Override
	public void onPopulateScene(final Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception
	{
		this.mEngine.registerUpdateHandler(new TimerHandler(0.01f, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// Unregistering inside the callback makes the 0.01 s timer fire once.
				FruitsplosionActivity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
				// Load all resources
				FruitsplosionActivity.this.loadResources();
				// Scenes must be built after resources, because their sprites use the texture
				// regions and fonts loaded by loadResources.
				FruitsplosionActivity.this.loadScenes();
				FruitsplosionActivity.this.setScene(MENU_SCENE);
				// The splash sprite is detached and its region reference dropped once the menu is
				// showing.
				FruitsplosionActivity.this.mSplashScene.detachChildren();
				mSplashBackgroundTextureRegion = null;
				System.gc();
			}
		}));

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Creates the looping background music, and the texture atlases and fonts unless they already
	 * exist, then the sounds and ad controllers; it runs on the engine thread from the splash
	 * timer.
	 */
	private void loadResources()
	{
		Log.i("FRUITSPLOSION", "IN LOAD RESOURCES");
		MusicFactory.setAssetBasePath("sfx/");
		try
		{
			// Music loops at 75% volume; if the asset fails to load, the exception is only logged.
			this.mBGMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "wgs35.wav");
			this.mBGMusic.setLooping(true);
			this.mBGMusic.setVolume(0.75f);
		}
		catch (final IOException e)
		{
			Debug.e(e);
		}
		// playMusic comes from preferences read in onCreateGame.
		if (playMusic)
		{
			this.mBGMusic.play();
		}

		// Atlases and fonts are built only while mPackSelectTexture is null, so a second call
		// reuses them; sounds and the ad controller are created on each call.
		if (mPackSelectTexture == null)
		{
			Log.i("FRUITSPLOSION", "Texture was null, loading textures!");
			// Five 125 px regions side by side fill the 625×125 atlas: pack, next arrow, previous
			// arrow, locked and completed.
			mPackSelectTexture = new BitmapTextureAtlas(this.getTextureManager(), 625, 125, TextureOptions.BILINEAR);
			mPackSelectTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPackSelectTexture, this,
					"menus/packselect.png", 0, 0);
			mPackSelectNextTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPackSelectTexture, this,
					"menus/arrow_next.png", 125, 0);
			mPackSelectPrevTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPackSelectTexture, this,
					"menus/arrow_prev.png", 250, 0);
			mPackSelectLockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPackSelectTexture, this,
					"menus/packlocked.png", 375, 0);
			mPackCompletedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPackSelectTexture, this,
					"menus/pack_completed.png", 500, 0);
			mPackSelectTexture.load();

			// Locked and unlocked level tiles, 125 px each.
			mLevelSelectLockTexture = new BitmapTextureAtlas(this.getTextureManager(), 250, 125, TextureOptions.BILINEAR);
			mLevelSelectLockedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelSelectLockTexture, this,
					"menus/levellocked.png", 0, 0);
			mLevelSelectUnlockedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLevelSelectLockTexture, this,
					"menus/levelunlocked.png", 125, 0);
			mLevelSelectLockTexture.load();

			// Four 480×720 backgrounds side by side fill the 1920 px width: main menu, pack
			// select, level select and store.
			mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1920, 720, TextureOptions.BILINEAR);
			mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuBackgroundTexture, this,
					"menus/menubackground.png", 0, 0);
			mMenuLevelPackBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuBackgroundTexture,
					this, "menus/level_pack_select_background.png", 480, 0);
			mMenuLevelSelectBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuBackgroundTexture,
					this, "menus/level_select_background.png", 960, 0);
			mMenuMarketBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuBackgroundTexture, this,
					"menus/market_background.png", 1440, 0);
			mMenuBackgroundTexture.load();

			// Nine buttons stacked 100 px apart in a 250×900 atlas.
			mMenuButtonsTexture = new BitmapTextureAtlas(this.getTextureManager(), 250, 900, TextureOptions.BILINEAR);
			mMenuPlayButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/playbutton.png", 0, 0);
			mMenuStoreButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/storebutton.png", 0, 100);
			mMenuAchievementsButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/achbutton.png", 0, 200);
			mMenuBuyNowButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/buynowbutton.png", 0, 300);
			mMenuEarnFreeButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/earnfreebutton.png", 0, 400);
			mMenuProUpgradeButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/proupgradebutton.png", 0, 500);
			mMenuUseBombButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/btnusebomb.png", 0, 600);
			mMenuCancelButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/btncancel.png", 0, 700);
			mMenuLeaderboardsButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMenuButtonsTexture, this,
					"menus/btnleaderboards.png", 0, 800);
			mMenuButtonsTexture.load();

			// Two 100 px small buttons side by side.
			mSmallButtonsTexture = new BitmapTextureAtlas(this.getTextureManager(), 200, 125, TextureOptions.BILINEAR);
			mOpenFeintSmallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSmallButtonsTexture, this,
					"menus/btn_of2.png", 0, 0);
			mFacebookSmallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSmallButtonsTexture, this,
					"menus/btn_fb2.png", 100, 0);
			mSmallButtonsTexture.load();

			mBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 480, 720, TextureOptions.BILINEAR);
			mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackgroundTexture, this,
					"bluebackground.png", 0, 0);
			mBackgroundTexture.load();

			// Eight 80 px fruit side by side make 640 px; the order here has no tie to the numeric
			// cell codes.
			mFruitsTexture = new BitmapTextureAtlas(this.getTextureManager(), 640, 80, TextureOptions.BILINEAR);
			mFruitCherryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this, "cherry01.png", 0,
					0);
			mFruitAppleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this, "apple01.png", 80,
					0);
			mFruitPearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this, "pear01.png", 160,
					0);
			mFruitBananaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this, "banana01.png",
					240, 0);
			mFruitStrawberryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this,
					"strawberry01.png", 320, 0);
			mFruitTomatoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this, "tomato01.png",
					400, 0);
			mFruitRedAppleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this,
					"redapple2.png", 480, 0);
			mFruitOrangeAppleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFruitsTexture, this,
					"orangeapple.png", 560, 0);
			mFruitsTexture.load();

			// Three 20 px projectile images stacked vertically.
			mBulletTexture = new BitmapTextureAtlas(this.getTextureManager(), 20, 60, TextureOptions.BILINEAR);
			mAppleBulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBulletTexture, this, "applebullet.png",
					0, 0);
			mBananaBulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBulletTexture, this,
					"bananabullet.png", 0, 20);
			mPearBulletTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBulletTexture, this, "pearbullet.png",
					0, 40);
			mBulletTexture.load();

			// Fifteen point labels placed 100 px apart in a 1500×35 strip: seven yellow, seven
			// green and one red.
			mPointTexture = new BitmapTextureAtlas(this.getTextureManager(), 1500, 35, TextureOptions.BILINEAR);
			mPoint10YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point10yellow.png", 0, 0);
			mPoint25YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point25yellow.png", 100, 0);
			mPoint50YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point50yellow.png", 200, 0);
			mPoint100YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point100yellow.png", 300, 0);
			mPoint250YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point250yellow.png", 400, 0);
			mPoint500YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point500yellow.png", 500, 0);
			mPoint1000YellowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point1000yellow.png", 600, 0);

			mPoint10GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point10green.png", 700, 0);
			mPoint25GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point25green.png", 800, 0);
			mPoint50GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point50green.png", 900, 0);
			mPoint100GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point100green.png", 1000, 0);
			mPoint250GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point250green.png", 1100, 0);
			mPoint500GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point500green.png", 1200, 0);
			mPoint1000GreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point1000green.png", 1300, 0);

			mPoint100RedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPointTexture, this,
					"points/point100red.png", 1400, 0);
			mPointTexture.load();

			// Single 80×80 flash drawn where a fruit bursts.
			mExplosionTexture = new BitmapTextureAtlas(this.getTextureManager(), 80, 80, TextureOptions.BILINEAR);
			mExplosionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mExplosionTexture, this, "explosion.png",
					0, 0);
			mExplosionTexture.load();

			// Three full-screen tutorial panels side by side; the second atlas holds the other two
			// tutorials and the low-on-cherries popup.
			mTutorialsTexture = new BitmapTextureAtlas(this.getTextureManager(), 480 * 3, 720, TextureOptions.BILINEAR);
			mTutorial1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorialsTexture, this,
					"tutorials/tutorial1.png", 0, 0);
			mTutorial2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorialsTexture, this,
					"tutorials/tutorial_apples.png", 480, 0);
			mTutorial3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorialsTexture, this,
					"tutorials/tutorial_cherry.png", 480 * 2, 0);
			mTutorialsTexture.load();

			mTutorials2Texture = new BitmapTextureAtlas(this.getTextureManager(), 480 * 3, 720, TextureOptions.BILINEAR);
			mTutorial4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorials2Texture, this,
					"tutorials/tutorial_banana.png", 0, 0);
			mTutorial5TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorials2Texture, this,
					"tutorials/tutorial_tomato.png", 480, 0);
			mTutorialMarketTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorials2Texture, this,
					"tutorials/low_on_cherries.png", 480 * 2, 0);
			mTutorials2Texture.load();

			// Full-screen pack-complete image.
			mCongratulationsTexture = new BitmapTextureAtlas(this.getTextureManager(), 480, 720, TextureOptions.BILINEAR);
			mLevelPackCompleteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCongratulationsTexture, this,
					"level_pack_complete.png", 0, 0);
			mCongratulationsTexture.load();

			mBombCountTexture = new BitmapTextureAtlas(this.getTextureManager(), 110, 60, TextureOptions.BILINEAR);
			mBombCountTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBombCountTexture, this,
					"cherry_bomb_count.png", 0, 0);
			mBombCountTexture.load();

			// Win and lose overlays, each full-screen, side by side.
			mGameOverTexture = new BitmapTextureAtlas(this.getTextureManager(), 480 * 2, 720, TextureOptions.BILINEAR);
			mGameOverWinTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGameOverTexture, this,
					"gameoverwin.png", 0, 0);
			mGameOverLoseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGameOverTexture, this,
					"gameoverlose.png", 480, 0);
			mGameOverTexture.load();

			// The in-game restart button image sits at y=100 of this 50×150 atlas.
			mGOMenuButtonTexture = new BitmapTextureAtlas(this.getTextureManager(), 50, 150, TextureOptions.BILINEAR);
			mGOMenuButtonRetryTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGOMenuButtonTexture, this,
					"btnback.png", 0, 100);
			mGOMenuButtonTexture.load();

			// Menu, next and retry buttons of the game-over screen, 125 px each.
			mGOButtonsLargeTexture = new BitmapTextureAtlas(this.getTextureManager(), 375, 125, TextureOptions.BILINEAR);
			mGOButtonMenuLargeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGOButtonsLargeTexture, this,
					"menus/go_menu_large.png", 0, 0);
			mGOButtonNextLargeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGOButtonsLargeTexture, this,
					"menus/go_next_large.png", 125, 0);
			mGOButtonRetryLargeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mGOButtonsLargeTexture, this,
					"menus/go_retry_large.png", 250, 0);
			mGOButtonsLargeTexture.load();

			// Each font uses a 256×256 glyph atlas with antialiasing, one size and colour per Font
			// object.
			this.mFontHandyCandyWhite32 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/HandyCandy.ttf"), 32, true, Color.WHITE);
			this.mFontHandyCandyWhite32.load();

			this.mFontBadaBlue48 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/BADA.TTF"), 48, true, Color.BLUE);
			this.mFontBadaBlue48.load();

			this.mFontBadaRed48 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/BADA.TTF"), 48, true, Color.RED);
			this.mFontBadaRed48.load();

			this.mFontBadaWhite48 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/BADA.TTF"), 48, true, Color.WHITE);
			this.mFontBadaWhite48.load();

			this.mFontBadaWhite30 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/BADA.TTF"), 30, true, Color.WHITE);
			this.mFontBadaWhite30.load();

			this.mFontBadaRed30 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/BADA.TTF"), 30, true, Color.RED);
			this.mFontBadaRed30.load();

			this.mFontBadaWhite40 = FontFactory.create(this.getFontManager(), this.getTextureManager(), 256, 256,
					Typeface.createFromAsset(this.getAssets(), "fonts/BADA.TTF"), 40, true, Color.WHITE);
			this.mFontBadaWhite40.load();
		}

		// Short effects: ding for bursting fruit and squish for apples that change colour.
		SoundFactory.setAssetBasePath("sfx/");
		try
		{
			this.mDingSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "ding.mp3");
			this.mSquishSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "squash3.mp3");
		}
		catch (final IOException e)
		{
			Debug.e(e);
		}

		//LEADBOLT SETTINGS
		myController = new AdController(this, getString(R.string.leadbolt_adwall_id), this);

		// MMI
		if (interAdView == null)
		{
			// Interstitial created once and kept in the static field; this activity receives its
			// callbacks.
			interAdView = new MMAdView(this, getString(R.string.mm_interstitial_id), "MMFullScreenAdTransition", 30, null);
			interAdView.setId(1897808289);
			interAdView.setListener(this);
		}

		// Dismisses the progress dialog if one is showing when loading ends.
		if (pd != null)
		{
			pd.dismiss();
		}
	}

	/**
	 * Builds the game scene with its HUD and first board, the main menu, the pack-select pages and
	 * the store; it must run after loadResources.
	 */
	private void loadScenes()
	{
		// Main gameplay scene
		this.mGameScene = new Scene();
		this.mGameScene.setBackgroundEnabled(false);
		// Binding on action down keeps later move and up events with the sprite that was touched
		// first.
		this.mGameScene.setTouchAreaBindingOnActionDownEnabled(true);

		final Sprite background = new Sprite(0, 0, this.mBackgroundTextureRegion, this.getVertexBufferObjectManager());
		this.mGameScene.attachChild(background);

		// Created at the right edge, then moved to (130, 5) next to the score label in the
		// background image.
		this.mScoreText = new Text(CAMERA_WIDTH, 5, this.mFontBadaWhite40, "000000", new Text.TextOptions(HorizontalAlign.RIGHT),
				this.getVertexBufferObjectManager());
		this.mScoreText.setPosition(130, 5);

		this.mTurnsText = new Text(95, 48, this.mFontBadaWhite30, "000", new Text.TextOptions(HorizontalAlign.LEFT),
				this.getVertexBufferObjectManager());

		this.mGameScene.attachChild(this.mScoreText);
		this.mGameScene.attachChild(this.mTurnsText);
		// Fills the game scene with the default pack and level so it is complete before any level
		// is chosen.
		initGameBoard(selectedLevelPack, selectedLevel);

		// Bomb counter doubling as a button: with more than three bombs it fires at once, with one
		// to three it shows a popup with store, use-bomb and cancel, and with none a popup with
		// store and cancel only; for example, 2 bombs give the three-button popup.
		Sprite cherryBombs = new Sprite(365, 10, this.mBombCountTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown() && pCanTouch)
				{
					if (numCherryBombs > 3)
					{
						useCherryBomb();
					}
					else if (numCherryBombs != 0)
					{
						// Fruit stop taking taps while the popup is up so a stray tap cannot spend
						// a turn behind it.
						unregisterTouchFruits();
						Sprite lowOnCherries = new Sprite(0, 0, mTutorialMarketTextureRegion, getVertexBufferObjectManager());
						mGameScene.attachChild(lowOnCherries);

						Sprite marketButton = new Sprite(0, 0, mMenuStoreButtonTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
									final float pTouchAreaLocalY)
							{
								if (pSceneTouchEvent.isActionDown())
								{
									removePopupSprites();
									// Remembered so leaving the store returns to this round
									// instead of the menu.
									prevScene = GAME_SCENE;
									setScene(STORE_SCENE);
								}
								return true;
							}
						};
						marketButton.setScale(.6f);
						// getWidth is the unscaled 250 px, so x = 240 − 125 = 115 and the 0.6
						// scale shrinks the button around its centre; the next two buttons reuse
						// this width to share the column.
						marketButton.setPosition(CAMERA_WIDTH_HALF - marketButton.getWidth() / 2, 385);
						mGameScene.attachChild(marketButton);
						mGameScene.registerTouchArea(marketButton);

						Sprite useBombButton = new Sprite(0, 0, mMenuUseBombButtonTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
							{
								if (pSceneTouchEvent.isActionDown())
								{
									removePopupSprites();
									useCherryBomb();
								}
								return true;
							}
						};
						useBombButton.setScale(.6f);
						useBombButton.setPosition(CAMERA_WIDTH_HALF - marketButton.getWidth() / 2, 465);
						mGameScene.attachChild(useBombButton);
						mGameScene.registerTouchArea(useBombButton);

						Sprite cancelButton = new Sprite(0, 0, mMenuCancelButtonTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
							{
								if (pSceneTouchEvent.isActionDown())
								{
									removePopupSprites();
								}
								return true;
							}
						};
						cancelButton.setScale(.6f);
						cancelButton.setPosition(CAMERA_WIDTH_HALF - marketButton.getWidth() / 2, 545);
						mGameScene.attachChild(cancelButton);
						mGameScene.registerTouchArea(cancelButton);

						// Recorded so detachPopupSprites, Back and removeGameSprites can take the
						// popup down.
						mPopupSpriteList.add(lowOnCherries);
						mPopupSpriteList.add(marketButton);
						mPopupSpriteList.add(useBombButton);
						mPopupSpriteList.add(cancelButton);
					}
					else
					{
						unregisterTouchFruits();
						Sprite lowOnCherries = new Sprite(0, 0, mTutorialMarketTextureRegion, getVertexBufferObjectManager());
						mGameScene.attachChild(lowOnCherries);

						Sprite marketButton = new Sprite(0, 0, mMenuStoreButtonTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
									final float pTouchAreaLocalY)
							{
								if (pSceneTouchEvent.isActionDown())
								{
									removePopupSprites();
									prevScene = GAME_SCENE;
									setScene(STORE_SCENE);
								}
								return true;
							}
						};
						// The two-button popup uses a 0.75 scale and wider spacing than the
						// three-button one.
						marketButton.setScale(.75f);
						marketButton.setPosition(CAMERA_WIDTH_HALF - marketButton.getWidth() / 2, 420);
						mGameScene.attachChild(marketButton);
						mGameScene.registerTouchArea(marketButton);

						Sprite cancelButton = new Sprite(0, 0, mMenuCancelButtonTextureRegion, getVertexBufferObjectManager())
						{
							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
							{
								if (pSceneTouchEvent.isActionDown())
								{
									removePopupSprites();
								}
								return true;
							}
						};
						cancelButton.setScale(.75f);
						cancelButton.setPosition(CAMERA_WIDTH_HALF - cancelButton.getWidth() / 2, 520);
						mGameScene.attachChild(cancelButton);
						mGameScene.registerTouchArea(cancelButton);

						mPopupSpriteList.add(lowOnCherries);
						mPopupSpriteList.add(marketButton);
						mPopupSpriteList.add(cancelButton);
					}
				}
				return true;
			}
		};
		this.mGameScene.registerTouchArea(cherryBombs);
		this.mGameScene.attachChild(cherryBombs);

		this.mBombText = new Text(385, 23, this.mFontBadaRed30, "000", new Text.TextOptions(HorizontalAlign.LEFT),
				this.getVertexBufferObjectManager());
		this.mGameScene.attachChild(this.mBombText);

		// Restart button: onGameOver(true) clears the board and rebuilds the same level without an
		// overlay; it ignores taps while projectiles are in flight.
		Sprite restartButton = new Sprite(285, 18, mGOMenuButtonRetryTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown() && pCanTouch)
				{
					onGameOver(true);
				}
				return true;
			}
		};

		this.mGameScene.registerTouchArea(restartButton);
		this.mGameScene.attachChild(restartButton);

		// Registered on the scene rather than the engine, so the handler runs only while the game
		// scene is the current scene.
		this.mGameScene.registerUpdateHandler(gameHandler);

		// Main menu scene
		this.mLoggedInMenuScene = new Scene();
		this.mLoggedInMenuScene.setTouchAreaBindingOnActionDownEnabled(true);
		Sprite menuLoggedInBackground = new Sprite(0, 0, mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager());
		this.mLoggedInMenuScene.attachChild(menuLoggedInBackground);
		// The four main buttons form a 2×2 grid: rows at y 320 and 450, columns at x 3 and 235,
		// each scaled to 0.9.
		int topRowY = 320;
		int btmRowY = 450;
		int leftColX = 3;
		int rightColX = 235;

		Sprite playButton = new Sprite(leftColX, topRowY, mMenuPlayButtonTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					// Play opens the current pack-select page.
					setScene(LEVEL_PACK_SELECT_SCENE);
				}
				return true;
			}
		};
		playButton.setScale(.9f);
		Sprite storeButton = new Sprite(rightColX, topRowY, mMenuStoreButtonTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					setScene(STORE_SCENE);
				}
				return true;
			}
		};
		storeButton.setScale(.9f);
		Sprite leaderButton = new Sprite(leftColX, btmRowY, mMenuLeaderboardsButtonTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					// Opens OpenFeint's leaderboards screen; the next button opens its
					// achievements screen.
					Dashboard.openLeaderboards();
				}
				return true;
			}
		};
		leaderButton.setScale(.9f);
		Sprite achButton = new Sprite(rightColX, btmRowY, mMenuAchievementsButtonTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					Dashboard.openAchievements();
				}
				return true;
			}
		};
		achButton.setScale(.9f);
		this.mLoggedInMenuScene.attachChild(playButton);
		this.mLoggedInMenuScene.attachChild(storeButton);
		this.mLoggedInMenuScene.attachChild(leaderButton);
		this.mLoggedInMenuScene.attachChild(achButton);
		this.mLoggedInMenuScene.registerTouchArea(playButton);
		this.mLoggedInMenuScene.registerTouchArea(storeButton);
		this.mLoggedInMenuScene.registerTouchArea(leaderButton);
		this.mLoggedInMenuScene.registerTouchArea(achButton);

		// Two small buttons under the grid at y = 450 + 115 = 565, at x 130 and 250.
		int bottomY = btmRowY + 115;
		int leftX = 135 - 5;
		int rightX = leftX + 120;
		Sprite ofButton = new Sprite(leftX, bottomY, mOpenFeintSmallTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					Dashboard.open();
				}
				return true;
			}
		};
		ofButton.setScale(.7f);
		Sprite fbButton = new Sprite(rightX, bottomY, mFacebookSmallTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					// Opens the URL from the facebook_url string resource in a browser.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
					startActivity(browserIntent);
				}
				return true;
			}
		};
		fbButton.setScale(.7f);

		this.mLoggedInMenuScene.attachChild(ofButton);
		this.mLoggedInMenuScene.attachChild(fbButton);
		this.mLoggedInMenuScene.registerTouchArea(ofButton);
		this.mLoggedInMenuScene.registerTouchArea(fbButton);

		initLevelPackSelectMenu();

		mStoreScene = new Scene();
		mStoreScene.setTouchAreaBindingOnActionDownEnabled(true);
		final Sprite storeBackground = new Sprite(0, 0, this.mMenuMarketBackgroundTextureRegion, this.getVertexBufferObjectManager());
		mStoreScene.attachChild(storeBackground);

		Sprite buyCherriesButton = new Sprite(12, 335, mMenuBuyNowButtonTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					// Starts the purchase of item "cb001"; the result comes back through the
					// billing observer registered in onCreate, which calls updateOwnedItems.
					BillingController.requestPurchase(getApplicationContext(), "cb001", true);
				}
				return true;
			}
		};
		buyCherriesButton.setScale(.75f);
		mStoreScene.attachChild(buyCherriesButton);
		mStoreScene.registerTouchArea(buyCherriesButton);

		Sprite earnCherriesButton = new Sprite(222, 335, mMenuEarnFreeButtonTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown())
				{
					// Touch handlers run on the engine thread, so the Toast is posted to the UI
					// thread through the root view.
					frameLayout.post(new Runnable()
					{
						public void run()
						{
							Toast.makeText(getApplicationContext(), "This feature coming soon!", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return true;
			}
		};
		earnCherriesButton.setScale(.75f);
		mStoreScene.attachChild(earnCherriesButton);
		mStoreScene.registerTouchArea(earnCherriesButton);

		// Pro-upgrade button, shown only when unlicensed, opens the market_url string resource.
		if (!isLicensed)
		{
			Sprite proButton = new Sprite(115, 505, mMenuProUpgradeButtonTextureRegion, this.getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					if (pSceneTouchEvent.isActionDown())
					{
						Intent market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url)));
						startActivity(market_intent);
					}
					return true;
				}
			};
			mStoreScene.attachChild(proButton);
			mStoreScene.registerTouchArea(proButton);
		}

		// Back arrow with target -1 at 0.75 scale: it goes to the main menu, or to the game when
		// the store was opened from the game.
		final PackButton backButton = new PackButton(10, 600, mPackSelectTextureRegion, this.getVertexBufferObjectManager(), false, -1,
				.75f);
		mStoreScene.attachChild(backButton);
		mStoreScene.attachChild(backButton.getArrowSprite());
		this.mStoreScene.registerTouchArea(backButton);
	}

	/**
	 * Rebuilds the pack-select pages from the files under assets/levels: one button per file,
	 * locked or completed look from the database, page arrows between pages and a back button on
	 * the first page.
	 */
	private void initLevelPackSelectMenu()
	{
		for (PackButton b : mPackSelectButtonList)
		{
			b.detachSelf();
		}
		// Old buttons are detached and both lists cleared so a rebuild, for example after a pack
		// is completed, leaves no duplicates.
		mPackSelectButtonList.clear();
		mLevelPackSceneList.clear();

		try
		{
			String[] levels = getApplicationContext().getAssets().list("levels");

			// One scene per nine packs, always at least one
			int numPacks = levels.length;
			// For example, 20 pack files give 20, 11 and 2 on the loop test, so three pages; no
			// files still give one page.
			do
			{
				Scene tempScene = new Scene();
				tempScene.setBackgroundEnabled(false);
				Sprite tempBG = new Sprite(0, 0, this.mMenuLevelPackBackgroundTextureRegion, this.getVertexBufferObjectManager());
				tempScene.attachChild(tempBG);
				tempScene.setTouchAreaBindingOnActionDownEnabled(true);
				mLevelPackSceneList.add(tempScene);
				numPacks = numPacks - 9;
			}
			while (numPacks > 0);

			for (int i = 0; i < levels.length; i++)
			{
				// place level button
				int xLoc = ((i - (i / 9) * 9) % 3) * 125 + 35 + ((i - (i / 9) * 9) % 3) * 25;
				// The slot in its page is i − (i/9)*9; column slot%3 and row slot/3 each step by
				// 150 px (125 tile plus 25 gap), so x is 35, 185 or 335 and y is 100, 250 or 400;
				// for example, i=13 is slot 4, at (185, 250) on page 1.
				int yLoc = ((i - (i / 9) * 9) / 3) * 125 + 100 + ((i - (i / 9) * 9) / 3) * 25;

				ITextureRegion packSelectTexture;
				// The file name becomes the pack number: "03.lvl" loses leading zeros to "3.lvl"
				// and then the suffix to "3"; the lookahead in the pattern stops it from removing
				// the last remaining character.
				boolean locked = isPackLocked(Integer.parseInt(levels[i].replaceFirst("^0+(?!$)", "").replace(".lvl", "")));
				// A pack counts as locked while none of its levels 1 to 27 is unlocked in the
				// database.
				if (locked)
				{
					packSelectTexture = mPackSelectLockTextureRegion;
				}
				else
				{
					// Texture based on whether level pack is completed
					if (getPackCompleted(Integer.parseInt(levels[i].replaceFirst("^0+(?!$)", "").replace(".lvl", ""))))
					{
						packSelectTexture = mPackCompletedTextureRegion;
					}
					else
					{
						packSelectTexture = mPackSelectTextureRegion;
					}
				}

				final PackButton tempPackButton = new PackButton(xLoc, yLoc, packSelectTexture, this.getVertexBufferObjectManager(),
						levels[i], locked);
				int sceneNumber = i / 9;
				mLevelPackSceneList.get(sceneNumber).attachChild(tempPackButton);
				// Locked packs get no number text.
				if (!locked)
				{
					mLevelPackSceneList.get(sceneNumber).attachChild(tempPackButton.getPackText());
				}
				mLevelPackSceneList.get(sceneNumber).registerTouchArea(tempPackButton);
				mPackSelectButtonList.add(tempPackButton);

				// After the 9th and 18th buttons, when more packs follow, a next arrow goes on
				// this page at (335, 550) and a previous arrow on the next page at (35, 550); for
				// example, 12 packs join pages 0 and 1 at i=8.
				if ((i == 8 || i == 17) && i + 1 < levels.length && i != 0)
				{
					xLoc = 335;
					yLoc = 550;
					final PackButton tempNavButton = new PackButton(xLoc, yLoc, mPackSelectTextureRegion, this.getVertexBufferObjectManager(),
							true, sceneNumber + 1);
					mLevelPackSceneList.get(sceneNumber).attachChild(tempNavButton);
					mLevelPackSceneList.get(sceneNumber).attachChild(tempNavButton.getArrowSprite());
					mLevelPackSceneList.get(sceneNumber).registerTouchArea(tempNavButton);

					xLoc = 35;
					yLoc = 550;
					final PackButton tempPrevButton = new PackButton(xLoc, yLoc, mPackSelectTextureRegion, this.getVertexBufferObjectManager(),
							false, sceneNumber);
					mLevelPackSceneList.get(sceneNumber + 1).attachChild(tempPrevButton);
					mLevelPackSceneList.get(sceneNumber + 1).attachChild(tempPrevButton.getArrowSprite());
					mLevelPackSceneList.get(sceneNumber + 1).registerTouchArea(tempPrevButton);

					mPackSelectButtonList.add(tempNavButton);
					mPackSelectButtonList.add(tempPrevButton);
				}
			}
			// Back arrow to the main menu on the first page, in the spot later pages use for their
			// previous arrow.
			int xLoc = 35;
			int yLoc = 550;
			final PackButton backButton = new PackButton(xLoc, yLoc, mPackSelectTextureRegion, this.getVertexBufferObjectManager(), false,
					-1);
			mLevelPackSceneList.get(0).attachChild(backButton);
			mLevelPackSceneList.get(0).attachChild(backButton.getArrowSprite());
			mLevelPackSceneList.get(0).registerTouchArea(backButton);
			mPackSelectButtonList.add(backButton);
		}
		catch (final IOException e)
		{}
	}

	/**
	 * Deferred with postRunnable so the popup is taken down on the update thread after the touch
	 * callback that asked for it; the fruit then take taps again.
	 */
	private void removePopupSprites()
	{
		mGameScene.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				detachPopupSprites();
				registerTouchFruits();
			}
		});
	}

	/**
	 * Immediate form used by removeGameSprites; it unregisters each popup sprite's touch area
	 * before detaching it.
	 */
	private void detachPopupSprites()
	{
		for (Sprite s : mPopupSpriteList)
		{
			mGameScene.unregisterTouchArea(s);
			s.detachSelf();
		}
		mPopupSpriteList.clear();
	}

	/**
	 * Used while a popup covers the board.
	 */
	private void unregisterTouchFruits()
	{
		for (Fruit f : fruitList)
		{
			mGameScene.unregisterTouchArea(f);
		}
	}

	/**
	 * Same work as registerFruitTouchAreas; used when a popup closes.
	 */
	private void registerTouchFruits()
	{
		for (Fruit f : fruitList)
		{
			mGameScene.registerTouchArea(f);
		}
	}

	/**
	 * Loads a level into the game scene: zeroes the score, reads grid and turns from the
	 * LevelPack, creates one Fruit per non-empty cell and shows a tutorial for some levels. It
	 * appends to fruitList, so callers clear the old board first.
	 */
	private void initGameBoard(final String levelPack, int level)
	{
		// Load new interstitial
		if (!isLicensed)
		{
			// Runs on the UI thread; the interstitial is fetched only if none is already cached.
			this.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!interAdView.check())
					{
						interAdView.fetch();
					}
				}
			});
		}
		
		pScore = 0;
		
		// The pack string is handed to LevelPack as given, so "01" and "1" reach it as different
		// names.
		LevelPack tempLevelPack = new LevelPack(this, levelPack);
		numLevelsInPack = tempLevelPack.getNumLevels();
		Level tempLevel = tempLevelPack.getLevel(level);
		playGrid = tempLevel.getPlayGrid();
		numTurnsLeft = tempLevel.getNumTurns();

		for (int y = 0; y < ROWS; y++)
		{
			for (int x = 0; x < COLS; x++)
			{
				// x = col*88 + 4 + 20 and y = row*88 + 4 + 84; for example, the bottom-right cell
				// (row 6, col 4) lands at (376, 616) and its fruit ends at (456, 696) inside the
				// 480×720 camera.
				int xPos = x * TILE_SIZE + (TILE_SIZE - FRUIT_SIZE) / 2 + 20;
				int yPos = y * TILE_SIZE + (TILE_SIZE - FRUIT_SIZE) / 2 + 84;
				if (playGrid[y][x] != EMPTY)
				{
					ITextureRegion texture = null;

					// A code not listed here leaves the texture null.
					switch (playGrid[y][x])
					{
					case APPLE:
						texture = this.mFruitAppleTextureRegion;
						break;
					case BANANA:
						texture = this.mFruitBananaTextureRegion;
						break;
					case STRAWBERRY:
						texture = this.mFruitStrawberryTextureRegion;
						break;
					case PEAR:
						texture = this.mFruitPearTextureRegion;
						break;
					case CHERRY:
						texture = this.mFruitCherryTextureRegion;
						break;
					case TOMATO:
						texture = this.mFruitTomatoTextureRegion;
						break;
					case RED_APPLE:
						texture = this.mFruitRedAppleTextureRegion;
						break;
					case ORANGE_APPLE:
						texture = this.mFruitOrangeAppleTextureRegion;
						break;
					case APPLE_WITH_CHERRY:
						texture = this.mFruitAppleTextureRegion;
					}

					// The fruit keeps its grid coordinates so it can update playGrid when it
					// bursts.
					Fruit tempFruit = new Fruit(xPos, yPos, texture, this.getVertexBufferObjectManager(), playGrid[y][x], x, y);
					fruitList.add(tempFruit);
					this.mGameScene.attachChild(tempFruit);
				}
			}
		}
		Sprite tutorial = null;
		// Tutorials show on pack "01" levels 1, 3 and 5 and on level 1 of packs "03" and "05"; the
		// pack is matched as a zero-padded string.
		if (levelPack.equals("01"))
		{
			switch (level)
			{
			case 1:
				tutorial = new Sprite(0, 0, mTutorial1TextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							// Tapping the tutorial removes it and only then lets the fruit take
							// taps.
							mGameScene.unregisterTouchArea(this);
							detachSelf();
							registerFruitTouchAreas();
						}
						return true;
					}
				};
				break;
			case 3:
				tutorial = new Sprite(0, 0, mTutorial2TextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							mGameScene.unregisterTouchArea(this);
							detachSelf();
							registerFruitTouchAreas();
						}
						return true;
					}
				};
				break;
			case 5:
				tutorial = new Sprite(0, 0, mTutorial3TextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							mGameScene.unregisterTouchArea(this);
							detachSelf();
							registerFruitTouchAreas();
						}
						return true;
					}
				};
				break;
			}
		}
		else if (levelPack.equals("03"))
		{
			switch (level)
			{
			case 1:
				tutorial = new Sprite(0, 0, mTutorial4TextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							mGameScene.unregisterTouchArea(this);
							detachSelf();
							registerFruitTouchAreas();
						}
						return true;
					}
				};
				break;
			}
		}
		else if (levelPack.equals("05"))
		{
			switch (level)
			{
			case 1:
				tutorial = new Sprite(0, 0, mTutorial5TextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							mGameScene.unregisterTouchArea(this);
							detachSelf();
							registerFruitTouchAreas();
						}
						return true;
					}
				};
				break;
			}
		}
		mTutorialSprite = tutorial;
		// With a tutorial the fruit stay untouchable until it is dismissed; without one they are
		// registered at once.
		if (tutorial != null)
		{
			mGameScene.attachChild(tutorial);
			mGameScene.registerTouchArea(tutorial);
		}
		else
		{
			registerFruitTouchAreas();
		}
	}

	private void registerFruitTouchAreas()
	{
		for (Fruit f : fruitList)
		{
			mGameScene.registerTouchArea(f);
		}
	}

	/**
	 * Ends or restarts a round. With reset true it rebuilds the same level; otherwise it shows the
	 * win overlay (scores, unlock, next/retry/menu) or the lose overlay (retry/menu).
	 */
	private void onGameOver(boolean reset)
	{
		boolean playerWon = false;
		// Decided before removeGameSprites, which empties fruitList.
		if (fruitList.size() == 0)
		{
			playerWon = true;
		}

		removeGameSprites();
		System.gc();
		if (!reset)
		{
			if (playerWon)
			{
				// Unlocks the next level id, pack*100 + level + 1.
				unlockLevel(Integer.parseInt(selectedLevelPack), selectedLevel + 1, true);
				Sprite gameOver = new Sprite(0, 0, this.mGameOverWinTextureRegion, this.getVertexBufferObjectManager());
				gameOver.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				this.mGameScene.attachChild(gameOver);
				mGameOverSpriteList.add(gameOver);
				// Bonus is 100 with no turns left, otherwise 100 × turns × 10; for example, 3
				// turns give 3000 and 1 turn gives 1000.
				int bonus = 100;
				if (numTurnsLeft > 0)
				{
					bonus = bonus * (numTurnsLeft * 10);
				}
				int finalScore = pScore + bonus;
				// pScore is zeroed here because the total now lives in finalScore.
				pScore = 0;
				Text turnsLeft = new Text(320, 300, this.mFontBadaBlue48, String.valueOf(numTurnsLeft), new Text.TextOptions(
						HorizontalAlign.RIGHT), this.getVertexBufferObjectManager());
				Text bonusText = new Text(300, 367, this.mFontBadaRed48, String.valueOf(bonus), new Text.TextOptions(HorizontalAlign.LEFT),
						this.getVertexBufferObjectManager());
				Text scoreText = new Text(300, 435, this.mFontBadaWhite48, String.valueOf(finalScore), new Text.TextOptions(
						HorizontalAlign.CENTER), this.getVertexBufferObjectManager());

				mGameOverTextList.add(turnsLeft);
				mGameOverTextList.add(bonusText);
				mGameOverTextList.add(scoreText);

				this.mGameScene.attachChild(turnsLeft);
				this.mGameScene.attachChild(bonusText);
				this.mGameScene.attachChild(scoreText);

				// Best scores are stored as strings; the new total replaces the stored one only if
				// it is higher.
				int curHighScore = Integer.parseInt(getLevelScore(Integer.parseInt(selectedLevelPack), selectedLevel));
				if (finalScore > curHighScore)
				{
					// setScore
					setLevelScore(Integer.parseInt(selectedLevelPack), selectedLevel, finalScore);
				}

				Sprite menuBtn = new Sprite(67, 510, mGOButtonMenuLargeTextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							// The level-select pages are rebuilt first so the new unlock and score
							// show.
							initializeLevelSelectScene(Integer.parseInt(selectedLevelPack));
							setScene(LEVEL_SELECT_SCENE);
						}
						return true;
					}
				};
				menuBtn.setScale(.8f);
				mGameOverSpriteList.add(menuBtn);

				Sprite retryBtn = new Sprite(187, 510, mGOButtonRetryLargeTextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							// The overlay is removed by the game handler on its next frame, while
							// the board is rebuilt now.
							clearGameOver = true;
							initGameBoard(selectedLevelPack, selectedLevel);
						}
						return true;
					}
				};
				retryBtn.setScale(.8f);
				mGameOverSpriteList.add(retryBtn);

				Sprite nextBtn = new Sprite(307, 510, mGOButtonNextLargeTextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							// Past the last level of the pack, shows the pack-complete screen with
							// the pack total, submits leaderboards and unlocks achievements
							// instead of loading another level.
							if (selectedLevel >= numLevelsInPack)
							{
								removeGameOverSprites();
								Sprite levelPackComplete = new Sprite(0, 0, mLevelPackCompleteTextureRegion,
										FruitsplosionActivity.this.getVertexBufferObjectManager())
								{
									@Override
									public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
									{
										if (pSceneTouchEvent.isActionDown())
										{
											removePackCompleteSprites();
											// Pack buttons are rebuilt so this pack shows its
											// completed texture.
											initLevelPackSelectMenu();
											setScene(LEVEL_PACK_SELECT_SCENE);
										}
										return true;
									}
								};
								mGameScene.attachChild(levelPackComplete);
								mGameScene.registerTouchArea(levelPackComplete);
								mPackCompleteSpriteList.add(levelPackComplete);
								int currentPack = Integer.parseInt(selectedLevelPack);
								String totalPackScore = getTotalPackScore(currentPack);

								Text totalScore = new Text(100, 450, mFontBadaWhite40, "Total Score: " + totalPackScore, new Text.TextOptions(
										HorizontalAlign.LEFT), getVertexBufferObjectManager());
								mGameScene.attachChild(totalScore);
								mPackCompleteTextList.add(totalScore);

								// The global leaderboard gets the sum over all packs; packs 1 to 9
								// also post to their own leaderboard below.
								submitHighScore(getString(R.string.leaderboard_global), getTotalGlobalScore());
								switch (currentPack)
								{
								case 1:
									unlockAchievement(getString(R.string.achievement_lp1));
									submitHighScore(getString(R.string.leaderboard_pack1), Long.parseLong(totalPackScore));
									break;
								case 2:
									unlockAchievement(getString(R.string.achievement_lp2));
									submitHighScore(getString(R.string.leaderboard_pack2), Long.parseLong(totalPackScore));
									break;
								case 3:
									unlockAchievement(getString(R.string.achievement_lp3));
									submitHighScore(getString(R.string.leaderboard_pack3), Long.parseLong(totalPackScore));
									break;
								case 4:
									unlockAchievement(getString(R.string.achievement_lp4));
									submitHighScore(getString(R.string.leaderboard_pack4), Long.parseLong(totalPackScore));
									break;
								case 5:
									unlockAchievement(getString(R.string.achievement_lp5));
									submitHighScore(getString(R.string.leaderboard_pack5), Long.parseLong(totalPackScore));
									break;
								case 6:
									unlockAchievement(getString(R.string.achievement_lp6));
									submitHighScore(getString(R.string.leaderboard_pack6), Long.parseLong(totalPackScore));
									break;
								case 7:
									unlockAchievement(getString(R.string.achievement_lp7));
									submitHighScore(getString(R.string.leaderboard_pack7), Long.parseLong(totalPackScore));
									break;
								case 8:
									unlockAchievement(getString(R.string.achievement_lp8));
									submitHighScore(getString(R.string.leaderboard_pack8), Long.parseLong(totalPackScore));
									break;
								case 9:
									unlockAchievement(getString(R.string.achievement_lp9));
									submitHighScore(getString(R.string.leaderboard_pack9), Long.parseLong(totalPackScore));
									break;
								}
								// A further achievement is unlocked once every pack from 1 to 9 is
								// complete.
								boolean originalContentComplete = true;
								for (int i = 1; i <= 9; i++)
								{
									if (!getPackCompleted(i))
									{
										originalContentComplete = false;
										break;
									}
								}
								if (originalContentComplete)
								{
									unlockAchievement(getString(R.string.achievement_lp1_through_9_complete));
								}
							}
							else
							{
								clearGameOver = true;
								// Bombs earned this round are added only when moving on to the
								// next level.
								numCherryBombs = numCherryBombs + numCherryBombsToAdd;
								selectedLevel++;

								initGameBoard(selectedLevelPack, selectedLevel);
							}
						}
						return true;
					}
				};
				nextBtn.setScale(.8f);
				mGameOverSpriteList.add(nextBtn);

				this.mGameScene.attachChild(nextBtn);
				this.mGameScene.attachChild(menuBtn);
				this.mGameScene.attachChild(retryBtn);
				this.mGameScene.registerTouchArea(menuBtn);
				this.mGameScene.registerTouchArea(retryBtn);
				this.mGameScene.registerTouchArea(nextBtn);
			}
			else
			{
				// Lose overlay: menu and retry only.
				Sprite gameOver = new Sprite(0, 0, this.mGameOverLoseTextureRegion, this.getVertexBufferObjectManager());
				gameOver.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				this.mGameScene.attachChild(gameOver);
				mGameOverSpriteList.add(gameOver);

				Sprite menuBtn = new Sprite(115, 500, mGOButtonMenuLargeTextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							initializeLevelSelectScene(Integer.parseInt(selectedLevelPack));
							setScene(LEVEL_SELECT_SCENE);
						}
						return true;
					}
				};
				menuBtn.setScale(.8f);
				this.mGameScene.registerTouchArea(menuBtn);
				this.mGameScene.attachChild(menuBtn);
				mGameOverSpriteList.add(menuBtn);

				Sprite retryBtn = new Sprite(265, 500, mGOButtonRetryLargeTextureRegion, this.getVertexBufferObjectManager())
				{
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
							final float pTouchAreaLocalY)
					{
						if (pSceneTouchEvent.isActionDown())
						{
							clearGameOver = true;
							initGameBoard(selectedLevelPack, selectedLevel);
						}
						return true;
					}
				};
				retryBtn.setScale(.8f);
				this.mGameScene.registerTouchArea(retryBtn);
				this.mGameScene.attachChild(retryBtn);
				mGameOverSpriteList.add(retryBtn);
			}
		}
		else
		{
			clearGameOver = true;
			initGameBoard(selectedLevelPack, selectedLevel);
		}
	}

	/**
	 * Posts a score to an OpenFeint leaderboard; success is ignored and failure shows a Toast
	 * posted to the UI thread.
	 */
	private void submitHighScore(String leaderboardID, long score)
	{
		// The second argument is the score's display text, left null.
		Score s = new Score(score, null);
		Leaderboard l = new Leaderboard(leaderboardID);
		s.submitTo(l, new Score.SubmitToCB()
		{
			@Override
			public void onSuccess(boolean newHighScore)
			{}

			@Override
			public void onFailure(String exceptionMessage)
			{
				frameLayout.post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(getApplicationContext(), "Error posting score to leaderboard.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Unlocks an OpenFeint achievement by id; success is ignored and failure shows a Toast on the
	 * UI thread.
	 */
	private void unlockAchievement(String achievementId)
	{
		new Achievement(achievementId).unlock(new Achievement.UnlockCB()
		{
			@Override
			public void onSuccess(boolean newUnlock)
			{}

			@Override
			public void onFailure(String exceptionMessage)
			{
				frameLayout.post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(getApplicationContext(), "Error unlocking achievement.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Deferred like removePopupSprites; takes down the pack-complete image and total-score text.
	 */
	private void removePackCompleteSprites()
	{
		mGameScene.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				for (Sprite s : mPackCompleteSpriteList)
				{
					mGameScene.unregisterTouchArea(s);
					s.detachSelf();
				}
				mPackCompleteSpriteList.clear();
				for (Text t : mPackCompleteTextList)
				{
					t.detachSelf();
				}
				mPackCompleteTextList.clear();
			}
		});
	}

	/**
	 * Clears the board right away: tutorial, popup, fruit, point labels and explosions.
	 * Projectiles are not touched here.
	 */
	private void removeGameSprites()
	{
		// The tutorial overlay and the popup of the round before go with its board.
		if (mTutorialSprite != null)
		{
			mGameScene.unregisterTouchArea(mTutorialSprite);
			mTutorialSprite.detachSelf();
		}
		detachPopupSprites();
		// Each fruit's touch area is unregistered before detaching so no removed fruit can still
		// take taps.
		for (Fruit f : fruitList)
		{
			mGameScene.unregisterTouchArea(f);
			f.detachSelf();
		}
		fruitList.clear();
		for (PointSprite p : pointSpriteList)
		{
			p.detachSelf();
		}
		pointSpriteList.clear();
		for (ExplosionSprite e : explosionSpriteList)
		{
			e.detachSelf();
		}
		explosionSpriteList.clear();
	}

	/**
	 * Deferred to the update thread; called by the game handler when clearGameOver is set and by
	 * the Next button before the pack-complete screen.
	 */
	private void removeGameOverSprites()
	{
		mGameScene.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				for (Sprite s : mGameOverSpriteList)
				{
					mGameScene.unregisterTouchArea(s);
					s.detachSelf();
				}
				mGameOverSpriteList.clear();
				for (Text t : mGameOverTextList)
				{
					t.detachSelf();
				}
				mGameOverTextList.clear();
			}
		});
	}

	/**
	 * Rebuilds the level-select pages for one pack: one tile per level, locked or unlocked from
	 * the database, page arrows and a back arrow on the first page.
	 */
	private void initializeLevelSelectScene(int packID)
	{
		for (int i = 0; i < mLevelSelectSceneList.size(); i++)
		{
			mLevelSelectSceneList.get(i).detachChildren();
			mLevelSelectSceneList.remove(i);
			// With i stepping back after each removal, the loop keeps removing index 0 until the
			// list is empty.
			i--;
		}
		String sPackID = String.valueOf(packID);
		LevelPack tempLevelPack = new LevelPack(getApplicationContext(), sPackID);
		int numLevels = tempLevelPack.getNumLevels();

		// One scene per nine levels, always at least one
		do
		{
			// Same paging as the pack pages, one scene per nine levels; for example, 27 levels
			// give exactly three pages.
			Scene tempScene = new Scene();
			tempScene.setBackgroundEnabled(false);
			Sprite tempBG = new Sprite(0, 0, this.mMenuLevelSelectBackgroundTextureRegion, this.getVertexBufferObjectManager());
			tempScene.attachChild(tempBG);
			tempScene.setTouchAreaBindingOnActionDownEnabled(true);
			mLevelSelectSceneList.add(tempScene);
			numLevels = numLevels - 9;
		}
		while (numLevels > 0);

		for (int i = 0; i < tempLevelPack.getNumLevels(); i++)
		{
			// place level button
			int xLoc = ((i - (i / 9) * 9) % 3) * 125 + 35 + ((i - (i / 9) * 9) % 3) * 25;
			// Same grid as the pack pages: slot i mod 9 gives a column and row 150 px apart
			// starting at (35, 100).
			int yLoc = ((i - (i / 9) * 9) / 3) * 125 + 100 + ((i - (i / 9) * 9) / 3) * 25;
			LevelButton tempLevelButton;
			if (isLevelUnlocked(packID, i + 1))
			{
				// The buttons get selectedLevelPack, not packID; LevelButton parses it to query
				// unlocks and scores.
				tempLevelButton = new LevelButton(xLoc, yLoc, mLevelSelectUnlockedTextureRegion, this.getVertexBufferObjectManager(),
						selectedLevelPack, i + 1);
			}
			else
			{
				tempLevelButton = new LevelButton(xLoc, yLoc, mLevelSelectLockedTextureRegion, this.getVertexBufferObjectManager(),
						selectedLevelPack, i + 1);
			}
			int sceneNumber = i / 9;
			mLevelSelectSceneList.get(sceneNumber).attachChild(tempLevelButton);
			// Locked tiles have no number or score text, so both getters return null for them.
			if (tempLevelButton.getLevelText() != null)
			{
				mLevelSelectSceneList.get(sceneNumber).attachChild(tempLevelButton.getLevelText());
			}
			if (tempLevelButton.getScoreText() != null)
			{
				mLevelSelectSceneList.get(sceneNumber).attachChild(tempLevelButton.getScoreText());
			}
			mLevelSelectSceneList.get(sceneNumber).registerTouchArea(tempLevelButton);
			// After the 9th and 18th tiles, a next arrow goes on this page and a previous arrow on
			// the following page.
			if ((i == 8 || i == 17) && i < tempLevelPack.getNumLevels() && i != 0)
			{
				xLoc = 335;
				yLoc = 550;
				final LevelButton tempNavButton = new LevelButton(xLoc, yLoc, mPackSelectTextureRegion, this.getVertexBufferObjectManager(),
						true, sceneNumber + 1);
				mLevelSelectSceneList.get(sceneNumber).attachChild(tempNavButton);
				mLevelSelectSceneList.get(sceneNumber).attachChild(tempNavButton.getOverlaySprite());
				mLevelSelectSceneList.get(sceneNumber).registerTouchArea(tempNavButton);

				xLoc = 35;
				yLoc = 550;
				final LevelButton tempPrevButton = new LevelButton(xLoc, yLoc, mPackSelectTextureRegion, this.getVertexBufferObjectManager(),
						false, sceneNumber);
				mLevelSelectSceneList.get(sceneNumber + 1).attachChild(tempPrevButton);
				mLevelSelectSceneList.get(sceneNumber + 1).attachChild(tempPrevButton.getOverlaySprite());
				mLevelSelectSceneList.get(sceneNumber + 1).registerTouchArea(tempPrevButton);
			}
		}
		int xLoc = 35;
		int yLoc = 550;
		// Back arrow with target -1, which returns to pack select.
		final LevelButton backButton = new LevelButton(xLoc, yLoc, mPackSelectTextureRegion, this.getVertexBufferObjectManager(), false, -1);
		mLevelSelectSceneList.get(0).attachChild(backButton);
		mLevelSelectSceneList.get(0).attachChild(backButton.getOverlaySprite());
		mLevelSelectSceneList.get(0).registerTouchArea(backButton);
	}

	/**
	 * Spends one bomb to explode every fruit on the board without spending a turn.
	 */
	private void useCherryBomb()
	{
		if (numCherryBombs > 0)
		{
			for (int i = 0; i < fruitList.size(); i++)
			{
				fruitList.get(i).explode();
				// explode removes the fruit from fruitList, so stepping back keeps reading index
				// 0; red and orange apples put a weaker fruit at the end, which is burst again in
				// turn until the list is empty.
				i--;
			}
			numCherryBombs--;
		}
	}

	/**
	 * Shows the scene for an id, toggles the banner and records curScene; the pack-select and
	 * level-select pages shown depend on packScene and levelScene.
	 */
	private void setScene(int scene)
	{
		switch (scene)
		{
		case LOGIN_SCENE:
			break;
		// The banner shows on the menu, pack select, level select and game scenes; the store case
		// leaves it as it was.
		case MENU_SCENE:
			showAd();
			this.mEngine.setScene(this.mLoggedInMenuScene);
			break;
		case MENU2_SCENE:
			showAd();
			break;
		case LEVEL_PACK_SELECT_SCENE:
			this.mEngine.setScene(this.mLevelPackSceneList.get(packScene));
			showAd();
			break;
		case LEVEL_SELECT_SCENE:
			this.mEngine.setScene(this.mLevelSelectSceneList.get(levelScene));
			showAd();
			break;
		case GAME_SCENE:
			this.mEngine.setScene(this.mGameScene);
			// Entering the game clears the store return marker.
			prevScene = -1;
			showAd();
			break;
		case STORE_SCENE:
			this.mEngine.setScene(this.mStoreScene);
			break;
		}
		curScene = scene;
	}

	/**
	 * View changes must happen on the UI thread, and the banner is null in the licensed layout.
	 */
	private void hideAd()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (adView != null)
				{
					adView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void showAd()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (adView != null)
				{
					adView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Level ids combine pack and level, for example pack 3 level 12 gives 312; the database
	 * answers with the string "true" for unlocked.
	 */
	private boolean isLevelUnlocked(int packNum, int levelNum)
	{
		int levelID = packNum * 100 + levelNum;
		// Opens and closes the database on each call, so isPackLocked can open it up to 27 times
		// per pack.
		myDatabase myDB = new myDatabase(this);
		String myReturn = myDB.isLevelUnLocked(levelID);
		myDB.close();
		return myReturn.equals("true");
	}

	/**
	 * Writes "true" or "false" as the unlock flag of the level id and returns the database's
	 * result.
	 */
	private int unlockLevel(int packNum, int levelNum, boolean isUnlocked)
	{
		int levelID = packNum * 100 + levelNum;
		myDatabase myDB = new myDatabase(this);
		String sUnlocked;
		if (isUnlocked)
		{
			sUnlocked = "true";
		}
		else
		{
			sUnlocked = "false";
		}
		int myReturn = myDB.unLockLevel(levelID, sUnlocked);
		myDB.close();
		return myReturn;
	}

	/**
	 * Relocks levels 1 to 27 of a pack.
	 */
	private void lockLevelPack(int packNum)
	{
		for (int i = 1; i <= NUM_LEVELS_PER_PACK; i++)
		{
			unlockLevel(packNum, i, false);
		}
	}

	/**
	 * Stops at the first unlocked level, so a pack with level 1 unlocked needs one query.
	 */
	private boolean isPackLocked(int packNum)
	{
		for (int i = 1; i <= NUM_LEVELS_PER_PACK; i++)
		{
			if (isLevelUnlocked(packNum, i))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the stored best score of a level as a string.
	 */
	private String getLevelScore(int packNum, int levelNum)
	{
		int levelID = packNum * 100 + levelNum;
		myDatabase myDB = new myDatabase(this);
		String score = myDB.getScore(levelID);
		myDB.close();
		return score;
	}

	private int setLevelScore(int packNum, int levelNum, int score)
	{
		int levelID = packNum * 100 + levelNum;
		myDatabase myDB = new myDatabase(this);
		int myReturn = myDB.setScore(levelID, score);
		myDB.close();
		return myReturn;
	}

	/**
	 * Sums the stored best scores of levels 1 to 27 and returns the total as a string; for
	 * example, scores 300, 450 and zeros elsewhere give "750".
	 */
	private String getTotalPackScore(int packNum)
	{
		long totalPackScore = 0;
		for (int i = 1; i <= NUM_LEVELS_PER_PACK; i++)
		{
			int levelID = packNum * 100 + i;
			myDatabase myDB = new myDatabase(this);
			String score = myDB.getScore(levelID);
			myDB.close();
			totalPackScore = totalPackScore + Long.parseLong(score);
		}
		return String.valueOf(totalPackScore);
	}

	/**
	 * Sums pack totals for packs 1 up to the number of files under assets/levels; if listing fails
	 * the stack trace is printed and the sum so far is returned.
	 */
	private long getTotalGlobalScore()
	{
		long totalGlobalScore = 0;
		try
		{
			String[] levels = getApplicationContext().getAssets().list("levels");
			for (int i = 1; i <= levels.length; i++)
			{
				totalGlobalScore = totalGlobalScore + Long.parseLong(getTotalPackScore(i));
			}
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}
		return totalGlobalScore;
	}

	/**
	 * A pack counts as complete when none of its levels 1 to 27 has the stored score "0"; it stops
	 * at the first such level.
	 */
	private boolean getPackCompleted(int packNum)
	{
		for (int i = 1; i <= NUM_LEVELS_PER_PACK; i++)
		{
			int levelID = packNum * 100 + i;
			myDatabase myDB = new myDatabase(this);
			String score = myDB.getScore(levelID);
			myDB.close();
			if (score.equals("0"))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Explosion flash that fades out: alpha drops 0.05 per frame, reaching 0 after 20 frames, and
	 * it stays attached until removeGameSprites.
	 */
	private class ExplosionSprite extends Sprite
	{
		private float alpha = 1.0f;

		public ExplosionSprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
				final VertexBufferObjectManager pVertexBufferObjectManager)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed)
		{
			super.onManagedUpdate(pSecondsElapsed);

			if (alpha >= .05f)
				alpha = alpha - .05f;
			else
				alpha = 0f;
			setAlpha(alpha);
		}

	}

	/**
	 * Floating points label or cherry icon: it drifts up at 75 px/s, left at 35 px/s (right for
	 * the cherry), and fades 0.015 per frame, about 67 frames.
	 */
	private class PointSprite extends Sprite
	{
		private float alpha = 1.0f;

		/**
		 * The physics handler moves the sprite each update by its velocity.
		 */
		private final PhysicsHandler mPhysicsHandler = new PhysicsHandler(this);

		public PointSprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
				final VertexBufferObjectManager pVertexBufferObjectManager, boolean isCherry)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			this.registerUpdateHandler(mPhysicsHandler);
			if (!isCherry)
				mPhysicsHandler.setVelocity(-35, -75);
			else
				mPhysicsHandler.setVelocity(35, -75);
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed)
		{
			super.onManagedUpdate(pSecondsElapsed);

			if (alpha >= .015f)
				alpha = alpha - .015f;
			else
				alpha = 0f;
			setAlpha(alpha);
		}

	}

	/**
	 * Sprite button on the pack-select pages and the store; it either opens a pack or, as an
	 * arrow, switches pages or leaves. Every instance wobbles and pulses in onManagedUpdate.
	 */
	private class PackButton extends Sprite
	{
		/**
		 * Pack name without ".lvl", for example "01".
		 */
		private String packNumber;
		/**
		 * The button turns 0.25° and its text or arrow 0.5° the other way each frame.
		 */
		private float sRot = 0;
		private float tRot = 0;
		private float sRotSpeed = .25f;
		private float tRotSpeed = .5f;
		/**
		 * Frames until the wobble direction flips.
		 */
		private int timesBeforeChangingDirection = 25;
		private float scale = 1.0f;
		/**
		 * Frames until growth flips; 50 steps of 0.003 swing the scale by 0.15.
		 */
		private int timesBeforeChangingGrowth = 50;
		private boolean isNavButton = false;
		private boolean navNext = true;
		private Sprite arrowSprite = null;
		private int sceneToNavTo = 0;
		/**
		 * The page this arrow sits on, worked out from its target; it is read only through
		 * getSceneNum.
		 */
		private int sceneNum = -1;
		private boolean isLocked;
		private Text packText;
		private boolean isLeft;
		private boolean isGrowing;

		/**
		 * Pack button: it strips ".lvl" from the file name, builds a number text without leading
		 * zeros, and picks a random wobble and growth direction.
		 */
		public PackButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
				String packNumber, boolean locked)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			isLocked = locked;
			setPackNumber(packNumber.replace(".lvl", ""));
			packText = new Text(CAMERA_WIDTH, 5, mFontHandyCandyWhite32, getPackNumber().replaceFirst("^0+(?!$)", ""),
					new Text.TextOptions(HorizontalAlign.LEFT), getVertexBufferObjectManager());
			// Text offset depends on the digit count: +3 px for one digit, +7 px for two, to sit
			// in the tile.
			if (getPackNumber().replaceFirst("^0+(?!$)", "").length() == 1)
			{
				packText.setPosition(getTextureRegion().getWidth() / 2 + pX - packText.getWidth() + 3,
						getTextureRegion().getHeight() / 2 + pY - packText.getHeight() + 5);
			}
			else
			{
				packText.setPosition(getTextureRegion().getWidth() / 2 + pX - packText.getWidth() + 7,
						getTextureRegion().getHeight() / 2 + pY - packText.getHeight() + 5);
			}

			isLeft = new Random().nextBoolean();
			isGrowing = new Random().nextBoolean();
		}

		/**
		 * Arrow button: the arrow sprite is a separate child that callers attach to the scene, and
		 * sceneToNavTo is a page index or -1 for leaving.
		 */
		public PackButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
				boolean navNext, int sceneToNavTo)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			isNavButton = true;
			this.navNext = navNext;
			if (navNext)
			{
				this.arrowSprite = new Sprite(pX, pY, FruitsplosionActivity.this.mPackSelectNextTextureRegion,
						FruitsplosionActivity.this.getVertexBufferObjectManager());
			}
			else
			{
				this.arrowSprite = new Sprite(pX, pY, FruitsplosionActivity.this.mPackSelectPrevTextureRegion,
						FruitsplosionActivity.this.getVertexBufferObjectManager());
			}
			this.arrowSprite.setScale(.7f);
			this.sceneToNavTo = sceneToNavTo;
			if (navNext)
			{
				this.sceneNum = sceneToNavTo - 1;
			}
			else
			{
				this.sceneNum = sceneToNavTo + 1;
			}

		}

		/**
		 * Arrow button with a base scale; the store's back arrow uses 0.75, and the pulse in
		 * onManagedUpdate starts from it.
		 */
		public PackButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
				boolean navNext, int sceneToNavTo, float baseScale)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			isNavButton = true;
			this.navNext = navNext;
			if (navNext)
			{
				this.arrowSprite = new Sprite(pX, pY, FruitsplosionActivity.this.mPackSelectNextTextureRegion,
						FruitsplosionActivity.this.getVertexBufferObjectManager());
			}
			else
			{
				this.arrowSprite = new Sprite(pX, pY, FruitsplosionActivity.this.mPackSelectPrevTextureRegion,
						FruitsplosionActivity.this.getVertexBufferObjectManager());
			}
			scale = baseScale;
			this.arrowSprite.setScale(.7f * baseScale);
			this.sceneToNavTo = sceneToNavTo;
			if (navNext)
			{
				this.sceneNum = sceneToNavTo - 1;
			}
			else
			{
				this.sceneNum = sceneToNavTo + 1;
			}
		}

		public int getSceneNum()
		{
			return this.sceneNum;
		}

		/**
		 * Rotates the button one way and its text or arrow the other, then pulses the scale; the
		 * counters flip direction every 25 and 50 frames.
		 */
		@Override
		protected void onManagedUpdate(final float pSecondsElapsed)
		{
			super.onManagedUpdate(pSecondsElapsed);

			if (isLeft)
			{
				sRot = sRot - sRotSpeed;
				tRot = tRot + tRotSpeed;
			}
			else
			{
				sRot = sRot + sRotSpeed;
				tRot = tRot - tRotSpeed;
			}
			timesBeforeChangingDirection--;
			if (timesBeforeChangingDirection == 0)
			{
				isLeft = !isLeft;
				timesBeforeChangingDirection = 25;
			}
			setRotation(sRot);
			if (!isNavButton)
			{
				packText.setRotation(tRot);
			}
			else
			{
				this.arrowSprite.setRotation(tRot);
			}
			if (isGrowing)
				scale = scale + .003f;
			else
				scale = scale - .003f;
			timesBeforeChangingGrowth--;
			if (timesBeforeChangingGrowth == 0)
			{
				isGrowing = !isGrowing;
				timesBeforeChangingGrowth = 50;
			}
			setScale(scale);
		}

		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
		{
			if (pSceneTouchEvent.isActionDown())
			{
				// Pack buttons act only when unlocked; arrows act always.
				if (isNavButton == false)
				{
					if (!isLocked)
					{
						selectedLevelPack = getPackNumber();
						// Level-select pages are built before showing them.
						initializeLevelSelectScene(Integer.parseInt(selectedLevelPack));

						// If the store was entered from the game, returning goes back to the game.
						if (prevScene == GAME_SCENE)
						{
							setScene(GAME_SCENE);
						}
						else
						{
							levelScene = 0;
							setScene(LEVEL_SELECT_SCENE);
							// Page holding the pack, nine per page: pack 9 gives 9/9 − 1 = 0 and
							// pack 10 gives 1.
							if (Integer.parseInt(selectedLevelPack) % 9 != 0)
							{
								packScene = Integer.parseInt(selectedLevelPack) / 9;
							}
							else
							{
								packScene = Integer.parseInt(selectedLevelPack) / 9 - 1;
							}
						}
					}
				}
				else
				{
					// Arrows switch pages on the engine directly, so curScene stays on pack select
					// and Back still leads to the menu.
					if (prevScene == -1)
					{
						if (sceneToNavTo >= 0)
						{
							FruitsplosionActivity.this.mEngine.setScene(FruitsplosionActivity.this.mLevelPackSceneList.get(sceneToNavTo));
						}
						else
						{
							FruitsplosionActivity.this.setScene(FruitsplosionActivity.MENU_SCENE);
						}
					}
					else
					{
						// With prevScene set, the store's back arrow returns to the game.
						setScene(GAME_SCENE);
					}
				}
			}
			return true;
		}

		public String getPackNumber()
		{
			return packNumber;
		}

		public void setPackNumber(String packNumber)
		{
			this.packNumber = packNumber;
		}

		public Text getPackText()
		{
			return packText;
		}

		public Sprite getArrowSprite()
		{
			return this.arrowSprite;
		}


	}

	/**
	 * Tile on the level-select pages: a level tile reads its unlock state and best score from the
	 * database when built, and an arrow tile switches pages or returns to pack select.
	 */
	private class LevelButton extends Sprite
	{
		private String sPackNumber;
		private int levelNumber;
		private int packNumber;
		private boolean isNavButton;
		private int sceneToNavTo = 0;
		private Sprite overlaySprite = null;
		private int timesBeforeChangingDirection = 25;
		private float scale = 1.0f;
		private int timesBeforeChangingGrowth = 50;
		private Text levelText;
		private float sRot = 0;
		private float sRotSpeed = .25f;
		private float tRot = 0;
		private float tRotSpeed = .5f;
		private boolean isUnlocked;
		private String levelScore;
		private Text scoreText;
		private boolean isLeft;
		private boolean isGrowing;

		/**
		 * Level tile: it parses the pack string, queries unlock and score, and builds number and
		 * score texts only when unlocked.
		 */
		public LevelButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
				String packNum, int level)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			setLevelNumber(level);
			sPackNumber = packNum;
			packNumber = Integer.parseInt(sPackNumber);
			isNavButton = false;
			isUnlocked = isLevelUnlocked(packNumber, levelNumber);
			levelScore = getLevelScore(packNumber, levelNumber);
			if (isUnlocked)
			{
				this.levelText = new Text(0, 0, mFontBadaWhite40, String.valueOf(getLevelNumber()), new Text.TextOptions(
						HorizontalAlign.LEFT), this.getVertexBufferObjectManager());
				// Number centred horizontally on the tile, less 5 px, and raised by its own height
				// above the tile's centre.
				this.levelText.setPosition(getTextureRegion().getWidth() / 2 + pX - this.levelText.getWidth() / 2 - 5, getTextureRegion()
						.getHeight() / 2 + pY - this.levelText.getHeight());
				this.scoreText = new Text(0, 0, mFontHandyCandyWhite32, levelScore, new Text.TextOptions(HorizontalAlign.LEFT),
						this.getVertexBufferObjectManager());
				// Score text placed 22 px above the tile's bottom edge less its height, centred
				// the same way as the number.
				float yLoc = getTextureRegion().getHeight() + pY - this.scoreText.getHeight() - 25 + 3;
				float xLoc = getTextureRegion().getWidth() / 2 + pX - this.scoreText.getWidth() / 2 - 5;
				this.scoreText.setPosition(xLoc, yLoc);
			}
			else
			{
				this.levelText = null;
				this.scoreText = null;
			}
		}

		/**
		 * Arrow tile with a random wobble and growth direction; the overlay sprite is a separate
		 * child the caller attaches.
		 */
		public LevelButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
				boolean next, int sceneToNavTo)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			isLeft = new Random().nextBoolean();
			isGrowing = new Random().nextBoolean();
			isNavButton = true;
			this.sceneToNavTo = sceneToNavTo;
			if (next)
			{
				this.overlaySprite = new Sprite(pX, pY, FruitsplosionActivity.this.mPackSelectNextTextureRegion,
						FruitsplosionActivity.this.getVertexBufferObjectManager());
			}
			else
			{
				this.overlaySprite = new Sprite(pX, pY, FruitsplosionActivity.this.mPackSelectPrevTextureRegion,
						FruitsplosionActivity.this.getVertexBufferObjectManager());
			}
			this.overlaySprite.setScale(.7f);
		}

		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
		{
			if (pSceneTouchEvent.isActionDown())
			{
				if (isNavButton == false)
				{
					// Locked tiles ignore taps.
					if (isUnlocked)
					{
						selectedLevel = getLevelNumber();
						// The old board is cleared first because initGameBoard appends fruit, and
						// clearGameOver lets the handler remove any overlay left from the last
						// round.
						removeGameSprites();
						clearGameOver = true;
						initGameBoard(sPackNumber, getLevelNumber());
						// Page of the chosen level: level 9 gives 0 and level 10 gives 1.
						if (selectedLevel % 9 != 0)
						{
							levelScene = selectedLevel / 9;
						}
						else
						{
							levelScene = selectedLevel / 9 - 1;
						}
						setScene(GAME_SCENE);
					}
				}
				else
				{
					// Page arrows set the engine scene directly; -1 returns to pack select through
					// setScene.
					if (sceneToNavTo >= 0)
					{
						FruitsplosionActivity.this.mEngine.setScene(FruitsplosionActivity.this.mLevelSelectSceneList.get(sceneToNavTo));
					}
					else
					{
						FruitsplosionActivity.this.setScene(FruitsplosionActivity.LEVEL_PACK_SELECT_SCENE);
					}
				}
			}
			return true;
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed)
		{
			super.onManagedUpdate(pSecondsElapsed);

			// Only arrows animate; level tiles stay still.
			if (isNavButton)
			{
				if (isLeft)
				{
					sRot = sRot - sRotSpeed;
					tRot = tRot + tRotSpeed;
				}
				else
				{
					sRot = sRot + sRotSpeed;
					tRot = tRot - tRotSpeed;
				}
				timesBeforeChangingDirection--;
				if (timesBeforeChangingDirection == 0)
				{
					isLeft = !isLeft;
					timesBeforeChangingDirection = 25;
				}
				setRotation(sRot);
				this.overlaySprite.setRotation(tRot);
				if (isGrowing)
					scale = scale + .003f;
				else
					scale = scale - .003f;
				timesBeforeChangingGrowth--;
				if (timesBeforeChangingGrowth == 0)
				{
					isGrowing = !isGrowing;
					timesBeforeChangingGrowth = 50;
				}
				setScale(scale);
			}
		}

		public int getLevelNumber()
		{
			return levelNumber;
		}

		public void setLevelNumber(int levelNumber)
		{
			this.levelNumber = levelNumber;
		}

		public Text getLevelText()
		{
			return this.levelText;
		}

		public Text getScoreText()
		{
			return this.scoreText;
		}

		public Sprite getOverlaySprite()
		{
			return this.overlaySprite;
		}
	}

	/**
	 * One fruit on the board: it wobbles, takes taps that spend turns, and on explode updates the
	 * grid, scores, plays a sound and fires projectiles by type.
	 */
	private class Fruit extends Sprite
	{
		/**
		 * Cell code of the fruit, one of the constants at the top of the activity.
		 */
		private int TYPE = EMPTY;
		private float wobble = .25f;
		private float rotation;
		private boolean left;
		private int timesBeforeChangingDirection;
		private int gridLocX;
		private int gridLocY;

		/**
		 * Starts with a random wobble direction and the flip counter at 25 frames.
		 */
		public Fruit(final float pX, final float pY, final ITextureRegion pTextureRegion,
				final VertexBufferObjectManager pVertexBufferObjectManager, final int type, int gridX, int gridY)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			TYPE = type;
			gridLocX = gridX;
			gridLocY = gridY;
			left = new Random().nextBoolean();
			timesBeforeChangingDirection = 25;
		}

		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
		{
			// A tap counts only when taps are open and turns remain; it spends a turn and blocks
			// taps until the chain ends.
			if (pSceneTouchEvent.isActionDown() && pCanTouch && numTurnsLeft > 0)
			{
				pCanTouch = false;
				numTurnsLeft--;
				explode();
			}

			return true;
		}

		/**
		 * Wobbles 0.25° per frame and flips every 25 frames, so it swings between 0° and ±6.25°,
		 * the sign set by its first direction.
		 */
		@Override
		protected void onManagedUpdate(final float pSecondsElapsed)
		{
			if (left)
			{
				rotation = rotation - wobble;
			}
			else
			{
				rotation = rotation + wobble;
			}
			timesBeforeChangingDirection--;
			if (timesBeforeChangingDirection == 0)
			{
				left = !left;
				timesBeforeChangingDirection = 25;
			}
			setRotation(rotation);

			super.onManagedUpdate(pSecondsElapsed);
		}

		/**
		 * Leaves the scene, its touch area and fruitList; the game handler relies on this removal
		 * when a projectile hits inside its loop.
		 */
		public void remove()
		{
			mGameScene.unregisterTouchArea(this);
			this.detachSelf();
			fruitList.remove(this);
		}

		public void explode()
		{
			remove();

			// Red and orange apples only squish and change colour in the grid; all others flash
			// and empty their cell.
			if (TYPE == RED_APPLE || TYPE == ORANGE_APPLE)
			{
				if (playSFX)
				{
					mSquishSound.play();
				}

				if (TYPE == RED_APPLE)
				{
					playGrid[gridLocY][gridLocX] = ORANGE_APPLE;
				}
				else if (TYPE == ORANGE_APPLE)
				{
					playGrid[gridLocY][gridLocX] = APPLE;
				}
			}
			else
			{
				if (playSFX)
				{
					mDingSound.play();
				}

				ExplosionSprite tempExplosion = new ExplosionSprite(mX, mY, mExplosionTextureRegion, this.getVertexBufferObjectManager());
				explosionSpriteList.add(tempExplosion);
				mGameScene.attachChild(tempExplosion);
				playGrid[gridLocY][gridLocX] = EMPTY;
			}
			// Top-left corner for a 20 px projectile centred on the fruit: mX + 40 − 10 = mX + 30
			// for an 80 px fruit.
			float centerX = mX + this.getWidth() / 2 - BULLET_WIDTH / 2;
			float centerY = mY + this.getHeight() / 2 - BULLET_WIDTH / 2;

			switch (TYPE)
			{
			// An apple scores 25 and fires four projectiles: up, down, left and right.
			case APPLE:
				pScore += 25;
				PointSprite tempPoints = new PointSprite(mX + this.getWidth() / 2, mY, mPoint25GreenTextureRegion,
						this.getVertexBufferObjectManager(), false);
				pointSpriteList.add(tempPoints);
				mGameScene.attachChild(tempPoints);
				Bullet bUp = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(), 0,
						-BULLET_VELOCITY);
				Bullet bDown = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(), 0,
						BULLET_VELOCITY);
				Bullet bLeft = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(),
						-BULLET_VELOCITY, 0);
				Bullet bRight = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(),
						BULLET_VELOCITY, 0);
				bulletList.add(bUp);
				bulletList.add(bDown);
				bulletList.add(bLeft);
				bulletList.add(bRight);
				mGameScene.attachChild(bUp);
				mGameScene.attachChild(bDown);
				mGameScene.attachChild(bLeft);
				mGameScene.attachChild(bRight);
				break;
			// A banana scores 10 and fires left and right.
			case BANANA:
				pScore += 10;
				PointSprite tempPoints6 = new PointSprite(mX + this.getWidth() / 2, mY, mPoint10YellowTextureRegion,
						this.getVertexBufferObjectManager(), false);
				pointSpriteList.add(tempPoints6);
				mGameScene.attachChild(tempPoints6);
				Bullet bLeft2 = new Bullet(centerX, centerY, mBananaBulletTextureRegion, this.getVertexBufferObjectManager(),
						-BULLET_VELOCITY, 0);
				Bullet bRight2 = new Bullet(centerX, centerY, mBananaBulletTextureRegion, this.getVertexBufferObjectManager(),
						BULLET_VELOCITY, 0);
				bulletList.add(bLeft2);
				bulletList.add(bRight2);
				mGameScene.attachChild(bLeft2);
				mGameScene.attachChild(bRight2);
				break;
			// A pear scores 10 and fires up and down.
			case PEAR:
				pScore += 10;
				PointSprite tempPoints4 = new PointSprite(mX + this.getWidth() / 2, mY, mPoint10YellowTextureRegion,
						this.getVertexBufferObjectManager(), false);
				pointSpriteList.add(tempPoints4);
				mGameScene.attachChild(tempPoints4);
				Bullet bUp2 = new Bullet(centerX, centerY, mPearBulletTextureRegion, this.getVertexBufferObjectManager(), 0,
						-BULLET_VELOCITY);
				Bullet bDown2 = new Bullet(centerX, centerY, mPearBulletTextureRegion, this.getVertexBufferObjectManager(), 0,
						BULLET_VELOCITY);
				bulletList.add(bUp2);
				bulletList.add(bDown2);
				mGameScene.attachChild(bUp2);
				mGameScene.attachChild(bDown2);
				break;
			// A cherry just disappears: no points and no projectiles.
			case CHERRY:
				break;
			// A tomato scores 100 and fires nothing.
			case TOMATO:
				pScore += 100;
				PointSprite tempPoints2 = new PointSprite(mX + this.getWidth() / 2, mY, mPoint100RedTextureRegion,
						this.getVertexBufferObjectManager(), false);
				pointSpriteList.add(tempPoints2);
				mGameScene.attachChild(tempPoints2);
				break;
			// A red apple is replaced in place by an orange one that takes taps at once; the
			// orange one likewise becomes a plain apple.
			case RED_APPLE:
				Fruit newApple = new Fruit(mX, mY, mFruitOrangeAppleTextureRegion, this.getVertexBufferObjectManager(), ORANGE_APPLE,
						gridLocX, gridLocY);
				fruitList.add(newApple);
				mGameScene.attachChild(newApple);
				mGameScene.registerTouchArea(newApple);
				break;
			case ORANGE_APPLE:
				Fruit apple = new Fruit(mX, mY, mFruitAppleTextureRegion, this.getVertexBufferObjectManager(), APPLE, gridLocX, gridLocY);
				fruitList.add(apple);
				mGameScene.attachChild(apple);
				mGameScene.registerTouchArea(apple);
				break;
			// Scores 50, floats a cherry icon, queues one bomb for the next level and fires like
			// an apple.
			case APPLE_WITH_CHERRY:
				pScore += 50;
				PointSprite tempPoints3 = new PointSprite(mX + this.getWidth() / 2, mY, mPoint50YellowTextureRegion,
						this.getVertexBufferObjectManager(), false);
				pointSpriteList.add(tempPoints3);
				mGameScene.attachChild(tempPoints3);
				PointSprite tempCherry = new PointSprite(mX + this.getWidth() / 2, mY, mFruitCherryTextureRegion,
						this.getVertexBufferObjectManager(), true);
				pointSpriteList.add(tempCherry);
				mGameScene.attachChild(tempCherry);
				numCherryBombsToAdd++;
				Bullet bUp3 = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(), 0,
						-BULLET_VELOCITY);
				Bullet bDown3 = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(), 0,
						BULLET_VELOCITY);
				Bullet bLeft3 = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(),
						-BULLET_VELOCITY, 0);
				Bullet bRight3 = new Bullet(centerX, centerY, mAppleBulletTextureRegion, this.getVertexBufferObjectManager(),
						BULLET_VELOCITY, 0);
				bulletList.add(bUp3);
				bulletList.add(bDown3);
				bulletList.add(bLeft3);
				bulletList.add(bRight3);
				mGameScene.attachChild(bUp3);
				mGameScene.attachChild(bDown3);
				mGameScene.attachChild(bLeft3);
				mGameScene.attachChild(bRight3);
				break;
			}
		}
	}

	/**
	 * Spinning projectile that flies in a straight line and speeds up; the game handler tests it
	 * against fruit and removes it when it leaves the screen.
	 */
	private class Bullet extends Sprite
	{
		private float velX;
		private float velY;
		private float rotation;

		private final PhysicsHandler mPhysicsHandler = new PhysicsHandler(this);

		public Bullet(final float pX, final float pY, final ITextureRegion pTextureRegion,
				final VertexBufferObjectManager pVertexBufferObjectManager, final float xVel, final float yVel)
		{
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
			this.registerUpdateHandler(mPhysicsHandler);
			velX = xVel;
			velY = yVel;
			mPhysicsHandler.setVelocity(xVel, yVel);
			rotation = 0;
			// Spins around its own centre.
			this.setRotationCenter(getWidth() / 2, getHeight() / 2);
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed)
		{
			// Turns 10.5° per frame.
			rotation = rotation - 10.5f;
			setRotation(rotation);

			// Each component grows by 1% per frame, so after 100 frames 150 px/s reaches about 406
			// px/s; a zero component stays zero.
			velX += velX / 100;
			velY += velY / 100;
			mPhysicsHandler.setVelocity(velX, velY);
			super.onManagedUpdate(pSecondsElapsed);
		}

		/**
		 * Leaving bulletList is what lets taps reopen and the round end.
		 */
		public void remove()
		{
			this.detachSelf();
			bulletList.remove(this);

		}
	}

	/**
	 * Scene-level touches are reported as not handled.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent)
	{
		return false;
	}

	/**
	 * Back is handled per scene: close the popup or leave the game to level select, step back
	 * through the menus, return from the store to the game when it was entered from there, and
	 * finish on the menu. Other keys return false.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		if (pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN)
		{
			// The Leadbolt ad wall takes Back first. When it handles Back, the scene does not
			// change. It is made with the resources, so Back during the splash passes it by.
			if (myController != null && myController.onBackPressed())
			{
				// The ad wall is taken down without changing scenes.
				myController.destroyAd();
			}
			else if (curScene == GAME_SCENE)
			{
				// If popup is not up
				if (mPopupSpriteList.isEmpty())
				{
					// Leaving the game removes the pack-complete screen and rebuilds the level
					// pages before showing them.
					removePackCompleteSprites();
					initializeLevelSelectScene(Integer.parseInt(selectedLevelPack));
					setScene(LEVEL_SELECT_SCENE);
				}
				else
				{
					removePopupSprites();
				}
				return true;
			}
			else if (curScene == LEVEL_PACK_SELECT_SCENE)
			{
				setScene(MENU_SCENE);
				return true;
			}
			else if (curScene == LEVEL_SELECT_SCENE)
			{
				setScene(LEVEL_PACK_SELECT_SCENE);
				return true;
			}
			else if (curScene == STORE_SCENE)
			{
				// A store opened from the game goes back to it, clearing the marker first.
				if (prevScene != GAME_SCENE)
				{
					setScene(MENU_SCENE);
				}
				else
				{
					prevScene = -1;
					setScene(GAME_SCENE);
				}
				return true;
			}
			else if (curScene == LOGIN_SCENE || curScene == MENU_SCENE)
			{
				// curScene starts as LOGIN_SCENE, so Back on the splash also finishes.
				finish();
				return true;
			}
		}
		// Returning false leaves every other key to the platform.
		return false;
	}

	/**
	 * Decides licensing, sets up OpenFeint and billing, credits purchased bombs and, on the first
	 * launch, posts completed packs to OpenFeint.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Licensed (pro) when a matching ".lic" package signed with the same key is installed
		PackageManager pkgMgr = getApplicationContext().getPackageManager();
		// The result equals SIGNATURE_MATCH only when the second package is installed and signed
		// with the same certificates.
		int sigMatch = pkgMgr.checkSignatures(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()
				+ ".lic");
		if (sigMatch == PackageManager.SIGNATURE_MATCH)
		{
			isLicensed = true;
		}
		else
		{
			isLicensed = false;
		}

		OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID);
		// OpenFeint starts with the settings above and a default delegate.
		OpenFeint.initialize(this, settings, new OpenFeintDelegate()
		{});

		BillingController.setDebug(true);
		BillingController.setConfiguration(new BillingController.IConfiguration()
		{
			@Override
			public byte[] getObfuscationSalt()
			{
				return new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };
			}

			@Override
			public String getPublicKey()
			{
				return "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			}
		});
		// Forwards billing events to the activity's methods of the same names.
		mBillingObserver = new AbstractBillingObserver(this)
		{
			@Override
			public void onBillingChecked(boolean supported)
			{
				FruitsplosionActivity.this.onBillingChecked(supported);
			}

			@Override
			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state)
			{
				FruitsplosionActivity.this.onPurchaseStateChanged(itemId, state);
			}

			@Override
			public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response)
			{
				FruitsplosionActivity.this.onRequestPurchaseResponse(itemId, response);
			}
		};
		BillingController.registerObserver(mBillingObserver);
		// Runs asynchronously; the answer arrives in onBillingChecked, which restores transactions
		// when billing is supported.
		BillingController.checkBillingSupported(this);
		// Credits bombs from transactions already stored on the device.
		updateOwnedItems();

		// On the first launch, submit achievements and scores for packs already completed
		firstLoadAfterPatch = getSharedPreferences("gameSettings", MODE_PRIVATE).getBoolean("firstLoad", true);
		if (firstLoadAfterPatch)
		{
			// Cleared here and saved as "firstLoad" in onPause, so this block runs once per
			// install.
			firstLoadAfterPatch = false;
			for (int i = 1; i <= 9; i++)
			{
				if (getPackCompleted(i))
				{
					switch (i)
					{
					case 1:
						unlockAchievement(getString(R.string.achievement_lp1));
						submitHighScore(getString(R.string.leaderboard_pack1), Long.parseLong(getTotalPackScore(1)));
						break;
					case 2:
						unlockAchievement(getString(R.string.achievement_lp2));
						submitHighScore(getString(R.string.leaderboard_pack2), Long.parseLong(getTotalPackScore(2)));
						break;
					case 3:
						unlockAchievement(getString(R.string.achievement_lp3));
						submitHighScore(getString(R.string.leaderboard_pack3), Long.parseLong(getTotalPackScore(3)));
						break;
					case 4:
						unlockAchievement(getString(R.string.achievement_lp4));
						submitHighScore(getString(R.string.leaderboard_pack4), Long.parseLong(getTotalPackScore(4)));
						break;
					case 5:
						unlockAchievement(getString(R.string.achievement_lp5));
						submitHighScore(getString(R.string.leaderboard_pack5), Long.parseLong(getTotalPackScore(5)));
						break;
					case 6:
						unlockAchievement(getString(R.string.achievement_lp6));
						submitHighScore(getString(R.string.leaderboard_pack6), Long.parseLong(getTotalPackScore(6)));
						break;
					case 7:
						unlockAchievement(getString(R.string.achievement_lp7));
						submitHighScore(getString(R.string.leaderboard_pack7), Long.parseLong(getTotalPackScore(7)));
						break;
					case 8:
						unlockAchievement(getString(R.string.achievement_lp8));
						submitHighScore(getString(R.string.leaderboard_pack8), Long.parseLong(getTotalPackScore(8)));
						break;
					case 9:
						unlockAchievement(getString(R.string.achievement_lp9));
						submitHighScore(getString(R.string.leaderboard_pack9), Long.parseLong(getTotalPackScore(9)));
						break;
					}
				}
			}
			submitHighScore(getString(R.string.leaderboard_global), getTotalGlobalScore());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i("FRUITSPLOSION", "ON RESUME()");
		
	}

	/**
	 * Resumes music if it was playing at the last pause, then shows patch notes when the saved
	 * version name differs from the installed one.
	 */
	@Override
	public void onResumeGame()
	{
		super.onResumeGame();
		Log.i("FRUITSPLOSION", "ON RESUME GAME()");
		try
		{
			SharedPreferences gSettings = this.getSharedPreferences("gameSettings", MODE_PRIVATE);
			// onPause paused the music and saved whether it was playing.
			if (mBGMusic != null && gSettings.getBoolean("playMusic", true))
			{
				mBGMusic.resume();
			}
			String lastSavedVersion = gSettings.getString("lastSavedVersion", "0");
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// onPause saves the current version name, so after the first pause the notes stop
			// appearing until the next update; a fresh install compares with "0" and shows them.
			if (!lastSavedVersion.equalsIgnoreCase(versionName))
			{
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getString(R.string.patch_notes_title));
				alertDialogBuilder.setMessage(getString(R.string.patch_notes)).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(final DialogInterface dialog, final int id)
							{
								dialog.cancel();
							}
						});
				alertDialogBuilder.show();
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(int pWidth, int pHeight)
	{
		super.onSurfaceChanged(pWidth, pHeight);
		Log.i("FRUITSPLOSION", "ON SURFACE CHANGED()");
		// If a progress dialog exists, it waits three seconds on the calling thread and then
		// dismisses it.
		if (pd != null)
		{
			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}

	/**
	 * Reads music, sound and bomb settings from preferences; a new install starts with 3 bombs.
	 */
	@Override
	public void onCreateGame()
	{
		super.onCreateGame();
		SharedPreferences gSettings = this.getSharedPreferences("gameSettings", MODE_PRIVATE);
		playMusic = gSettings.getBoolean("playMusic", true);
		playSFX = gSettings.getBoolean("playSFX", true);
		numCherryBombs = gSettings.getInt("numBombs", 3);
		if (mBGMusic != null && playMusic)
		{
			mBGMusic.resume();
		}
	}

	/**
	 * Saves settings, bombs, the first-load flag and the version name, then pauses music.
	 */
	@Override
	public void onPause()
	{
		Log.i("FRUITSPLOSION", "ON PAUSE()");
		super.onPause();
		SharedPreferences gSettings = this.getSharedPreferences("gameSettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = gSettings.edit();
		if (mBGMusic != null)
		{
			// Stores whether music is playing now, so music turned off from the menu stays off
			// after a resume.
			editor.putBoolean("playMusic", mBGMusic.isPlaying());
		}
		else
		{
			editor.putBoolean("playMusic", false);
		}
		editor.putBoolean("playSFX", playSFX);
		editor.putBoolean("firstLoad", firstLoadAfterPatch);
		editor.putInt("numBombs", numCherryBombs);
		try
		{
			String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			editor.putString("lastSavedVersion", currentVersion);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The preferences are written synchronously before the music is paused.
		editor.commit();

		// Paused after the isPlaying check above; pausing first would save playMusic as false.
		if (mBGMusic != null && mBGMusic.isPlaying())
		{
			mBGMusic.pause();
		}
	}

	/**
	 * Posts the global total again as the activity is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		Log.i("FRUITSPLOSION", "ON DESTROY()");
		submitHighScore(getString(R.string.leaderboard_global), getTotalGlobalScore());
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.game_menu, menu);

		// Icons show the saved settings: silent when music or effects are off.
		if (!playMusic)
		{
			menu.findItem(R.id.menu_toggle_music).setIcon(android.R.drawable.ic_lock_silent_mode);
		}
		if (!playSFX)
		{
			menu.findItem(R.id.menu_toggle_sfx).setIcon(android.R.drawable.ic_lock_silent_mode);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.menu_toggle_music:
			// Music toggles from the current play state; effects toggle the playSFX flag, which
			// Fruit.explode checks.
			if (mBGMusic.isPlaying())
			{
				mBGMusic.pause();
				item.setIcon(android.R.drawable.ic_lock_silent_mode);
			}
			else
			{
				item.setIcon(android.R.drawable.ic_lock_silent_mode_off);
				mBGMusic.play();
			}
			return true;
		case R.id.menu_toggle_sfx:
			playSFX = !playSFX;
			if (playSFX)
			{
				item.setIcon(android.R.drawable.ic_lock_silent_mode_off);
			}
			else
			{
				item.setIcon(android.R.drawable.ic_lock_silent_mode);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Collects product ids of purchased transactions and, for each "cb001" entry, adds five bombs
	 * and unlocks the bomb achievement. Each call counts all stored purchases again.
	 */
	private void updateOwnedItems()
	{
		List<Transaction> transactions = BillingController.getTransactions(this);
		ArrayList<String> ownedItems = new ArrayList<String>();
		for (Transaction t : transactions)
		{
			if (t.purchaseState == Transaction.PurchaseState.PURCHASED)
			{
				ownedItems.add(t.productId);
			}
		}
		for (String s : ownedItems)
		{
			if (s.toLowerCase().equals("cb001"))
			{
				numCherryBombs += 5;
				unlockAchievement(getString(R.string.achievement_cherrybomb));
			}
		}
	}

	/**
	 * With billing supported, transactions are restored; otherwise a Toast reports it.
	 */
	public void onBillingChecked(boolean supported)
	{
		if (supported)
		{
			restoreTransactions();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "IN-APP PURCHASES UNAVAILABLE", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Any purchase state change recounts owned items.
	 */
	public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state)
	{
		Log.i("BILLING", "onPurchaseStateChanged() itemId: " + itemId);
		updateOwnedItems();
	}

	public void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response)
	{
	}

	private void restoreTransactions()
	{
		// Transactions are restored only when the observer has not restored them yet.
		if (!mBillingObserver.isTransactionsRestored())
		{
			BillingController.restoreTransactions(this);
		}
	}

	/********************
	 * LEADBOLT ADS
	 ********************/

	@Override
	public void onAdCompleted()
	{
		// Completing an ad-wall offer grants one bomb and unlocks the lite bomb achievement.
		Toast.makeText(getApplicationContext(), "Ad offer completed! Cherry Bomb added.", Toast.LENGTH_SHORT).show();
		numCherryBombs++;
		unlockAchievement(getString(R.string.achievement_cherrybomb_lite));
	}

	@Override
	public void onAdClicked()
	{
	}

	@Override
	public void onAdClosed()
	{
		pd = null;
	}

	@Override
	public void onAdFailed()
	{
		// The failure handler runs on the UI thread because it touches the dialog and shows a
		// Toast.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (pd != null)
				{
					pd.dismiss();
				}
				pd = null;
				Toast.makeText(getApplicationContext(), "Failed to fetch offers! Please try again later.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Once the ad loads, any progress dialog is dismissed and cleared.
	 */
	@Override
	public void onAdLoaded()
	{
		if (pd != null)
		{
			pd.dismiss();
		}
		pd = null;
	}

	@Override
	public void onAdProgress()
	{
	}

	/********************
	 * MILLENNIAL ADS
	 ********************/

	boolean loadingAd = false;

	@Override
	public void MMAdCachingCompleted(MMAdView adView, boolean success)
	{
		Log.i(TAG, "MM Interstitial Ad Caching Completed.");
	}

	@Override
	public void MMAdClickedToNewBrowser(MMAdView adView)
	{
		Log.i(TAG, "MM Interstitial Ad ClickedToNewBrowser.");
	}

	@Override
	public void MMAdClickedToOverlay(MMAdView adView)
	{
		Log.i(TAG, "MM Interstitial Ad ClickedToOverlay.");
	}

	@Override
	public void MMAdFailed(MMAdView adView)
	{
		Log.i(TAG, "MM Interstitial Ad failed to load ad.");
	}

	@Override
	public void MMAdOverlayLaunched(MMAdView adView)
	{
		Log.i(TAG, "MM Interstitial Ad overlay launched!");
		// Marks the interstitial load finished once its overlay is shown.
		loadingAd = false;
	}

	@Override
	public void MMAdRequestIsCaching(MMAdView adView)
	{
		Log.i(TAG, "MM Interstitial Ad request is caching.");
	}

	@Override
	public void MMAdReturned(MMAdView adView)
	{
		Log.i(TAG, "MM Interstitial Ad Returned");
	}

	/**
	 * Passes a new location to the interstitial view.
	 */
	public void onLocationChanged(final Location userLocation)
	{
		interAdView.updateUserLocation(userLocation);
	}

}
