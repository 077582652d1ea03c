package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Initializes and defines access to all game data.
 *
 */
public class GameEngine extends GameState {

    /** Last loaded "t" data chunk. */
    private int textChunk = -1;

    /** Cached "t" data. */
    private byte[] textBuffer;

    /** Buffered "t" data length. */
    private int textLength;

    /** Last loaded "i" data chunk. */
    private int mapChunk = -1;

    /** Cached "i" data. */
    private byte[] mapBuffer;

 	/** Buffered "i" data length. */
    private int mapLength;

    /** Last loaded "m" data chunk. */
    private int objectChunk = -1;

    /** Cached "m" data. */
    private byte[] objectBuffer;

    /** Buffered "m" data length. */
    private int objectLength;

    /** Last loaded image file data chunk. */
    private int imageChunk = -1;

    /** Cached image data. */
    private byte[] imageBuffer;

	/** Cached image data length. */
    private int imageLength;

    /**
     * All loading state starts empty. Every chunk number starts at -1, so the first call of each
     * reader always reads a file.
     */
    public GameEngine(String name, boolean sound, boolean soundAvailable, boolean music, String resourcePrefix, AssetLoader assetLoader) {
        super(name, sound, soundAvailable, music, resourcePrefix, assetLoader);
    }

    /**
     * Opens a stream on an entry of the "t" data files.
     *
     * @param roomNumber Entry number to read.
     * @return Stream positioned at the entry.
     * @throws java.io.IOException
     */
    public DataInputStream openTextStream(int roomNumber) throws IOException {
        DataInputStream stream;
        InputStream inStream;

        /* Load a new chunk if necesarry. */
        if (roomNumber / 100 != textChunk) {
            // Entries are grouped by hundreds, one file per hundred. A file is read again only
            // when the requested hundred changes. For example, room 237 uses t2.dat.
            textChunk = roomNumber / 100;
            if (null == textBuffer) {
            	// Allocated once and reused for every chunk, so a chunk holds at most 2500 bytes.
            	textBuffer = new byte[2500];
            }

            /* Fill buffer. */
            inStream = getClass().getResourceAsStream(resourcePath("t" + (roomNumber / 100) + ".dat"));
            int read = 0;
            int pos = 0;
            while (-1 < read && pos < textBuffer.length) {
                pos += read;
                read = inStream.read(textBuffer, pos, textBuffer.length - pos);
            }
            // Only the first textLength bytes belong to the current chunk; the rest of the buffer
            // may hold older data.
            textLength = pos;
            inStream.close();
        }

        /* Read from buffer. */
        stream = new DataInputStream(new ByteArrayInputStream(textBuffer, 0, textLength));
        // Numbers count from 1 within each hundred. For example, 237 skips 36 entries.
        skipToOffset(stream, (roomNumber % 100) - 1);
        return stream;
    }

    /**
     * Opens a stream on an entry of the "i" data files.
     *
     * @param roomNumber Entry number to read, counting from 1.
     * @return Stream positioned at the entry.
     * @throws IOException
     */
    public DataInputStream openMapStream(int roomNumber) throws IOException {
        DataInputStream stream;
        InputStream inStream;
        // Same chunking as openTextStream, using the "i" files.
        if (roomNumber / 100 != mapChunk) {
            mapChunk = roomNumber / 100;
            if (null == mapBuffer) {
                // 21 * 5 * 100 = 10500 bytes, allocated once.
                mapBuffer = new byte[21 * 5 * 100];
            }
            inStream = getClass().getResourceAsStream(resourcePath("i" + (roomNumber / 100) + ".dat"));
            int read = 0;
            int pos = 0;
            while (-1 < read && pos < mapBuffer.length) {
                pos += read;
                read = inStream.read(mapBuffer, pos, mapBuffer.length - pos);
            }
            mapLength = pos;
            inStream.close();
        }
        stream = new DataInputStream(new ByteArrayInputStream(mapBuffer, 0, mapLength));
        skipToOffset(stream, (roomNumber % 100) - 1);
        return stream;
    }

