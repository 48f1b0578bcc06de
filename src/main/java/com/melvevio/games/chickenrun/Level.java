/*
 * Runs one endless side-scrolling run. Buildings with roofs are taken from pools and chained to
 * the right as the camera moves. Stones, bananas and coins are scattered on them, and all of these
 * go back to their pools once they scroll off the left edge. Screen halves or keys drive a
 * charge-and-release jump through the gauge and a short-lived fire. Collision callbacks route the
 * chicken's contacts and the fire's hits. Events from the chicken switch between running and
 * flying, which adds fog, planes, airborne coins and fading music. The int state gates input and
 * the per-frame update, and the score, counted in buildings reached, raises difficulty at fixed
 * thresholds.
 */
package com.melvevio.games.chickenrun;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.melvevio.games.chickenrun.media.Media;
import com.melvevio.games.platformerLib.Entity;
import com.melvevio.games.platformerLib.World;

public class Level extends World {
	/**
	 * Values for state. Because state starts at -1, the constructor's setPlay() sees a state other
	 * than PLAY and runs its full setup.
	 */
	public static final int PRE = 0;
	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int GAME_OVER = 3;
	public static final int SHOW_INSTRUCTION = 4;
	
	private final float minLandWidthWithBoxes = 400;
	/**
	 * Horizontal step between consecutive coins, both in rows over roofs and in the airborne runs.
	 */
	private final float minCoinSpace = 70;
		
	/**
	 * Seconds the fire stays on after a right-half tap. update counts this down in every state and
	 * switches the fire off once it reaches zero.
	 */
	private float laserTime = 0;
	
	/**
	 * Chances per new building: putCoinProb for a coin row, putStoneProb for stones, and
	 * putBananaProb for bananas, which are tried only when no stones were placed. setDifficulty
	 * raises the last two.
	 */
	private float putCoinProb = .5f,
				putStoneProb = .6f,
				putBananaProb = .6f;
		
	
	/**
	 * Range of the extra height of a roof coin row, added above the roof's y plus half its h.
	 */
	private float minCoinHeight = 100
			,maxCoinHeight = 300;
	
	/**
	 * Ceiling for both the chicken and the camera top. Fog, planes and airborne coins are placed
	 * just below it.
	 */
	private float maxChickenY = 1200;
	private int difficulty = 0;
	/**
	 * Seconds of holding needed to fill the gauge. For example, 0.25 s of holding gives a factor
	 * of 0.25/0.5 = 0.5.
	 */
	private float maxPowerTime = .5f;
	
	/**
	 * Kept in left-to-right order. Removal reads first() as the oldest building and creation reads
	 * the last as the newest.
	 */
	private Array<Land> buildings  = new Array<Land>();
	public int state = -1;
	/**
	 * Holds the building actors. It is added after the first building and before the chicken, so
	 * buildings draw behind the chicken.
	 */
	private Group landsCont = new Group();
	/**
	 * The chicken's y at death. Once in GAME_OVER, update uses it to decide how far to pan the
	 * camera down.
	 */
	private float chickenDieY;
	
	/**
	 * isPower is set when a jump press starts. powerTime then accumulates until release or until
	 * maxPowerTime.
	 */
	private boolean isPower;
	private float powerTime;
	
	private Array<Plane> planes = new Array<Plane>();
	/**
	 * Collects planes that are off-screen during the update loop. They are removed from planes
	 * after that loop, so the indexed iteration never sees the list shrink.
	 */
	private Array<Plane> tmpPlanes = new Array<Plane>();

	private int score;
	private int numPlanes = 1;
	
	/**
	 * The building under the chicken in the previous frame, or null over a gap. A change from null
	 * to a building scores a point.
	 */
	private Land lastLand;

	private int numCoin;
	/**
	 * Fade direction for the fly music: 1 ramps the volume up to 1, -1 ramps it down and pauses at
	 * 0, and 0 leaves it alone.
	 */
	private int flyMusicVolControl = 0;
	
	/**
	 * The pools reuse objects once they are freed. newObject builds a fresh one only when the pool
	 * is empty.
	 */
	private Pool<Land>  landPool = new Pool<Land>(6){
		@Override
		protected Land newObject() {
			return new Land(atlas,media);
		}
		
	};
	
	private Pool<Banana>  bananaPool = new Pool<Banana>(8){
		@Override
		protected Banana newObject() {
			return new Banana(atlas,media);
		}
		
	};
	
	private Pool<Stone>  boxPool = new Pool<Stone>(12){
		@Override
			protected Stone newObject() {
				return new Stone(atlas);
			}
	};
	
	private Pool<Coin>  coinPool = new Pool<Coin>(50){
		@Override
			protected Coin newObject() {
				return new Coin(atlas);
			}
	};
	
	/**
	 * Each newly built fog picks one of five regions. Math.random()*5 truncates to 0..4, and each
	 * value has a branch. A reused fog keeps the region it was built with.
	 */
	private Pool<Image> fogPool = new Pool<Image>(10){
		@Override
		protected Image newObject() {
			int type = (int)(Math.random()*5);
			Image fog = null;
			if (type == 0) {
				fog = new Image(atlas.findRegion("fog1"));
			}
			if (type == 1) {
				fog = new Image(atlas.findRegion("fog2"));
			}
			if (type == 2) {
				fog = new Image(atlas.findRegion("fog3"));
			}
			if (type == 3) {
				fog = new Image(atlas.findRegion("fog4"));
			}
			if (type == 4) {
				fog = new Image(atlas.findRegion("fog5"));
			}
			return fog;
		}
	};
	
