/*
 * Runs a level as a state machine that update steps once per call. States 0 and 10 restart a room,
 * 1 loads per-world records, 2 texts, 3 the map, 4 and 5 object records in chunks, 6 the two
 * player units, 7 ticks every object, and 9 saves and moves on; update has no case for 8. The map
 * is a grid of Tile cells whose layers each hold at most one MapObject. Registered objects sit in
 * the objects array for tick, collectByType and saveGame. A GameListener view gets progress
 * callbacks, and a GameState storage supplies streams, lives, score and saving.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordStoreException;

public class GameWorld {

	/**
	 * Refreshed from the view at each update. saveTimeStamp adds its gap to lastSaveTime to the
	 * score.
	 */
	public long currentTime;
	public long lastSaveTime;
	private static Random random;
	/**
	 * Set by markDirty. At suspend or save a set flag turns into storage.gainLife; in onFinish it
	 * spares a lost life.
	 */
	public boolean dirty;
	private GameListener view;
	/**
	 * Once this is set and no message is queued, tick switches to state 9, and saveGame takes the
	 * next room from it.
	 */
	private ScheduledItem progress;
	public MessageTemplate[] textsA;
	public MessageTemplate[] textsR;
	public MessageTemplate[] textsS;
	public MessageTemplate[] textsE;
	/**
	 * The hundreds are the world and the remainder the level in it: 203 is world 2, level 3.
	 */
	private int levelCode;
	private int state;
	private DataInputStream stream;
	/**
	 * Number of entries to read from the open stream; loadedCount counts those already read.
	 */
	private int layerCount;
	private int loadedCount;
	private Tile[][] cells;
	private TileDef[] tileDefs;
	private MapObject2[] objects;
	public int mapWidth;
	public int mapHeight;
	public PathFollower unitB;
	/**
	 * Decides whether loadUnits ends in state 8 or 7.
	 */
	private boolean newLevel;
	public DualSlotHolder unitA;
	public GameState storage;

	static {
		GameWorld.random = new Random(System.currentTimeMillis());
	}

	public GameWorld() {
		this.state = 0;
		this.view = null;
		this.levelCode = 0;
		this.stream = null;
		this.newLevel = false;
	}

	public void releaseResources() {
		BlinkingLabel.resetBlink();
		MessageBox.clearQueue();
	}

	public void syncSaveTime() {
		this.lastSaveTime = this.currentTime;
	}

	public void suspend() {
		this.view = null;
		if (null != this.storage) {
			this.saveTimeStamp();
			if (this.dirty) {
				this.storage.gainLife();
				this.dirty = false;
			}
		}
		// A suspend during states 3 to 5 drops back to 2, so loading starts again from the texts
		// on the next update.
		if (2 < this.state && 6 > this.state) {
			this.state = 2;
		}
	}

	public void startLevel(final int levelCode) {
		this.textsA = null;
		this.objects = null;
		this.tileDefs = null;
		this.cells = null;
		this.unitA = null;
		this.unitB = null;
		this.progress = null;
		this.dirty = false;
		// Moving from 104 to 201 crosses a world and reloads the world records in state 1. Moving
		// from 104 to 105 keeps them and starts at state 2.
		if (this.isNextWorld(levelCode)) {
			this.textsR = null;
			this.textsE = null;
			this.textsS = null;
			this.state = 1;
			this.newLevel = true;
			BlinkingLabel.resetBlink();
		}
		else {
			this.state = 2;
		}
		this.levelCode = levelCode;
		if (null != this.view) {
			this.view.onEnter();
		}
	}

	public int getLevel() {
		return this.levelCode;
	}

	public void setStorage(final GameState storage) {
		this.storage = storage;
	}

	public void attachView(final GameListener view) {
		(this.view = view).onResume();
		// States above 6 mean a level is already loaded, so a newly attached view gets the same
		// callbacks loadUnits sends.
		if (6 < this.state) {
			this.view.onExit();
			this.view.onTick();
			this.view.onMove(this.unitA.getCurrentItem(), this.textsS);
			this.view.onLose();
		}
	}

	public String getLevelText() {
		final MessageTemplate template = this.textsR[4];
		// For code 203, template 4 receives 2 and 3.
		template.setIntValue(0, this.levelCode / 100);
		template.setIntValue(1, this.levelCode % 100);
		return template.toString();
	}

	public String getStatusText() {
		return ((0 == this.unitA.getValue()) ? this.textsR[2] : this.textsR[3]).toString();
	}

	/**
	 * Needs an attached view for the clock. A changed region comes back only from state 7 ticks;
	 * every other state returns null.
	 */
	public Rect update() throws Exception {
		this.currentTime = this.view.getElapsedTime();
		Rect changed = null;
		switch (this.state) {
		case 0: {
			this.startLevel(this.storage.getRoomId());
			break;
		}
		case 10: {
			this.saveTimeStamp();
			this.startLevel(this.levelCode);
			break;
		}
		case 1: {
			this.loadRecords();
			break;
		}
		case 2: {
			this.loadTexts();
			break;
		}
		case 3: {
			this.loadMap();
			break;
		}
		case 4: {
			this.openObjects();
			break;
		}
		case 5: {
			this.loadObjectsChunk();
			break;
		}
		case 6: {
			this.loadUnits();
			break;
		}
		case 7: {
			changed = this.tick();
			break;
		}
		case 9: {
			this.saveTimeStamp();
			this.saveGame();
			break;
		}
		}
		return changed;
	}

	/**
	 * True when some object holds the layer, the cell is off the map, or the tile blocks.
	 */
	public boolean isBlocked(final int x, final int y, final int layer) {
		final Tile cell = this.cellAt(x, y);
		return null != this.getLayer(x, y, layer) || null == cell || cell.isBlocking();
	}

	/**
	 * Looks only at layers 1 to 4 of the cell. Each animated walking object and the given actor
	 * interact in both directions, and the regions are merged; the result is null if no such
	 * object is present.
	 */
	public Rect gatherAt(final WalkingActor walkingActor, final int x, final int y) throws Exception {
		Rect rect = null;
		final Tile cell = this.cellAt(x, y);
		if (null != cell) {
			for (int i = 1; i < 5; ++i) {
				final MapObject value = cell.get(i);
				if (null != value && value.isWalkable() && ((MapObject2)value).isAnimated()) {
					final WalkingActor other = (WalkingActor)value;
					if (null == rect) {
						rect = other.onInteract(walkingActor);
					}
					else {
						rect.unionWith(other.onInteract(walkingActor));
					}
					if (null == rect) {
						rect = walkingActor.onInteract(other);
					}
					else {
						rect.unionWith(walkingActor.onInteract(other));
					}
				}
			}
		}
		return rect;
	}

	public Tile cellAt(final int x, final int y) {
		Tile tile = null;
		if (null != this.cells && 0 <= x && x < this.mapWidth && 0 <= y && y < this.mapHeight) {
			tile = this.cells[x][y];
		}
		return tile;
	}

	/**
	 * Fills only an empty layer. A missing cell or an index out of range raises an exception that
	 * is logged and gives false.
	 */
	public boolean setLayer(final MapObject mapObject, final int x, final int y, final int layer) {
		boolean set = false;
		try {
			if (null == this.cells[x][y].layers[layer]) {
				this.cells[x][y].layers[layer] = mapObject;
				set = true;
			}
		}
		catch (final Exception ex) {
			System.out.println("setLayer: " + ex.getClass().getName() + ' ' + ex.getMessage());
			System.out.println("params=" + mapObject + ", [" + x + ',' + y + ',' + layer + ']');
		}
		return set;
	}

	/**
	 * Does no bounds check and clears the layer only when its occupant equals mapObject.
	 */
	public boolean clearLayer(final MapObject mapObject, final int x, final int y, final int layer) {
		boolean cleared = false;
		if (null != this.cells[x][y].layers[layer]) {
			if (this.cells[x][y].layers[layer].equals(mapObject)) {
				this.cells[x][y].layers[layer] = null;
				cleared = true;
			}
		}
		return cleared;
	}

	public MapObject getLayer(final int x, final int y, final int layer) {
		MapObject value = null;
		if (null != this.cells && 0 <= x && x < this.mapWidth && 0 <= y && y < this.mapHeight) {
			final Tile tile = this.cells[x][y];
			if (null != tile) {
				value = tile.layers[layer];
			}
		}
		return value;
	}

	public void applyUnitValue(final int command) {
		if (null != this.unitA) {
			this.unitA.queueDirection(command);
		}
	}

	public void dispatchOne(final TextRef record) {
		final TextRef[] items = new TextRef[1];
		items[0] = record;
		this.dispatch(items);
	}

	public void dispatch(final TextRef[] items) {
		this.state = 8;
		this.view.setItems(items);
	}

	public void requestNextLevel() {
		this.state = 7;
	}

	public void notifyView() {
		this.view.onFinish();
	}

	public void onEvent(final Event event) {
		this.view.onMove(event, this.textsS);
	}

	public void removeObject(final MapObject2 mapObject2) {
		MapObject2 value = null;
		// The loop stops after the first match, because value stays non-null only when a slot was
		// cleared.
		for (int length = this.objects.length, i = 0; null == value && i < length; ++i) {
			value = this.objects[i];
			if (null != value && value.equals(mapObject2)) {
				this.objects[i] = null;
			}
			else {
				value = null;
			}
		}
	}

	/**
	 * Puts the object in the first empty slot. objects has layerCount + 2 slots; the extra two
	 * take unitA and unitB in loadUnits.
	 */
	private void addObject(final MapObject2 mapObject2) {
		int i = 0;
		for (int length = this.objects.length; i < length && null != this.objects[i]; ++i) {
		}
		if (null == this.objects[i]) {
			this.objects[i] = mapObject2;
		}
	}

	private Rect tick() throws Exception {
		Rect changed = null;
		for (int length = this.objects.length, i = 0; i < length; ++i) {
			final MapObject2 mapObject2 = this.objects[i];
			if (null != mapObject2) {
				if (null == changed) {
					changed = mapObject2.tick();
				}
				else {
					changed.unionWith(mapObject2.tick());
				}
			}
		}
		// The room is left only when the message queue is empty, so pending messages are shown
		// before the save.
		if (0 == MessageBox.queueSize() && null != this.progress) {
			this.unitA.setSpawnIndex(this.progress.getSpawnA());
			this.unitB.setSpawnIndex(this.progress.getSpawnB());
			this.state = 9;
		}
		return changed;
	}

	public void setProgress(final ScheduledItem progress) {
		this.progress = progress;
	}

	private void saveGame() throws IOException, RecordStoreException {
		final int count = this.progress.getRoom();
		// A room in world 6 or above, such as 601, calls onSkip instead of saving.
		if (this.isFinalWorld(count)) {
			this.view.onSkip();
		}
		else {
			final boolean nextWorld = this.isNextWorld(count);
			if (this.dirty) {
				this.storage.gainLife();
				this.dirty = false;
			}
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			// The save record holds the target room as a short, then both units.
			dataOutputStream.writeShort(count);
			this.unitA.writeTo(dataOutputStream);
			this.unitB.writeTo(dataOutputStream);
			this.storage.storeSaveData(byteArrayOutputStream.toByteArray(), nextWorld);
			if (nextWorld) {
				this.view.setPaused(false);
				// Entering a new world writes no level record; state 0 restarts from storage's
				// room id.
				this.state = 0;
			}
			else {
				// Empties the buffer so the same stream can be reused for the level record.
				byteArrayOutputStream.reset();
				int objectCount = 0;
				for (int length = this.objects.length, i = 0; i < length; ++i) {
					if (null != this.objects[i]) {
						++objectCount;
					}
				}
				dataOutputStream.writeShort(this.levelCode);
				// Two objects are left out of the count, to match the loop below that skips types
				// 0 and 1.
				dataOutputStream.writeShort(objectCount - 2);
				for (int j = 0, length2 = this.objects.length; j < length2; ++j) {
					final MapObject2 mapObject2 = this.objects[j];
					if (null != mapObject2 && 0 != mapObject2.type && 1 != mapObject2.type) {
						mapObject2.writeTo(dataOutputStream);
					}
				}
				dataOutputStream.close();
				this.storage.saveRecord(this.levelCode, byteArrayOutputStream.toByteArray());
				// Reloads through state 2, because the target is in the same world.
				this.startLevel(this.progress.getRoom());
			}
		}
	}

	public void animateBlocks() {
		for (int length = this.objects.length, i = 0; i < length; ++i) {
			final MapObject mapObject = this.objects[i];
			// Only objects of type 10 are reset, and they are cast to Pursuer.
			if (null != mapObject && 10 == mapObject.type) {
				((Pursuer)mapObject).resetTimer();
			}
		}
	}

	public void flush() {
		this.view.onWin();
	}

	public void vibrate() {
		this.storage.vibrate(500);
	}

	public void onFinish() {
		// Acts only while the level is running. A pending dirty flag is used up in place of losing
		// a life.
		if (7 == this.state) {
			this.progress = null;
			if (this.dirty) {
				this.dirty = false;
			}
			else {
				this.storage.loseLife();
			}
			this.newLevel = true;
			// When no lives remain, the lives are reset and state 0 reloads from storage's room.
			// Otherwise state 10 restarts the current level.
			if (0 >= this.storage.getLives()) {
				this.saveTimeStamp();
				this.view.setPaused(true);
				this.storage.resetLives();
				this.state = 0;
			}
			else {
				this.view.onLose();
				this.state = 10;
				this.view.onResume();
			}
		}
		this.view.onHint();
	}

	public Rect collectByType(final int type) {
		Rect collect = null;
		for (int length = this.objects.length, i = 0; i < length; ++i) {
			final MapObject2 mapObject2 = this.objects[i];
			if (null != mapObject2 && type == mapObject2.type) {
				if (null == collect) {
					// collect removes the object from objects, which empties the slot just
					// visited; the loop goes on to the next index.
					collect = mapObject2.collect();
				}
				else {
					collect.unionWith(mapObject2.collect());
				}
			}
		}
		return collect;
	}

	private boolean isNextWorld(final int code) {
		// 104 against 201 compares 1 with 2, so it is true.
		return this.levelCode / 100 < code / 100;
	}

	private boolean isFinalWorld(final int code) {
		return 5 < code / 100;
	}

	private void saveTimeStamp() {
		// Adds the time since the last stamp to the score, then saves.
		this.storage.addScore((int)(this.currentTime - this.lastSaveTime));
		this.lastSaveTime = this.currentTime;
		this.storage.saveGame();
	}

	public static int randomBelow(final int n) {
		int result = 0;
		if (1 <= n) {
			// Clearing the sign bit keeps the result between 0 and n - 1; for n 6, results are 0
			// to 5. Any n below 1 gives 0.
			result = (0x7FFFFFFF & GameWorld.random.nextInt()) % n;
		}
		return result;
	}

	public void markDirty() {
		this.dirty = true;
		this.view.onLose();
	}

	private void loadRecords() throws IOException {
		// The level records are read again each time, while the other two sets are read only when
		// they are missing.
		final DataInputStream texts = this.storage.openLevelStream(this.levelCode);
		this.textsR = MessageTemplate.readArray(texts);
		texts.close();
		if (null == this.textsS) {
			final DataInputStream inventory = this.storage.openInventoryStream();
			this.textsS = MessageTemplate.readArray(inventory);
			inventory.close();
		}
		if (null == this.textsE) {
			final DataInputStream journal = this.storage.openJournalStream();
			this.textsE = MessageTemplate.readArray(journal);
			journal.close();
		}
		this.state = 2;
	}

	private void loadTexts() throws Exception {
		if (null != this.view) {
			this.view.onExit();
		}
		final DataInputStream texts = this.storage.openTextStream(this.levelCode);
		this.textsA = MessageTemplate.readArray(texts);
		texts.close();
		this.state = 3;
	}

	private void loadMap() throws Exception {
		// Sets state 5 first, so the entries that follow in the map stream are read in chunks.
		this.state = 5;
		this.stream = this.storage.openMapStream(this.levelCode);
		this.mapWidth = this.stream.readByte();
		this.mapHeight = this.stream.readByte();
		// Cells are indexed [x][y].
		this.cells = new Tile[this.mapWidth][this.mapHeight];
		for (int i = 0; i < this.mapHeight; ++i) {
			for (int j = 0; j < this.mapWidth; ++j) {
				this.cells[j][i] = new Tile(j, i);
			}
		}
		final int spawnCount = this.stream.readByte();
		this.tileDefs = new TileDef[spawnCount];
		for (int k = 0; k < spawnCount; ++k) {
			// Each spawn point is three bytes, kept as x, y and direction, which loadUnits reads.
			this.tileDefs[k] = new TileDef(this.stream.readByte(), this.stream.readByte(), this.stream.readByte());
		}
		this.layerCount = this.stream.readShort();
		this.loadedCount = 0;
	}

	private void openObjects() throws Exception {
		this.state = 5;
		this.stream = this.storage.findRecordStream(this.levelCode);
		this.layerCount = this.stream.readShort();
		this.objects = new MapObject2[this.layerCount + 2];
		this.loadedCount = 0;
	}

	private void loadObjectsChunk() throws Exception {
		// At most 100 entries per update: 250 entries take three calls of 100, 100 and 50.
		int loadedCount = this.loadedCount + 100;
		if (loadedCount > this.layerCount) {
			loadedCount = this.layerCount;
		}
		while (this.loadedCount < loadedCount) {
			this.loadObject();
			++this.loadedCount;
		}
		if (this.loadedCount == this.layerCount) {
			this.stream.close();
			this.stream = null;
			// A null objects array means the map stream's entries were just read, so state 4 opens
			// the saved object record next. Otherwise the units load next.
			if (null == this.objects) {
				this.state = 4;
			}
			else {
				this.state = 6;
			}
		}
	}

	private void loadUnits() throws Exception {
		this.stream = this.storage.loadGameState();
		// Skips a short and two bytes before unit A.
		this.stream.readShort();
		this.stream.readByte();
		this.stream.readByte();
		this.unitA = new DualSlotHolder(this.stream.readShort(), this.stream, this);
		this.unitA.setOwner(this.storage.createView(this.unitA));
		this.addObject(this.unitA);
		// The unit's spawn index picks the TileDef that sets its start cell and facing.
		final TileDef spawnA = this.tileDefs[this.unitA.getSpawnIndex()];
		this.unitA.canEnter(spawnA.x, spawnA.y);
		this.unitA.setDirection(spawnA.direction);
		this.stream.readByte();
		this.stream.readByte();
		this.unitB = new PathFollower(this.stream.readShort(), this.stream, this);
		this.unitB.setOwner(this.storage.createView(this.unitB));
		this.addObject(this.unitB);
		// Unit A gets unit B as its follower.
		this.unitA.setFollower(this.unitB);
		final TileDef spawnB = this.tileDefs[this.unitB.getSpawnIndex()];
		this.unitB.canEnter(spawnB.x, spawnB.y);
		this.unitB.setDirection(spawnB.direction);
		if (this.newLevel) {
			this.state = 8;
		}
		else {
			this.state = 7;
		}
		this.stream.close();
		this.stream = null;
		if (null != this.view) {
			this.view.onTick();
			this.view.onMove(this.unitA.getCurrentItem(), this.textsS);
			this.view.onLose();
		}
		this.newLevel = false;
		// Restarts the score clock, so time spent loading is not added to the score.
		this.lastSaveTime = this.currentTime;
	}

	private void loadObject() throws Exception {
		final byte tileX = this.stream.readByte();
		final byte tileY = this.stream.readByte();
		// Each entry is a tile position in two bytes followed by an entity.
		final MapObject entity = this.storage.readEntity(this.stream, this);
		// All entities are placed, but only walkable ones are registered for ticking and saving.
		if (entity.isWalkable()) {
			this.addObject((MapObject2)entity);
		}
		entity.canEnter(tileX, tileY);
	}

}