    /**
     * Opens a stream on an entry of the "m" data files.
     *
     * @param roomNumber Entry number to read, counting from 1.
     * @return Stream positioned at the entry.
     * @throws IOException
     */
    public DataInputStream openFallbackStream(int roomNumber) throws IOException {
        DataInputStream stream;
        InputStream inStream;
        // Same chunking as openTextStream, using the "m" files.
        if (roomNumber / 100 != objectChunk) {
            objectChunk = roomNumber / 100;
            if (null == objectBuffer) {
                // 1250 bytes, allocated once.
                objectBuffer = new byte[1250];
            }
            inStream = getClass().getResourceAsStream(resourcePath("m" + (roomNumber / 100) + ".dat"));
            int read = 0;
            int pos = 0;
            while (-1 < read && pos < objectBuffer.length) {
                pos += read;
                read = inStream.read(objectBuffer, pos, objectBuffer.length - pos);
            }
            objectLength = pos;
            inStream.close();
        }
        stream = new DataInputStream(new ByteArrayInputStream(objectBuffer, 0, objectLength));
        skipToOffset(stream, (roomNumber % 100) - 1);
        return stream;
    }

    /**
     * Loads a drawable from the image data files.
     * @param imageId Number of the image entry.
     * @return Drawable read from the entry.
     * @throws IOException
     */
    public Drawable2 loadImage(int imageId) throws IOException {
        DataInputStream stream;
        InputStream inStream;
        String path;
        // Image chunks hold imageCount entries each, not 100. Offsets inside a chunk count from 0.
        // For example, with imageCount 50, entry 103 is entry 3 of img2.dat.
        int chunk = imageId / imageCount;
        // Because imageChunk starts at -1, the first call always reads a file.
        if (chunk != imageChunk) {
            if (null == imageBuffer) {
                // 71 * 5 * 200 = 71000 bytes, allocated once.
                imageBuffer = new byte[71 * 5 * 200];
            }
            imageChunk = chunk;
            path = resourcePath("img" + imageChunk + ".dat");
            inStream = getClass().getResourceAsStream(path);
            int read = 0;
            int pos = 0;
            while (-1 < read && pos < imageBuffer.length) {
                pos += read;
                read = inStream.read(imageBuffer, pos, imageBuffer.length - pos);
            }
            imageLength = pos;
            inStream.close();
        }
        stream = new DataInputStream(new ByteArrayInputStream(imageBuffer, 0, imageLength));
        skipToOffset(stream, imageId - (chunk * imageCount));
        // The entry's first byte selects the drawable type. readSheet closes the stream.
        return readSheet(stream.readByte(), stream);
    }