	private Array<Image> fogs = new Array<Image>();
	private Array<Stone> boxes = new Array<Stone>();
	
	/**
	 * Vertical offset of the hill from the camera bottom, applied each frame in update.
	 */
	private float grassY = -35;
	
	/**
	 * Spawned items in spawn order. update frees at most the first one per frame, once it is
	 * wholly left of the camera.
	 */
	private Array<Entity> items = new Array<Entity>();
	private TextureAtlas atlas;
	private Media media;
	private Image bg;
	private Hill hill;
	private Gauge gauge;
	private BoxScore boxDist;
	private BoxCoin boxCoin;
	private Chicken chicken;
	private Fire fire;
	
	
	private Result result;
	private FlyTimer flyTimer;
	private PauseScreen pauseScreen;
	private boolean isFirstPlay;
	private Instruction instruction;
	private Music flyMusic;
	private InstructionItem instructionItem;
	
	
	
	
	/**
	 * Only in PLAY: pressing on the left half starts charging a jump, and pressing on the right
	 * half turns on the fire for 0.3 s and fires. It returns true so that scene2d also delivers
	 * touchUp to this listener.
	 */
	private ClickListener onScreenTap = new ClickListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			if (state == PLAY) {
				if (x <= getWidth()/2) {
					jumpDown();
				} else {
					addFires(true);
					fireUp();
					laserTime = 0.3f;
					media.playSnd("fire");
				}
			}
			