    /**
     * Reads a map object from the data file.
     * @param stream Stream to read from.
     * @param world
     * @return New MapObject subclass instance.
     */
    public MapObject readEntity(DataInputStream stream, GameWorld world) throws Exception {
        MapObject entity;
        // The stream must be positioned at the type. Each constructor reads the remaining fields,
        // so the cases must match the data layout.
        short type = stream.readShort();
        switch (type) {

            // Events.
            case 20:
            // Types 11, 12 and 199 get no view. Every unlisted type is read as a FixedLayer.
            case 21:
            case 22:
                entity = new Event(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 13:
            case 14:
            case 15:
                entity = new TimedTrigger(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 19:
            case 23:
                entity = new ItemPlacer(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 10:
                entity = new Pursuer(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 18:
                entity = new TimedActor(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 7:
                entity = new ZoneGate(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 11:
                entity = new ItemTrigger(type, stream, world);
                break;

            case 12:
                entity = new ScheduledItem(type, stream, world);
                break;

            // The types 250 through 258 all share one class.
            case 250:
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
            case 256:
            case 257:
            case 258:
                entity = new DiagonalTriggerLayer(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 30:
                entity = new Sensor(type, stream, world);
                entity.setOwner(createView(entity));
                break;

            case 199:
                entity = new StepTile(type, stream, world);
                break;

            default:
                entity = new FixedLayer(type, stream, world);
                entity.setOwner(createView(entity));
                break;
        }
        return entity;
    }

    /**
     * Instantiates a visual representation for a map object, based on its type.
     *
     * @param entity MapObject instance to represent.
     * @return Representation for entity.
     */
    public FrameSprite createView(MapObject entity) {
        FrameSprite renderer;
        // Cases 0, 1, 7 and 10 cast to WalkingActor, so those types must be WalkingActor
        // subclasses. Case 21 must be an Event, as readEntity creates it.
        switch (entity.type) {
            case 0:
            case 1:
            case 7:
            case 10:
                renderer = new UnitSprite((WalkingActor)entity);
                break;

            case 19:
            case 23:
                ScoreDisplay overlay = new ScoreDisplay(entity);
                overlay.setValue(1, 3);
                renderer = overlay;
                break;

            case 21:
                renderer = new ItemRenderer((Event)entity);
                break;

            default:
                renderer = new PlainView();
                break;
        }
        return renderer;
    }

    /**
     * Initiates and continues asset loading.
     *
     * @return True once loading is complete.
     */
    public boolean advanceLoad() {
        // Loading is staged. Each call runs one stage and returns false, and headingFontKey and
        // plainFontKey mark the first two stages as done. Once both are set, every further call
        // repeats the last stage and returns true. Read errors are only printed and loading still
        // advances, so registry entries may be missing.
        if (null == registry.get(headingFontKey)) {
            // The engine registers itself here; LockScreen.build fetches it under engineKey.
            registry.put(engineKey, this);
            registry.put(headingFontKey, new FontStyle(0, 1, 0x530901));
            registry.put(mainFontKey, new FontStyle(8, 0, 0x3B2000));
            registry.put(disabledFontKey, new FontStyle(8, 0, 0x8A7758));
            registry.put(boldFontKey, new FontStyle(8, 1, 0x530901));
            try {
                registry.put(messagesKey, MessageTemplate.readArray(new DataInputStream(getClass().getResourceAsStream(resourcePath("mn.dat")))));
                registry.put(lifeIconKey, loadImage(2));

            } catch (IOException ie) {
                System.out.println(ie.getMessage());
                ie.printStackTrace();
            }
            return false;
        }

        if (null == registry.get(plainFontKey)) {
            registry.put(plainFontKey, new FontStyle(8, 0, 0x3B2000));
            registry.put(barFontKey, new FontStyle(8, 0, 0xFF9F00));
            registry.put(titleFontKey, new FontStyle(0, 1, 0xEDD5AD));
            try {
                registry.put(sideBoardsKey, loadImage(3));
                registry.put(boardsKey, loadImage(4));
                registry.put(loadingIconKey, loadImage(9));

            } catch (IOException ie) {
                System.out.println(ie.getMessage());
                ie.printStackTrace();
            }
            return false;
        }

        /* Load graphics and sounds. */
        try {
            // addBackdrop relies on backgroundKey, sideBoardsKey, boardsKey and lifeIconKey, so it
            // must run only after loading has finished.
            registry.put(backgroundKey, loadImage(5));
            registry.put(worldEmblemsKey, loadImage(8));
            InputStream inStream = getClass().getResourceAsStream(resourcePath("snd.dat"));
            readMedia(new DataInputStream(inStream));
            inStream.close();
        } catch (IOException ie) {
            System.out.println(ie.getMessage());
            ie.printStackTrace();
        }
        return true;
    }

    /**
     * Vibrates if music is available and enabled.
     *
     * @param milliseconds How long to vibrate.
     */
    public void vibrate(int milliseconds) {
        // The Music setting gates vibration: it runs only when music is both available and
        // switched on.
        if (musicAvailable && musicOn) {
            loader.vibrate(milliseconds);
        }
    }

    /**
     * Adds the framed background components to a container.
     * @param container Container to add the components to.
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public void addBackdrop(Scene container, int x, int y, int w ,int h) {

        // Components are added, not drawn. The order is: base color, tiled background, right and
        // left boards, bottom and top boards, then the life icon.
        Background backer = new Background(container, x, y, w, h, 1, 2);
        backer.setColor(0xEDD5AD);
        container.addComponent(backer);
        Drawable2 background = (Drawable2) registry.get(backgroundKey);
        IconWidget backgroundLayer = new TiledSprite(container, x, y, w, h, 4, 16);
        backgroundLayer.setIcon(background);
        backgroundLayer.setIndex(0);
        container.addComponent(backgroundLayer);

        /* Add right board. */
        Drawable2 sideBoards = (Drawable2) registry.get(sideBoardsKey);
        // The right board sits flush with the right edge. The left board reuses the same drawable
        // with frame index 1.
        IconWidget boardLayerR = new TiledSprite(container, x + w - sideBoards.getWidth2(), y, sideBoards.getWidth2(), h, 8, 16);
        boardLayerR.setIcon(sideBoards);
        boardLayerR.setIndex(0);
        container.addComponent(boardLayerR);

        /* Add left board. */
        IconWidget boardLayerL = new TiledSprite(container, x, y, sideBoards.getWidth2(), h, 4, 16);
        boardLayerL.setIcon(sideBoards);
        boardLayerL.setIndex(1);
        container.addComponent(boardLayerL);

        /* Add bottom board. */
        Drawable2 boards = (Drawable2) registry.get(boardsKey);
        // Inset by MenuScreens.margin on both sides. For example, with w 132 and an inset of
        // 6, the width is 120.
        IconWidget bottomBoard = new TiledSprite(container, x + MenuScreens.margin, y + h - boards.getHeight2(), w - (MenuScreens.margin << 1), boards.getHeight2(), 4, 16);
        bottomBoard.setIcon(boards);
        bottomBoard.setIndex(0);
        container.addComponent(bottomBoard);

        /* Add top board. */
        IconWidget topBoard = new TiledSprite(container, x + MenuScreens.margin, y, w - (MenuScreens.margin << 1), boards.getHeight2(), 4, 16);
        topBoard.setIcon(boards);
        topBoard.setIndex(1);
        container.addComponent(topBoard);

        /* Add life sprite. */
        Drawable2 lifeIcon = (Drawable2)GameState.registry.get(GameState.lifeIconKey);
        // Placed 6 pixels in from the right edge.
        IconWidget lifeSprite = new IconWidget(container, x + w - (lifeIcon.getWidth2() + 6), y, lifeIcon.getWidth2(), h, 4, 2);
        lifeSprite.setIcon(lifeIcon);
        lifeSprite.setIndex(0);
        container.addComponent(lifeSprite);
    }

    /**
     * Reads a drawable of the given type from a stream and closes the stream.
     *
     * @param type Drawable type.
     * @param stream Stream to read from.
     * @return On success new Drawable2 instance, on unknown type null.
     */
    public Drawable2 readSheet(int type, DataInputStream stream) throws IOException {
        Drawable2 sheet = null;
        // An unknown type yields null, and the stream is still closed.
        switch (type) {
            case -1:
                sheet = new FrameSheet(stream);
                break;
            case 1:
                sheet = new AnimatedSprite(stream);
                break;
            case 2:
                sheet = new ShapeSheet(stream);
                break;
            case 3:
                sheet = new LineGraphic(stream);
                break;
            default:
                break;
        }
        stream.close();
        return sheet;
    }

    /**
     * Reads the sound table from a stream and replaces the current one.
     *
     * @throws IOException On read failure.
     */
    private void readMedia(DataInputStream stream) throws IOException {
        // A null stream leaves the current sound table unchanged.
        if (null != stream) {
            // The first byte is the entry count. Entries are keyed by their 0-based position.
            int length = stream.readByte();
            sounds = new Hashtable(length);
            for (int i = 0; i < length; i++) {
                int type = stream.readByte();
                Object entry;
                // Type 1 is read as an AudioClip and type 2 as a ToneSound. Any other type aborts,
                // but the table has already been replaced, so a partial table remains.
                if (1 == type) {
                    entry = new AudioClip(i, stream.readByte(), resourcePath(stream.readUTF()));
                } else if (2 == type) {
                    entry = new ToneSound(i, stream.readInt(), stream.readInt(), stream.readByte());
                } else {
                    throw new IOException("Failed reading media data for id " + i);
                }
                sounds.put(new Integer(i), entry);
            }
        }
    }
}