			return true;
		}
		
		// The release is judged by where the finger lifts. A press on the left that lifts on the
		// right half does not trigger screenUp here.
		public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			if (state == PLAY) {
				if (x <= getWidth()/2) {
					screenUp();
				}
			}
		};
	};
	
	/**
	 * Reacts to three ChickenRunEvent messages from the chicken: death, start of flight and end of
	 * flight.
	 */
	private EventListener chickenListener =  new EventListener() {
		
		@Override
		public boolean handle(Event event) {
			if (event instanceof ChickenRunEvent) {
				String message = ((ChickenRunEvent)event).message;
				
				if (message.equals("chicken_die")) {
					media.stopLevelBgSound();
					chickenDie();
					addFires(false);
					
				}
				
				// Swaps the gauge for the fly timer and slides the timer down by twice its height
				// over 0.6 s. It also seeds fog and planes over the next 2000 units and lays coins
				// over the distance the flight covers.
				if (message.equals("chicken_fly")) {
					gauge.reset();
					gauge.setVisible(false);
					
					flyTimer.setVisible(true);
					flyTimer.setY(getHeight()*.6f + flyTimer.getHeight()*1.5f);
					flyTimer.setX(flyTimer.getWidth()*.2f);
					flyTimer.addAction(Actions.moveBy(0, -flyTimer.getHeight()*2,.6f,Interpolation.fade));
					
					addFog(camController.getRight(),2000);
					addPlanes(camController.getRight(),2000);
					
					// Distance equals speed times flight time. For example, a speed of 500 and a
					// flight time of 4 lay coins over 2000 units.
					putCoinsInAir(chicken.getSpeed() * chicken.getFlyTime());
					media.playSnd("flap");
					
					playFlyingMusic();
					media.stopLevelBgSound();
					
				}
				
				if (message.equals("chicken_stop_fly")) {
					gauge.setVisible(true);
					gauge.reset();
					flyTimer.setVisible(false);
					
					stopFlyingMusic();
					
					// The chickenHasDie check keeps the background music off if the flight ends
					// after death.
					if (!chickenHasDie)
						media.playLevelBgSound();
				}
			}
			return true;
		}
	};

	private boolean chickenHasDie = false;
	/**
	 * The first landing on a building, which is the starting one, does not score.
	 */
	private boolean firstBuilding = true;
	
	public Level(TextureAtlas atlas, Media media) {
		this.atlas = atlas;
		this.media = media;

		bg = new Image(atlas.findRegion("level_bg"));
		fitSize(bg, getWidth(),getHeight(),true,false);
		addChild(bg);
		
		hill = new Hill(atlas,getWidth());
		addChild(hill);
		hill.setY(grassY);
		
		// Level 0 matches no branch, so this only records and logs it. Levels 2 to 5 touch the
		// chicken, which does not exist yet at this point.
		setDifficulty(0);
		
		// Negative y pulls entities downward at 700 units per second squared.
		gravity.y = -700;
		
		gauge = new Gauge(atlas);
		addOverlayChild(gauge);
		gauge.setVisible(false);

		
		boxDist = new BoxScore(atlas);
		addOverlayChild(boxDist);
		boxDist.setPosition(6,getHeight()-boxDist.getHeight()-6);
		boxDist.setVisible(false);
		
		
		centerActorX(gauge);
		// Places the gauge with its centre at 60% of the screen height and a left margin of 20% of
		// its own width.
		gauge.setY(getHeight()*.6f - gauge.getHeight()/2);
		gauge.setX(gauge.getWidth()*.2f);
		gauge.setFactor(0);
		
		boxCoin = new BoxCoin(atlas);
		addOverlayChild(boxCoin);
		boxCoin.setPosition(getWidth()-boxCoin.getWidth()-6,getHeight()-boxCoin.getHeight()-6);
		boxCoin.setVisible(false);
		
		// The starting building is passed to addBuilding with first=true, so it never gets stones
		// or bananas.
		Land first = landPool.obtain();
		first.create(first.getRoundWidth(960), 270);
		first.setY(first.h/2);
		first.setX((int)(first.w/2)-100);
		
		addBuilding(first,true);
		
		
		addChild(landsCont);
		
		chicken = new Chicken(atlas,media);
		addEntity(chicken);
		// Stands the chicken on the first roof: the building centre, plus half the building
		// height, plus the roof height, plus half the chicken height.
		chicken.setPosition(-100, first.getY()+first.getHeight()/2 + chicken.getHeight()/2 + first.roof.getHeight());
		chicken.addListener(chickenListener);
		
		fire = new Fire(atlas);
		addEntity(fire);
		fire.setPosition(chicken.pos.x, chicken.pos.y);
		fire.setStatus(false);
		// Drawn two z levels above the chicken. update repeats this each frame because the
		// chicken's z can change.
		fire.setZIndex(chicken.getZIndex() + 2);
		
		
		
		
		
		result = new Result(atlas, media);
		result.addListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				if (event instanceof ChickenRunEvent) {
					if (((ChickenRunEvent)event).message  == "level_completed") {
						levelRetry();
					}
				}
				return true;
			}
		});
		
		
		// Listens on the whole stage, so taps anywhere on screen count, split only by screen half.
		stage.addListener(onScreenTap);
		
		camController.setSpeedScale(12);
		
		
		
		Coin coinRef = new Coin(atlas,true);
		addChild(coinRef);
		coinRef.setPosition(-100, -100);
	
		flyTimer = new FlyTimer(atlas);
		addOverlayChild(flyTimer);
		flyTimer.setX(flyTimer.getWidth()*.2f);
		// The same y that the chicken_fly handler restores before sliding the timer down.
		flyTimer.setY(getHeight()*.6f + flyTimer.getHeight()*1.5f);
		flyTimer.setVisible(false);
		
		
		pauseScreen = new PauseScreen(atlas);
		centerActorXY(pauseScreen);
		pauseScreen.addListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				if (event  instanceof ChickenRunEvent) {
					
					if (  ((ChickenRunEvent)event).message  == "resume" ) {
						resumeLevel();
					}
					
					if (  ((ChickenRunEvent)event).message  == "quit" ) {
						quitLevel();
					}
					
				}
				return true;
			}
		});
				
		
		// On a first play, the instruction overlay opens 2 s later through onDelayCall. Until it
		// is dismissed, isFirstPlay blocks keyboard controls.
		if (ChickenRun.isFirstPlay()) {
			isFirstPlay = true;
			instruction = new Instruction(atlas,getWidth(),getHeight());
			delayCall("show_instruction",2);
		}
		
		
		setPlay();
		
		flyMusic = media.getMusic("sounds/flying.ogg");
		flyMusic.setLooping(true);
		
		// The jump and fire images carry no listeners. Input comes from the screen halves in
		// onScreenTap.
		Image jump = new Image(atlas.findRegion("jump_button"));
		addOverlayChild(jump);
		jump.setPosition(getWidth()/15f,getHeight()/10f );
		
		Image shoot = new Image(atlas.findRegion("fire_button"));
		addOverlayChild(shoot);
		// Places the fire button's right edge at 14/15 of the screen width.
		shoot.setPosition(getWidth()/15f*14f - shoot.getWidth(),getHeight()/10f );
		
		
	}
	
	@Override
	public void pause() {
		Gdx.app.log("Level", "Pause");
		pauseLevel();
		super.pause();
		
	}
	private void quitLevel() {
		// Stops both kinds of music, then sends the same "level_retry" call that levelRetry uses.
		stopFlyingMusic();
		media.stopLevelBgSound();
		call("level_retry");
	}
	
	/**
	 * Lays fogs from startX to startX+length, 100 to 400 apart, at a y up to 500 below
	 * maxChickenY. Fogs are appended in x order. For example, a length of 1000 with an average
	 * step of 250 gives about four fogs.
	 */
	private void addFog(float startX, float length) {
		float px = startX,dist;
		float dev = 500;
		while (px < startX + length) {
			Image fog = fogPool.obtain();
			dist = (float) (100 + Math.random()*300);
			fog.setY( (float) (maxChickenY-Math.random()*dev) );
			fog.setX( px);
			fogs.add(  fog  );
			addChild(fog);
			px += dist;
		}
	}
	
	private void removeFog(Image fog) {
		fog.remove();
		fogs.removeValue(fog, true);
		fogPool.free(fog);
	}
	
	/**
	 * Fogs drift left at 300 units/s. While the chicken flies, another 1000 units of fog are added
	 * once the last fog's right edge passes the camera's right edge. At most one leading fog is
	 * freed per frame.
	 */
	private void moveFogs(float delta) {
		int i,num =  fogs.size;
		if (num == 0) 
			return;
		for (i=0;i<num;i++) {
			Image fog = fogs.get(i);
			fog.moveBy(-300*delta, 0);
		}
		
		Image lastFog = fogs.get(num-1);
		if (lastFog.getRight() < camController.getRight() && chicken.isFlying()) {
			addFog(lastFog.getRight(),1000);
		}
		
		Image firstFog = fogs.first();
		if (firstFog.getRight() < camController.getLeft()) {
			removeFog(firstFog);
		}
	}

	private void addItem(Entity item) {
		items.add(item);
		addEntity(item);
	}
	
	/**
	 * Coins, bananas and stones return to their pools. Items of any other class are only dropped
	 * from the world.
	 */
	private void removeItem(Entity item) {
		items.removeValue(item, true);
		removeEntity(item);
	
		//pool
		if (item instanceof Coin) {
			coinPool.free(  (Coin)item );
		} else if (item instanceof Banana) {
			bananaPool.free(  (Banana)item );
		} else if (item instanceof Stone) {
			boxPool.free(  (Stone) item);
		}
		
	}
	
	private void updateDistanceLabel() {
		boxDist.setText( score + "");
	}
	
	/**
	 * Shows the HUD, makes the camera follow the chicken with offsets (200, 0), enters PLAY and
	 * resumes the world. It does nothing if the level is already in PLAY.
	 */
	private void setPlay() {
		if (state != PLAY) {
			gauge.setVisible(true);
			boxDist.setVisible(true);
			boxCoin.setVisible(true);
			updateDistanceLabel();
			
			camController.followObject(chicken,200,0);
			state = PLAY;
			resumeWorld();
		}
	}
	
	
	protected void levelRetry() {
		call("level_retry");
	}
	
	//=========================================================================
	//sound
	private void playFlyingMusic() {
		// Starts at 0.4. update then adds 1 per second, so the volume reaches 1 after about 0.6 s.
		flyMusic.play();
		flyMusic.setVolume(.4f);
		flyMusicVolControl = 1;
	}
	
	private void stopFlyingMusic() {
		// Only sets the flag. The fade and the final pause happen in update, and only while in
		// PLAY.
		flyMusicVolControl = -1;
	}


	/**
	 * Places seven pairs of pipes 400 apart, starting 400 past initX. Each pair is a top pipe 100
	 * to 300 tall hanging from maxChickenY and a lower pipe 210 below it.
	 */
	private void addPipes(float initX, float length) {
		int i,num = 7;
		int space = 400;
		
		float px = initX+space;
		float botArea = maxChickenY -700;
		float vSpace =  210;
		
		for (i=0;i<num;i++) {
			Pipe pipe = new Pipe(atlas);
			pipe.setX(px);
			float topHeight = (float) (100+ Math.random()*200);
			pipe.setHeight( topHeight);
			pipe.setTop( maxChickenY - topHeight );
			addItem(pipe);
			
			Pipe pipe1 = new Pipe(atlas);
			pipe1.setX(px);
			pipe1.setHeight(   maxChickenY - botArea - topHeight - vSpace );
			pipe1.setBottom(  maxChickenY - topHeight - vSpace);
			addItem(pipe1);
			px += space;
		}
		
	}
	
	/**
	 * Splits length into numPlanes equal slices starting 1000 past initX, with one plane at a
	 * random x in each slice. For example, a length of 2000 and 2 planes give one plane in each
	 * 1000-unit slice.
	 */
	private void addPlanes(float initX, float length) {
		int i,num;
		
		float start = initX + 1000;
		
		num = numPlanes;
		float lengthPiece = length/num;
		for (i=0;i<num;i++) {
			
			float px = (float) (Math.random()*lengthPiece + start);
			Plane plane = new Plane(atlas);
			plane.setX(px);
			plane.setY(  (float) (maxChickenY-plane.getHeight()-Math.random()*200 ) );
			addEntity(plane);
			planes.add(plane);
			start += lengthPiece;
		}
		
	}
	
	private void addFires(boolean status) {
		fire.setStatus(status);
	}
	
	@Override
	public void dispose() {
		chicken.removeListener(chickenListener);
		super.dispose();
	}
	
	/**
	 * Acts only while in PLAY, and gameOver leaves PLAY, so the death sequence runs once. The
	 * camera stops following the chicken, and the result appears 2 s later.
	 */
	private void chickenDie() {
		chickenHasDie  = true;
		if (state == PLAY) {
			media.stopLevelBgSound();
			chicken.die();
			chicken.removeListener(chickenListener);
			delayCall("show_result",2);
			camController.followObject(null);
			
			chickenDieY = chicken.getY();
			
			gameOver();
		}
	}
	
	/**
	 * Walks from the camera's right edge in steps of 70, alternating coin runs and gaps at random
	 * heights. Because the counters are tested before they are decremented, a run with numGroup 3
	 * places 5 coins, checked at 3, 2, 1, 0 and -1, before re-choosing. A gap with numBlank 2
	 * leaves 4 empty steps. Each re-choice gives 70% coins at a new height and 30% a gap.
	 */
	protected void putCoinsInAir(float length) {
		float px = camController.getRight();
		float dist = px + length;
		int numGroup,numBlank = 0;
		float maxY = maxChickenY - 50;
		float minY =  maxY - 200;
		boolean blank = false;
		
		float py = (float) (Math.random()*(maxY-minY)+minY);
		
		
		
		numGroup = (int)(Math.random()*10+1);
		float nonBlankRatio = .7f;
		// alternate between groups of coins and blank gaps of random length
		while   (  px <  dist ) {
			
			if (blank) {
				if (numBlank-- < 0) {
					if ( Math.random() <  nonBlankRatio) {
						blank = false;
						numGroup = (int)(Math.random()*10+1);
						py = (float) (Math.random()*(maxY-minY)+minY);
					} else {
						blank = true;
						numBlank = (int)(Math.random()*10+1);
					}
				}
			} else {
				if (numGroup-- < 0) {
					if ( Math.random() <  nonBlankRatio) {
						blank = false;
						numGroup = (int)(Math.random()*10+1);
						py = (float) (Math.random()*(maxY-minY)+minY);
					} else {
						blank = true;
						numBlank = (int)(Math.random()*10+1);
					}
				}
				
				Coin coin = coinPool.obtain();
				coin.setPosition(px, py);
				addItem(coin);
			}
			px += minCoinSpace; 
			
		}
	}
	
	public int getTotalScore() {
		// Adds one point per ten coins using integer division, so 23 coins add 2 points.
		return score + numCoin/10;
	}
	
	/**
	 * Hides the HUD and notifies "game_over". The fly music is paused directly because the volume
	 * fade in update runs only in PLAY.
	 */
	private void gameOver() {
		state = GAME_OVER;
		
		gauge.setVisible(false);
		boxDist.setVisible(false);
		boxCoin.setVisible(false);
		flyTimer.setVisible(false);
		
		stopFlyingMusic();
		flyMusic.pause();
		
		call("game_over");
	}
	
	@Override
	protected void onDelayCall(String code) {
		if (code == "show_result") {
			showLevelResult();
		} else if (code=="show_instruction") {
			showInstruction();
		} else if (code=="show_item_instruction") {
			showItemInstruction();
		}
		
	}

	
	/**
	 * Pauses the world and enters SHOW_INSTRUCTION, which stops the PLAY update logic and the
	 * input. The overlay's "instruction_done" event closes it.
	 */
	private void showItemInstruction() {
		pauseWorld();
		state = SHOW_INSTRUCTION;
		
		addOverlayChild(instructionItem);
		instructionItem.init();
		instructionItem.addListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				if (event  instanceof ChickenRunEvent) {
					if (  ((ChickenRunEvent)event).message   == "instruction_done" ) {
						hideItemInstruction();
					}
				}
				
				return false;
			}
		});
		
		pauseAllSounds();
		
	}
	
	private void hideItemInstruction() {
		resumeWorld();
		removeOverlayChild(instructionItem);
		// Drops the reference after removal, so showing it again needs a new instance.
		instructionItem = null;
		state = PLAY;
		
		resumeAllSounds();
	}
	
	private void showInstruction() {
		
		pauseWorld();
		state = SHOW_INSTRUCTION;
		
		addOverlayChild(instruction);
		instruction.init();
		instruction.addListener(new EventListener() {
			
			@Override
			public boolean handle(Event event) {
				if (event  instanceof ChickenRunEvent) {
					if (  ((ChickenRunEvent)event).message   == "instruction_done" ) {
						hideInstruction();
					}
				}
				
				return false;
			}
		});
		
		pauseAllSounds();
		
	}
	
	private void hideInstruction() {
		resumeWorld();
		removeOverlayChild(instruction);
		instruction = null;
		// Clearing isFirstPlay is what lets keyDown start handling Space, F1, Back and P in PLAY.
		isFirstPlay = false;
		state = PLAY;
		
		resumeAllSounds();
	}
	
	
	/**
	 * Slides the result from below the screen up to y=100 over 0.8 s while fading it in over 0.5
	 * s. It saves the total score and sends it only when the save reports a new record.
	 */
	private void showLevelResult() {
		addOverlayChild(result);
		centerActorX(result);
		result.setY( -result.getHeight()/2);
		result.addAction(Actions.moveTo(result.getX(), 100, .8f, Interpolation.fade));
		
		result.setColor(1, 1, 1, 0);
		result.addAction(Actions.alpha(1f,.5f));
		
		result.setData(score, numCoin);
		
		boolean isNew =  ChickenRun.saveScore(getTotalScore() );
		result.newRecord(isNew);
		
		if (isNew) {
			call("send_score");
		}
		
		media.playSnd("ting");
	}
	
	private void fireUp() {
		chicken.fireUp();
	}
	
	private void jumpDown() {
		// Restarts the charge timer. update then raises the gauge while isPower stays set.
		powerTime = 0;
		isPower = true;
		chicken.onScreenTouch();
	}
	
	
	private void screenUp() {
		// Acts only if a press started a charge. The jump strength is the gauge factor, from 0 to
		// 1, and the gauge then resets to 0.
		if (isPower) {
			isPower = false;
			chickenJump(gauge.getFactor());
			gauge.setFactor(0);
		}
	}
	
	@Override
	public boolean keyDown(int keycode) {
		// In PRE any key starts play. While isFirstPlay is set, until the instruction overlay is
		// dismissed, keyboard controls in PLAY are ignored.
		if (state == PRE) {
			setPlay();
		} else if (state == PLAY) {
			if (!isFirstPlay) {
				if (keycode == Keys.SPACE) {
					jumpDown();
				}
				
				// F1 or Back pauses and shows the pause screen. P pauses without the overlay. In
				// PAUSE, any of these keys resumes.
				if (keycode == Keys.F1 || keycode == Keys.BACK) {
					pauseLevel();
					
				}
				
				if (keycode == Keys.P) {
					pauseLevel2();
				}
				
			}
			
		} else if (state == PAUSE) {
			if (keycode == Keys.F1 || keycode == Keys.BACK) {
				resumeLevel();
			}
			
			if (keycode == Keys.P) {
				resumeLevel();
			}
			
		}
		
		return super.keyDown(keycode);
	}
	
	private void pauseLevel() {
		if (state == PLAY) {
			state = PAUSE;
			pauseWorld();
			addOverlayChild(pauseScreen);
			
			pauseAllSounds();
		}
	}
	
	/**
	 * Same as pauseLevel but adds no pause screen overlay.
	 */
	private void pauseLevel2() {
		if (state == PLAY) {
			state = PAUSE;
			pauseWorld();
			pauseAllSounds();
		}
	}
	
	private void resumeLevel() {
		state = PLAY;
		resumeWorld();
		removeOverlayChild(pauseScreen);
		
		resumeAllSounds();
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// Not gated by isFirstPlay. screenUp only acts if a charge was started, so this has no
		// effect while Space presses are being ignored.
		if (state == PLAY) {
			if (keycode == Keys.SPACE) {
				screenUp();
			}
		}
		return super.keyUp(keycode);
	}

	private void chickenJump(float factor) {
		chicken.jump(factor);
	}
	
	/**
	 * Chains 960-wide buildings, each centred at the previous right edge plus half its width,
	 * until the added width reaches length. A length of 1600 gives two buildings. When
	 * gauge.fullTime is over 5, the second new building is pushed 550 further and the one before
	 * it gets a warning.
	 */
	private void createBuildings(float length) {
		
		float cWidth = 0,bx;
		
		Land lastBuilding =  buildings.get(buildings.size-1);
		Land building;
		boolean isSuperHole = false;
		if (gauge.fullTime > 5) {
			isSuperHole = true;
		}
		
		int i = 0;
		while (cWidth < length) {
			building = landPool.obtain();
			
			int roofWidth = 960;
			
			building.create(roofWidth, 270);
			cWidth += roofWidth;
			
			bx = (int) (lastBuilding.getRight() + building.w/2);
			
			if (i==1 && isSuperHole) {
				bx += 550;
				lastBuilding.addWarning();
			}
			
			
			building.setX(bx);
			building.setY(building.h/2);
			
			addBuilding(building,false);
			
			putCoinAboveBuilding( building );
			
			lastBuilding = building;
			i++;
		}
		
		// Re-adds the chicken after the new buildings are added.
		pullChicken();
	}

	private void putCoinAboveBuilding(Land building) {
		// Places a row with probability putCoinProb: 1 to 5 coins, 70 apart, starting within the
		// first 80% of the roof. With a roof 960 wide and coins 30 wide starting at 800, the coins
		// go at 800 and 870. The third, at 940, would end at 970, so it is freed back and the row
		// stops.
		if ( Math.random() > putCoinProb  ) {
			return;
		}
		
		int i,num = (int)(Math.random()*5) + 1;
		float px = (float) (Math.random()*building.roof.getWidth()*.8f);
		
		float h = (float) (  Math.random()*(maxCoinHeight-minCoinHeight) + minCoinHeight  );
		
		
		for (i=0;i<num;i++) {
			Coin coin = coinPool.obtain();
			if ( coin.w + px > building.roof.getWidth() ) {
				coinPool.free(coin);
				break;
			}
			coin.setY( building.roof.getY() + building.roof.h/2 + h);
			coin.setX( building.getX() +   px + coin.r - building.w/2);
			px +=  minCoinSpace;
			addItem(coin);
		}
	
	}
	
	private void pullChicken() {
		addChild(chicken);
	}
	
	/**
	 * Registers the building and its roof as land. The roof is centred on the building's x and
	 * sits 150 lower than resting on top. Unless first is set, the building then gets stones or
	 * bananas, never both.
	 */
	private void addBuilding(Land building, boolean first) {
		buildings.add(building);
		addLand(building,true);
		landsCont.addActor(building);
		
		Entity roof = building.roof;
		roof.setX( building.getX());
		roof.setY( building.getY() + building.getHeight()/2 + roof.getHeight()/2 - 150);
		
		addLand(roof,true);
		
		float px;
		boolean hasBoxes = false;
		
		if (building.getWidth() > minLandWidthWithBoxes && !first) {
			if (   Math.random() < putStoneProb) {
				// 3 to 5 stones, spaced 62 to 162 apart. The loop also stops early once px passes
				// the roof's width.
				int numBox = (int)(Math.random()*3) + 3;
				// The first stone sits 62 plus up to a quarter of the roof width in from the
				// roof's left edge.
				px  = (float) (62 + Math.random()*roof.getWidth()*0.25f);
				do{
					
					Stone box = boxPool.obtain();
					
					box.setPosition(  building.getX() - roof.getWidth()/2 + px, building.roof.getTop() + box.getHeight()/2 );
					addItem(box);
					
					px += 62 + Math.random()*100;
					numBox--;
					if (px > roof.getWidth()) {
						break;
					}
				} while (numBox > 0) ;
				
				hasBoxes = true;
			}
			
		}
		// Difficulty 2 gives 2 to 3 bananas and difficulty 3 gives 2 to 4. Every other level gives
		// 2. The bananas are 197 to 297 apart.
		if (!hasBoxes && !first && Math.random() < this.putBananaProb) {
			int numBanana  = 2;
			float px1;
			if (difficulty == 2) {
				numBanana =  (int)(2+Math.random()*2);
			}
			
			if (difficulty == 3) {
				numBanana =  (int)(2+Math.random()*3);
			}
			
			px1  = (float) (197 + Math.random()*roof.getWidth()*0.25f);
			do {
				
				Banana banana = bananaPool.obtain();
				banana.setPosition(  building.getX() - roof.getWidth()/2 + px1, building.roof.getTop() + banana.getHeight()/2 );
				addItem(banana);
				
				px1 += 197 + Math.random()*100;
				numBanana--;
				
				if (px1 > roof.getWidth()) {
					break;
				}
			
			} while (numBanana > 0);
		}
			
		
		
	}

	private void addBox(Stone box) {
		addLand(box,true);
		boxes.add(box);
	}
	
	private void removeBox(Stone box) {
		removeLand(box);
		boxes.removeValue(box, true);
		boxPool.free(box);
	}
	
	/**
	 * The roof belongs to the building, so both leave the land set before the building goes back
	 * to the pool, and both are reused together.
	 */
	private void removeBuilding(Land building) {
		buildings.removeValue(building, true);
		removeLand(building.roof);
		removeLand(building);
	
		landsCont.removeActor(building);
		landPool.free(building);
	}
	
	/**
	 * Scans left to right and stops early at the first building that starts right of the chicken.
	 * It returns a building only if its span strictly contains the chicken's span, so it returns
	 * null over gaps or when the chicken straddles an edge.
	 */
	private Land getBelow() {
		int i;
		Land building;
		for (i=0;i<buildings.size;i++) {
			building = buildings.get(i);
			if (building.getLeft() > chicken.getRight()) {
				return null;
			}
			if (building.getLeft() < chicken.getLeft()  && building.getRight() > chicken.getRight()) {
				return  building;
			}
		}
		return null;
	}

	@Override
	protected void update(float delta) {
		
		super.update(delta);
		
		if (laserTime > 0) {
			laserTime -= delta;
		} else {
			laserTime = 0;
			addFires(false);
		}
		
		
		if (state == PLAY) {
			// Clamps the camera to x and y of at least 0 and a top of at most maxChickenY.
			if (camController.getBottom() < 0) {
				camController.setBottom(0);
			}
			
			if (camController.getLeft() <  0) {
				camController.setLeft(0);
			}
			
			if (camController.getTop() >  maxChickenY) {
				camController.setTop(maxChickenY);
			}
			
			if (camController.getLeft() > 0) {
				hill.update(chicken.getSpeed(),delta);
			}
			
			Land building = getBelow();
			// Scores when the chicken moves from no building to a building, so each new building
			// reached adds 1. The skipped first transition is the starting building.
			if (lastLand == null && building != null) {
				if (firstBuilding) {
					firstBuilding = false;
				} else {
					score++;
					updateDistanceLabel();
					updateHardness();
				}
				
				
			}
			
			lastLand = building;
			
			chicken.setVX( chicken.getSpeed() );
			
			Land oldest = buildings.first();
			
			// Frees at most one old building per frame, once it is wholly left of the camera.
			if (oldest.getRight() < camController.getLeft()  ) {
				removeBuilding(oldest);
			}
		
			Land newest = buildings.get(buildings.size-1);
			// Builds two screen widths more once the newest building's x falls left of the
			// camera's right edge.
			if (newest.getX() < camController.getRight() ) {
				createBuildings(getWidth() * 2);
			}
			
			if (boxes.size > 0) {
				Stone box = boxes.first();
				if (box.getRight() < camController.getLeft()) {
					removeBox(box);
				}
			}
			
			if (items.size > 0) {
				Entity item = items.first();
				if (item.getRight() < camController.getLeft()) {
					removeItem(item);
				}
			}
			
			gauge.updateBar(delta, 1);
			
			// Charging stops at maxPowerTime, so the gauge factor tops out at 1.
			if (isPower && powerTime < maxPowerTime) {
				powerTime += delta;
				updateGauge( powerTime/maxPowerTime);
			}
			
			if (chicken.getY()  >  maxChickenY) {
				chicken.setY( maxChickenY  );
				chicken.setVY( 0);
			}
			
			if (chicken.isFlying()) {
				flyTimer.setRatio( chicken.getFlyTimeRatio() );
				
				checkAlmostHitGnd();
			}
			
			moveFogs(delta);
			
			// Calls lost once the chicken's top drops below y=0.
			if (chicken.getTop() < 0) {
				chicken.lost();
			}
			
			// Keeps the fire 0.9 of its width ahead of the chicken.
			fire.setPosition(  chicken.pos.x + fire.getWidth()*.9f, chicken.pos.y  );
			fire.setZIndex(chicken.getZIndex() + 2);
			
			int i;
			Plane plane;
			// A plane starts once its left edge enters the view and is dropped once it is 100 past
			// the left edge.
			for (i=0;i<planes.size;i++) {
				plane = planes.get(i);
				if (plane.getLeft() < camController.getRight()) {
					plane.start();
				}
			
				if (plane.getRight() + 100< camController.getLeft()) {
					
					removeEntity(plane);
					tmpPlanes.add(plane);
				}
				
			}
			
			for (i=0;i<tmpPlanes.size;i++) {
				planes.removeValue(tmpPlanes.get(i), true);
			}
			
			tmpPlanes.clear();
			
			if (flyMusicVolControl == 1) {
				float volume = flyMusic.getVolume();
				// The check happens before the increment, so the flag clears on the frame after
				// the volume reaches 1. From 0.4 at 60 fps, that takes about 36 frames.
				if (volume >= 1) {
					flyMusic.setVolume(1);
					flyMusicVolControl = 0;
				}
				flyMusic.setVolume(  Math.min(1, volume  + 1*delta));
			} else 
			if (flyMusicVolControl == -1) {
				float volume = flyMusic.getVolume();
				if (volume <= 0) {
					flyMusicVolControl = 0;
					
					
					flyMusic.pause();
				}
				flyMusic.setVolume(  Math.max(0, volume  - 1*delta));
			} 
			
			
		} else if (state == GAME_OVER) {
			// Pans the camera down at 30 units/s while the death y is less than 270 above the
			// camera bottom and the bottom is still above 0.
			if (chickenDieY -  camController.getBottom() < 270 && camController.getBottom() > 0) {
				camController.moveBy(0, -30*delta);
			}
			
		}
		
		// Pinned to the camera every frame in every state, so the background and hill stay fixed
		// on screen.
		bg.setX( camController.getLeft());
		bg.setY( camController.getBottom());
		
		hill.setX(camController.getLeft());
		hill.setY(camController.getBottom()+grassY);
	}

	private void checkAlmostHitGnd() {
		// While falling, probes a point 51 below the chicken. If that point is not a hole, the
		// chicken stops flying so it can land.
		if (chicken.v.y < 0) {
			if (!isHole( new Vector2(chicken.getX(),  chicken.getY()-51))) {
				chicken.stopFly();
				
			}
		}
	}
	
	@Override
	protected void onCollide(Entity entA, Entity entB, float delta) {
		// Fire pairs are tested first, so a contact involving the fire never reaches the chicken
		// branches. Hits only count while the fire is on.
		if (entA == fire) {
			if (fire.getStatus()) {
				if ( 
						entB instanceof Stone 
						|| entB instanceof Banana
						|| entB instanceof Plane
					){
					removeHitEntity(entB);
				}
			}
		} else
		
		if (entB == fire) {
			if (fire.getStatus()) {
				if (
						entA instanceof Stone 
						|| entA instanceof Banana	 
						|| entA instanceof Plane
					){
					removeHitEntity(entA);
				} 
			}
		} else
		
		if (entA == chicken && entB instanceof Stone) {
			Land land = buildings.first();
			chicken.hitWall(land);
		} else if (entA == chicken && entB instanceof Coin) {
			chickenHitCoin((Coin)entB);
		} else if (entB == chicken && entA instanceof Coin) {
			chickenHitCoin((Coin)entA);
		} else if (entA == chicken && entB instanceof Banana) {
			chickenHitBanana((Banana)entB);
		} else if (entB == chicken && entA instanceof Banana) {
			chickenHitBanana((Banana)entA);
		} else if (entA == chicken && isAPlane(entB)) {
			chickenHitPlane();
		} else if (entB == chicken && isAPlane(entA)) {
			chickenHitPlane();
		} else if (entA == chicken && entB instanceof Pipe) {
			chickenHitPipe((Pipe)entB);
		} else if (entB == chicken && entA instanceof Pipe) {
			chickenHitPipe((Pipe)entA);
		}
		
	}

	/**
	 * Uses an identity check against the active planes, so a plane already dropped from that list
	 * is not counted.
	 */
	private boolean isAPlane(Entity ent) {
		int i;
		for (i=0;i<planes.size;i++) {
			if (planes.get(i) == ent) {
				return true;
			}
		}
		return false;
	}

	private void chickenHitPipe(Pipe pipe) {
		chicken.hitPipe(pipe);
	}

	private void chickenHitPlane() {
		chicken.hitPlane();
	}

	private void removeHitEntity(Entity ent) {
		media.playSnd("explode");
		Explosion explosion = new Explosion(atlas);
		addEntity(explosion);
		explosion.setPosition(ent.pos.x, ent.pos.y);
		
		removeItem(ent);
	}

	private void chickenHitBanana(Banana banana) {
		// The throwed flag limits each banana to one slip, even if the contact continues on later
		// frames.
		if (!banana.throwed) {
			banana.throwAway();
			chicken.slip();
		}
		
	}

	private void chickenHitCoin(Coin coin) {
		// Removing the coin returns it to the coin pool before the count and label update.
		removeItem(coin);
		numCoin +=  1;
		boxCoin.setText(numCoin+"");
		
		media.playSnd("coin");
	}

	/**
	 * Raises difficulty from 0 at scores 5, 10, 20, 30 and 50, reaching levels 1 through 5.
	 */
	private void updateHardness() {
		if (score == 5) {
			incDifficulty();
			Gdx.app.log("Level", "updateHardness, score = " + score);
		} 
		
		if (score == 10) {
			incDifficulty();
			Gdx.app.log("Level", "updateHardness, score = " + score);
		} 
		
		if (score == 20) {
			incDifficulty();
			Gdx.app.log("Level", "updateHardness, score = " + score);
		} 
		
		if (score == 30) {
			incDifficulty();
			Gdx.app.log("Level", "updateHardness, score = " + score);
		} 
		
		if (score == 50) {
			incDifficulty();
			Gdx.app.log("Level", "updateHardness, score = " + score);
		} 
		
	}
	
	private void incDifficulty() {
		difficulty++;
		setDifficulty(difficulty);
	}
	
	private void setDifficulty(int difLevel) {
		difficulty = difLevel;
		Gdx.app.log("Level", "difficulty="+difLevel );
		// Each level overrides only the values it names, so earlier settings carry over. Level 1
		// changes nothing, and levels above 5 only log.
		if (difLevel == 1) {
			
		} else if (difLevel == 2) {
			putStoneProb = .8f;
			putBananaProb = .9f;
			chicken.speedR = 1.1f;
			numPlanes = 2;
		} else if (difLevel == 3) {
			putStoneProb = .9f;
			putBananaProb = .7f;
			
			chicken.speedR = 1.2f;
			numPlanes = 3;
		} else if (difLevel == 4) {
			chicken.speedR = 1.3f;
			numPlanes = 3;
		} else if (difLevel == 5) {
			chicken.speedR = 1.5f;
			numPlanes = 4;
		}
		
	}

	private void updateGauge(float factor) {
		gauge.setFactor(factor);
	}
	
	private void pauseAllSounds() {
		// Chooses which music to pause by flight state, and resumeAllSounds mirrors that choice.
		if (chicken.isFlying()) {
			flyMusic.pause();
		} else  {
			media.stopLevelBgSound();
		}
	}
	
	private void resumeAllSounds() {
		if (chicken.isFlying()) {
			flyMusic.play();
		} else  {
			media.playLevelBgSound();
		}
	}

	
}
