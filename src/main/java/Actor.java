/*
 * Models one placed game object whose behaviour is picked by its numeric kind. The constructor
 * reads a fixed block of 16-bit stats for that kind from GameCanvas.spriteBuffer, then loads an
 * image and, for kind 0 and kinds 21 to 27, a frame Animation, with several kinds sharing images
 * cached in GameCanvas static fields. advanceFrame steps the animation, and draw turns map offsets
 * into screen positions, sets screenX and centerX, and paints the sprite, head markers and a
 * floating damage number. The hit and draw getters read screenX, state, posY and GameCanvas.mapY,
 * so they match the current frame only after draw has run for it. move, moveStep, setState and
 * setDirection change position, state and facing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {
    /**
     * Picks the constructor branch, the draw branch and the special cases for kinds 25 and 27 in
     * the geometry getters; it also indexes GameCanvas.spriteNames, the stat table and
     * hero.hitFlags.
     */
    public int kind;
    /**
     * Only read by draw, where team 0 shows damage numbers with altNumberImage and any other team
     * uses numberImage.
     */
    public int team;
    public int idleTicks = 0;
    /**
     * Byte cursor into GameCanvas.spriteBuffer; readShort advances it by 2, so after construction
     * it points just past this kind's stat block.
     */
    public int dataPos;
    public byte facingByte;
    /**
     * hidden stops only draw, while visible being false stops both draw and advanceFrame.
     */
    public boolean hidden = false;
    public boolean visible = true;
    public Image image;
    public boolean active;
    /**
     * Countdown for the floating damage number. draw captures the label anchor when it equals 20,
     * draws while it is 2 or more, and lowers it by one per draw.
     */
    public int flashTimer;
    public int lastX;
    public byte lastState;
    public String name;
    public int animId;
    public int frameIndex;
    public int frameTick;
    /**
     * For kind 0, counts draws through the eight-stage image sequence in draw; when it reaches 9
     * it goes back to 0.
     */
    public int animTick;
    /**
     * Counts draws for the bobbing head marker; its value picks which strip cell is shown, and it
     * goes back to 0 when it reaches 24.
     */
    public int effectFrame;
    public int reach;
    public int damageValue;
    /**
     * Map-space position; draw adds the caller's map offsets to it, and moveStep changes it by 3
     * pixels at a time.
     */
    public int posX;
    public int posY;
    public int centerX;
    /**
     * Screen x set by draw: mapX for most kinds and shifted by 8 against facing for kind 0. The
     * getters base their x values on it.
     */
    public int screenX;
    /**
     * Label anchor captured once per damage flash so the number stays where it appeared while the
     * actor moves.
     */
    public int labelX;
    public int labelY;
    public int width;
    public int height;
    /**
     * Step counters checked and updated by move in units of its step argument; they limit movement
     * but are not used for drawing.
     */
    public int stepX;
    public int stepY;
    /**
     * 1 or -1. It mirrors the Animation frame and flips the kind 0 screen offset and the side
     * centerX is placed on.
     */
    public int facing;
    public boolean moving;
    public Animation animation;
    /**
     * 0 to 4. The getters return -1 for state 0 and choose alignment for states 1 to 4; setState
     * ties states 3 and 4 to facing -1 and 1.
     */
    public byte state;
    public int speed;
    public int lootType;
    public int spawnCount;
    public int rarity;
    public int level;
    public int frameCount;
    public int baseHp;
    public int attack;
    public int defense;
    public int cost;
    public int jumpVelocity;
    public int walkSpeed;
    public int aggroRange;
    public int spawnOffset;
    public int spawnTick;
    public int hurtBoxTop;
    public int hurtBoxHeight;
    public int range;
    public int cooldown;
    public int mana;
    public int exp;
    public int gold;
    public int bonus;
    /**
     * Left edge of the attack box used by inAttackRange, relative to posX. Several kinds subtract
     * half their width from it in the constructor.
     */
    public int centerOffset;
    public int hitOffsetY;
    public int hitW;
    public int hitH;
    /**
     * Set when advanceFrame wraps the current sequence, and cleared only by setAnimId.
     */
    public boolean animDone;
    public boolean dead;
    public int targetId = -1;

    // Vertical offsets for the floating damage number, indexed by remaining flash time
    public int[] floatOffsets = {-17, -9, -6, -5, -4, -3, -2, -1, 0, 0};

    /**
     * Restarts the chosen sequence at its first frame. Resetting frameIndex matters because a
     * shorter new sequence would otherwise be indexed past its own frames in advanceFrame and
     * draw.
     */
    public void setAnimId(int id) {
        animId = id;
        frameTick = 0;
        frameIndex = 0;
        animDone = false;
    }

    public Actor(int kind, int team) {
        this.team = team;
        this.kind = kind;
        // kind must be a valid index into spriteNames and the stat table. The block starts 2 bytes
        // into the buffer; for example, with a stride of 30, kind 3 starts at byte 92.
        name = GameCanvas.spriteNames[kind];
        dataPos = 2 + kind * GameCanvas.spriteStride;
        // Fifteen reads take 30 bytes in a fixed column order, so changing this order moves every
        // later field to a different table column. The first value only advances the cursor;
        // baseHp keeps the second.
        baseHp = readShort();
        baseHp = readShort();
        // attack and defense get the same table value, and speed and range below do too.
        attack = defense = readShort();
        speed = range = readShort();
        cooldown = readShort();
        mana = readShort();
        cost = readShort();
        exp = readShort();
        gold = readShort();
        bonus = readShort();
        rarity = readShort();
        centerOffset = readShort();
        hitOffsetY = readShort();
        hitW = readShort();
        hitH = readShort();
        hidden = false;

        // Only kind 0 keeps animTick at 0, so its image sequence in draw starts from the first
        // stage.
        if (this.kind != 0) {
            this.animTick = 2;
        }
        switch (this.kind) {
            case 0:
                animation = new Animation();
                // Kind 0 loads its animation data and image again for every instance. Every
                // animated kind creates a new Animation per instance, while several of them share
                // their image through GameCanvas fields.
                animation.load(new DataInputStream(getClass().getResourceAsStream("/m.dat")));
                image = GameCanvas.loadImage("/man.png");
                frameCount = 1;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                width = 16;
                height = 38;
                effectFrame = 1;
                jumpVelocity = -30;
                walkSpeed = 10;
                aggroRange = 60;
                reach = 16;
                spawnOffset = -13;
                spawnTick = 0;
                hurtBoxTop = 26;
                hurtBoxHeight = 46;
                facing = 1;
                // State 4 matches facing 1 in setState; resetAll below also sets facing to 1.
                state = 4;
                lootType = 0;
                break;
            case 1:
                image = GameCanvas.loadImage("/npc0.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 2:
                image = GameCanvas.loadImage("/yaojishi.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 3:
                image = GameCanvas.loadImage("/wuqi.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 4:
                image = GameCanvas.loadImage("/jineng.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 5:
                image = GameCanvas.loadImage("/hecheng.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 6:
                image = GameCanvas.loadImage("/cangku.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 7:
                image = GameCanvas.loadImage("/chs.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 8:
                image = GameCanvas.loadImage("/ltt.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 9:
                image = GameCanvas.loadImage("/mv.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 10:
                image = GameCanvas.loadImage("/xh.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 11:
                image = GameCanvas.loadImage("/weibin.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 12:
                image = GameCanvas.loadImage("/gtree.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 13:
                // Kind 13 reuses GameCanvas.goldImage when it is set. Otherwise it loads its
                // own image without caching it, so each new instance loads the file again.
                if (GameCanvas.goldImage == null) {
                    image = GameCanvas.loadImage("/gold.png");
                } else {
                    image = GameCanvas.goldImage;
                }
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 14:
                image = GameCanvas.loadImage("/ktree.png");
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 16:
                // Loads pillarImage only the first time, so later kind 16 actors share the same
                // image object.
                if (GameCanvas.pillarImage == null) {
                    GameCanvas.pillarImage = GameCanvas.loadImage("/pillar.png");
                }
                image = GameCanvas.pillarImage;
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 21:
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/e0.dat")));
                if (GameCanvas.enemy0Image == null) {
                    // Both branches load the same file, so stageNumber does not change the image
                    // here. The result is cached in enemy0Image, so it is loaded at most once while
                    // enemy0Image stays set.
                    switch (GameCanvas.bossStageSet[2].stageNumber) {
                        default:
                            if (GameCanvas.bossStageSet[2].stageNumber < 10) {
                                GameCanvas.enemy0Image = GameCanvas.loadImage("/e0.png");
                            } else {
                                GameCanvas.enemy0Image = GameCanvas.loadImage("/e0.png");
                                break;
                            }
                    }
                }
                // 16 is defined by the lines below: height and width are fixed here instead of
                // being read from the image. Subtracting half the width moves the attack box left,
                // for example by 6 for width 12.
                image = GameCanvas.enemy0Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 32;
                width = 12;
                centerOffset -= width >> 1;
                break;
            case 22:
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/e1.dat")));
                if (GameCanvas.enemy1Image == null) {
                    GameCanvas.enemy1Image = GameCanvas.loadImage("/e1.png");
                }
                image = GameCanvas.enemy1Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 20;
                width = 32;
                centerOffset -= width >> 1;
                break;
            case 23:
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/e2.dat")));
                if (GameCanvas.enemy2Image == null) {
                    GameCanvas.enemy2Image = GameCanvas.loadImage("/e2.png");
                }
                // Stage bonuses are added per instance after the table read: stage 4 gives +300
                // attack and +40 bonus, stage 7 gives +500 and +60, any other nonzero stage gives
                // +650 and +70, and stage 0 adds nothing.
                if (GameCanvas.bossStageSet[2].stageNumber == 4) {
                    attack += 300;
                    bonus += 40;
                } else if (GameCanvas.bossStageSet[2].stageNumber == 7) {
                    attack += 500;
                    bonus += 60;
                } else if (GameCanvas.bossStageSet[2].stageNumber != 0) {
                    attack += 650;
                    bonus += 70;
                }
                image = GameCanvas.enemy2Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 34;
                width = 24;
                centerOffset -= width >> 1;
                break;
            case 24:
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/e3.dat")));
                // The image is picked once, when enemy3Image is still null. A later actor built at
                // a different stage reuses whatever was cached first.
                if (GameCanvas.enemy3Image == null) {
                    if (GameCanvas.bossStageSet[2].stageNumber < 12) {
                        GameCanvas.enemy3Image = GameCanvas.loadImage("/e3.png");
                    } else {
                        GameCanvas.enemy3Image = GameCanvas.loadImage("/e3_1.png");
                    }
                }
                // From stage 12 on, each new instance gets +100 attack and +50 bonus, whichever
                // image was cached.
                if (GameCanvas.bossStageSet[2].stageNumber >= 12) {
                    attack += 100;
                    bonus += 50;
                }
                image = GameCanvas.enemy3Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 34;
                width = 24;
                centerOffset -= width >> 1;
                break;
            case 25:
                if (GameCanvas.boss0Image == null) {
                    GameCanvas.boss0Image = GameCanvas.loadImage("/boss0.png");
                }
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/boss0.dat")));
                image = GameCanvas.boss0Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 100;
                width = 80;
                // Kind 25 starts in state 1 with no width correction to centerOffset; its getters
                // use separate fixed offsets.
                state = 1;
                facing = 1;
                break;
            case 26:
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/e4.dat")));
                if (GameCanvas.enemy4Image == null) {
                    GameCanvas.enemy4Image = GameCanvas.loadImage("/e4.png");
                }
                image = GameCanvas.enemy4Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 34;
                width = 12;
                centerOffset -= width >> 1;
                break;
            // Kind 27 gets the width correction like kinds 21 to 24 and 26 (kind 25 does not), but
            // its drawing and hit boxes use fixed offsets.
            case 27:
                animation = new Animation();
                animation.load(new DataInputStream(getClass().getResourceAsStream("/boss1.dat")));
                if (GameCanvas.boss1Image == null) {
                    GameCanvas.boss1Image = GameCanvas.loadImage("/boss1.png");
                }
                image = GameCanvas.boss1Image;
                animId = 0;
                frameTick = 0;
                frameIndex = 0;
                height = 104;
                width = 56;
                centerOffset -= width >> 1;
                break;
        }
        // Runs after the switch, so kind 0 ends up 16 by 36 (the 38 above is replaced), and
        // centerOffset drops by 8.
        if (this.kind == 0) {
            resetAll();
            height = 36;
            centerOffset -= width >> 1;
        }
    }

    // Reads a big-endian unsigned 16-bit value from the sprite data table
    private int readShort() {
        byte hi = GameCanvas.spriteBuffer[dataPos];
        dataPos++;
        byte lo = GameCanvas.spriteBuffer[dataPos];
        dataPos++;
        return (hi & 0xFF) << 8 | (lo & 0xFF);
    }

    public void resetAll() {
        // Clears map position and step counters, so bounds checks in move start again from zero.
        posX = posY = stepX = stepY = 0;
        moving = false;
        if (kind == 0) {
            if (state == 4) {
                facing = 1;
            } else {
                facing = -1;
            }
            // This assignment comes after the state branch, so kind 0 always leaves resetAll with
            // facing 1.
            facing = 1;
        }
    }

    /**
     * Left edge for drawing, based on screenX from the last draw; -1 marks state 0 or an unknown
     * state. Kind 25 with width 80 gives screenX - 84.
     */
    public int getDrawX() {
        if (kind==25){
            return screenX-width/2-44;
        }
        if (kind==27){
            return screenX-12;
        }
        switch (state) {
            case 0:
                return -1;
            case 1:
                return screenX - width / 2;
            case 2:
                return screenX - width / 2;
            case 3:
                return screenX - width;
            case 4:
                return screenX;
        }
        return -1;
    }

    /**
     * Top edge for drawing in screen space. States 1 and 2 depend on height: kind 0 (height 36) in
     * state 1 gives posY + mapY - 8, and in state 2 gives posY + mapY + 20.
     */
    public int getDrawY() {
        switch (state) {
            case 0:
                return -1;
            case 1:
                return posY + GameCanvas.mapY + height - 44;
            case 2:
                return posY + GameCanvas.mapY + height - 16;
            case 3:
                return posY + GameCanvas.mapY;
            case 4:
                return posY + GameCanvas.mapY;
        }
        return -1;
    }

    /**
     * Draw width for the current state. Kind 25 gives 80 + 88 = 168, and kind 27 is always 24
     * wide.
     */
    public int getDrawWidth() {
        if (kind==25){
            return width+48+40;
        }
        if (kind==27){
            return 24;
        }
        switch (state) {
            case 0:
                return -1;
            case 1:
                return width;
            case 2:
                return width;
            case 3:
                return 22;
            case 4:
                return 20;
        }
        return -1;
    }

    /**
     * Fixed heights per state or per special kind; width and height are not used here.
     */
    public int getHitHeight() {
        if (kind==25){
            return 90;
        }
        if (kind==27){
            return 170;
        }
        switch (state) {
            case 0:
                return -1;
            case 1:
                return 30;
            case 2:
                return 20;
            case 3:
                return 28;
            case 4:
                return 28;
        }
        return -1;
    }

    /**
     * Same as getDrawX for ordinary kinds, but kinds 25 and 27 center on screenX. For example,
     * kind 27 with width 56 gives screenX - 28.
     */
    public int getHitX() {
        if (kind==25){
            return screenX-width/2;
        }
        if (kind==27){
            return screenX-width/2;
        }
        switch (state) {
            case 0:
                return -1;
            case 1:
                return screenX - width / 2;
            case 2:
                return screenX - width / 2;
            case 3:
                return screenX - width;
            case 4:
                return screenX;
        }

        return -1;
    }

    /**
     * Kind 25 starts 20 pixels lower; kind 27 and every other kind use posY + mapY for states 1 to
     * 4.
     */
    public int getHitY() {
        if (kind==25){
            return posY + GameCanvas.mapY+20;
        }
        switch (state) {
            case 0:
                return -1;
            case 1:
                return posY + GameCanvas.mapY;
            case 2:
                return posY + GameCanvas.mapY;
            case 3:
                return posY + GameCanvas.mapY;
            case 4:
                return posY + GameCanvas.mapY;
        }
        return -1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Works only when visible and when an Animation is loaded, so static-image kinds ignore it.
     */
    public void advanceFrame() {
        if (!visible) {
            return;
        }
        if (animation == null) {
            return;
        }
        // frameData[animId] holds pairs of frame number and duration. With duration 3, frameTick
        // goes 1, 2, 3, and the fourth call moves on, so a frame lasts duration + 1 calls.
        if (frameTick < animation.frameData[animId][frameIndex * 2 + 1]) {
            frameTick++;
        } else {
            frameTick = 0;
            frameIndex++;
            // Wrapping to frame 0 keeps the sequence looping; animDone stays true afterwards until
            // setAnimId clears it.
            if (frameIndex >= animation.frameCounts[animId]) {
                frameIndex = 0;
                animDone = true;
            }
        }
    }

    /**
     * mapX and mapY are map scroll offsets. Returning early for hidden or invisible actors also
     * leaves screenX, centerX and flashTimer unchanged, so the getters keep the last drawn values.
     */
    public void draw(Graphics g, int mapX, int mapY) {
        if (hidden) {
            return;
        }
        if (!visible) {
            return;
        }
        mapX += posX;
        mapY += posY;
        int offsetX = 8;
        // Example: posX 100 and mapX -40 give 60, so kind 0 lands at 52 facing right and 68 facing
        // left.
        if (facing < 0) {
            offsetX = -offsetX;
        }

        if (kind == 0) {
            screenX = mapX - offsetX;
        } else {
            screenX = mapX;
        }
        switch (kind) {
            case 0:
                // The anchor y is the bottom edge (mapY + height), and the even slot of the pair
                // gives the frame number to draw.
                animation.draw(g, image, screenX, mapY + height, animation.frameData[animId][frameIndex * 2], facing);
                // Runs only while GameCanvas.gameState is 1 and a sprite with index above 0 is
                // selected; finishing the sequence sets gameState to 2, which ends it.
                if (GameCanvas.gameState == 1 && GameCanvas.selectedIndex > 0) {
                    switch (state) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            animTick++;
                            // Resets the clip to the full screen, because the sequence draws
                            // outside the actor's own rectangle.
                            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                            // Picks the sequence drawn around the actor's left edge when the actor
                            // is at or left of the selected sprite; otherwise the sequence further
                            // down is shifted right by half or all of width.
                            if (posX <= GameCanvas.sprites[GameCanvas.selectedIndex].posX) {
                                if (GameCanvas.fastMode) {
                                    // animTick is raised before the tests, so the first draw shows
                                    // stage 1 and the ninth draw (animTick 9) resets and switches
                                    // gameState, giving eight drawn stages.
                                    if (animTick < 2) {
                                        g.drawImage(GameCanvas.fImages[0], getHitX(), mapY, g.TOP | g.LEFT);
                                    } else if (animTick < 3) {
                                        g.drawImage(GameCanvas.fImages[1], getHitX() - 1, mapY - 1, g.TOP | g.LEFT);
                                    } else if (animTick < 4) {
                                        g.drawImage(GameCanvas.fImages[2], getHitX() - 3, mapY - 3, g.TOP | g.LEFT);
                                    } else if (animTick < 5) {
                                        g.drawImage(GameCanvas.fImages[3], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                    } else if (animTick < 6) {
                                        g.drawImage(GameCanvas.fImages[0], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.fImages[3], getHitX() - 6, mapY - 6 + 10, g.TOP | g.LEFT);
                                    } else if (animTick < 7) {
                                        g.drawImage(GameCanvas.fImages[0], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.fImages[3], getHitX() - 6, mapY - 6 + 20, g.TOP | g.LEFT);
                                    } else if (animTick < 8) {
                                        g.drawImage(GameCanvas.fImages[0], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.fImages[1], getHitX() - 6, mapY - 6 + 10, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.fImages[3], getHitX(), mapY - 6 + 25, g.TOP | g.LEFT);
                                    } else if (animTick < 9) {
                                        g.drawImage(GameCanvas.fImages[0], getHitX(), mapY - 6 + 7, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.fImages[1], getHitX(), mapY - 6 + 10 + 7, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.fImages[3], getHitX() + 6, mapY - 6 + 30, g.TOP | g.LEFT);
                                    } else {
                                        animTick = 0;
                                        GameCanvas.gameState = 2;
                                    }
                                } else {
                                    // The fastMode flag only swaps the image set between fImages
                                    // and tileImages; positions and timing are the same.
                                    if (animTick < 2) {
                                        g.drawImage(GameCanvas.tileImages[0], getHitX(), mapY, g.TOP | g.LEFT);
                                    } else if (animTick < 3) {
                                        g.drawImage(GameCanvas.tileImages[1], getHitX() - 1, mapY - 1, g.TOP | g.LEFT);
                                    } else if (animTick < 4) {
                                        g.drawImage(GameCanvas.tileImages[2], getHitX() - 3, mapY - 3, g.TOP | g.LEFT);
                                    } else if (animTick < 5) {
                                        g.drawImage(GameCanvas.tileImages[3], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                    } else if (animTick < 6) {
                                        g.drawImage(GameCanvas.tileImages[0], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.tileImages[3], getHitX() - 6, mapY - 6 + 10, g.TOP | g.LEFT);
                                    } else if (animTick < 7) {
                                        g.drawImage(GameCanvas.tileImages[0], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.tileImages[3], getHitX() - 6, mapY - 6 + 20, g.TOP | g.LEFT);
                                    } else if (animTick < 8) {
                                        g.drawImage(GameCanvas.tileImages[0], getHitX() - 6, mapY - 6, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.tileImages[1], getHitX() - 6, mapY - 6 + 10, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.tileImages[3], getHitX(), mapY - 6 + 25, g.TOP | g.LEFT);
                                    } else if (animTick < 9) {
                                        g.drawImage(GameCanvas.tileImages[0], getHitX(), mapY - 6 + 7, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.tileImages[1], getHitX(), mapY - 6 + 10 + 7, g.TOP | g.LEFT);
                                        g.drawImage(GameCanvas.tileImages[3], getHitX() + 6, mapY - 6 + 30, g.TOP | g.LEFT);
                                    } else {
                                        animTick = 0;
                                        GameCanvas.gameState = 2;
                                    }
                                }
                                // Leaves the state switch so the right-side sequence below is not
                                // drawn as well.
                                break;
                            }
                            // Right-side variant: the same eight stages, offset from getHitX by
                            // half or all of width.
                            if (GameCanvas.fastMode) {
                                if (animTick < 2) {
                                    g.drawImage(GameCanvas.fImages[0], getHitX() + (width >> 1), mapY, g.TOP | g.LEFT);
                                } else if (animTick < 3) {
                                    g.drawImage(GameCanvas.fImages[1], getHitX() + (width >> 1) - 1, mapY - 1, g.TOP | g.LEFT);
                                } else if (animTick < 4) {
                                    g.drawImage(GameCanvas.fImages[2], getHitX() + (width >> 1) - 3, mapY - 3, g.TOP | g.LEFT);
                                } else if (animTick < 5) {
                                    g.drawImage(GameCanvas.fImages[3], getHitX() + (width >> 1) - 6, mapY - 6, g.TOP | g.LEFT);
                                } else if (animTick < 6) {
                                    g.drawImage(GameCanvas.fImages[0], getHitX() + width, mapY - 6, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.fImages[3], getHitX() + width + 6, mapY - 6 + 10, g.TOP | g.LEFT);
                                } else if (animTick < 7) {
                                    g.drawImage(GameCanvas.fImages[0], getHitX() + width + 12, mapY - 6 + 5, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.fImages[3], getHitX() + width + 7, mapY - 6 + 17, g.TOP | g.LEFT);
                                } else if (animTick < 8) {
                                    g.drawImage(GameCanvas.fImages[0], getHitX() + width, mapY - 6, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.fImages[1], getHitX() + width, mapY - 6 + 10, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.fImages[3], getHitX() + width, mapY - 6 + 25, g.TOP | g.LEFT);
                                } else if (animTick < 9) {
                                    g.drawImage(GameCanvas.fImages[0], getHitX() + width, mapY - 6 + 7, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.fImages[1], getHitX() + width, mapY - 6 + 10 + 7, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.fImages[3], getHitX() + width - 6, mapY - 6 + 30, g.TOP | g.LEFT);
                                } else {
                                    animTick = 0;
                                    GameCanvas.gameState = 2;
                                }
                            } else {
                                if (animTick < 2) {
                                    g.drawImage(GameCanvas.tileImages[0], getHitX() + (width >> 1), mapY, g.TOP | g.LEFT);
                                } else if (animTick < 3) {
                                    g.drawImage(GameCanvas.tileImages[1], getHitX() + (width >> 1) - 1, mapY - 1, g.TOP | g.LEFT);
                                } else if (animTick < 4) {
                                    g.drawImage(GameCanvas.tileImages[2], getHitX() + (width >> 1) - 3, mapY - 3, g.TOP | g.LEFT);
                                } else if (animTick < 5) {
                                    g.drawImage(GameCanvas.tileImages[3], getHitX() + (width >> 1) - 6, mapY - 6, g.TOP | g.LEFT);
                                } else if (animTick < 6) {
                                    g.drawImage(GameCanvas.tileImages[0], getHitX() + width, mapY - 6, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.tileImages[3], getHitX() + width + 6, mapY - 6 + 10, g.TOP | g.LEFT);
                                } else if (animTick < 7) {
                                    g.drawImage(GameCanvas.tileImages[0], getHitX() + width + 12, mapY - 6 + 5, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.tileImages[3], getHitX() + width + 7, mapY - 6 + 17, g.TOP | g.LEFT);
                                } else if (animTick < 8) {
                                    g.drawImage(GameCanvas.tileImages[0], getHitX() + width, mapY - 6, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.tileImages[1], getHitX() + width, mapY - 6 + 10, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.tileImages[3], getHitX() + width, mapY - 6 + 25, g.TOP | g.LEFT);
                                } else if (animTick < 9) {
                                    g.drawImage(GameCanvas.tileImages[0], getHitX() + width, mapY - 6 + 7, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.tileImages[1], getHitX() + width, mapY - 6 + 10 + 7, g.TOP | g.LEFT);
                                    g.drawImage(GameCanvas.tileImages[3], getHitX() + width - 6, mapY - 6 + 30, g.TOP | g.LEFT);
                                } else {
                                    animTick = 0;
                                    GameCanvas.gameState = 2;
                                }
                            }
                            break;
                    }
                }

                break;
            case 1:
            case 7:
                // Clips to the actor's own rectangle so only its image area is painted.
                g.setClip(mapX, mapY, width, height);

                g.drawImage(image, mapX, mapY, Graphics.TOP | Graphics.LEFT);
                // For kind 7, labelY becomes -7 here and is used as a horizontal shift of the
                // marker window below; for kind 1 the marker shift is whatever labelY holds.
                if (kind==7){
                    labelY=-7;
                }
                if (GameCanvas.hero != null) {
                    // Kinds 1 and 7 show the large marker only when hero hp equals maxHp exactly,
                    // and the small one otherwise, as long as hitFlags[kind] is set.
                    if (GameCanvas.hero.hp == GameCanvas.hero.maxHp && GameCanvas.hero.hitFlags[kind]) {
                        // The clip window is one 9-pixel cell wide. Drawing the image at 0, -9 and
                        // -18 shows successive cells of a horizontal strip through that fixed
                        // window.
                        g.setClip(mapX + 12+labelY, mapY - 20, 9, 14);
                        effectFrame++;
                        // effectFrame 1 to 7 shows cell 0, 8 to 15 shows cell 1, 16 to 23 shows
                        // cell 2, and 24 shows cell 1 for one draw and resets, giving a 24-draw
                        // cycle.
                        if (effectFrame < 8) {
                            g.drawImage(GameCanvas.headMarkImage, mapX + 12+labelY, mapY - 20, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 16) {
                            g.drawImage(GameCanvas.headMarkImage, mapX - 9 + 12+labelY, mapY - 20, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 24) {
                            g.drawImage(GameCanvas.headMarkImage, mapX - 18 + 12+labelY, mapY - 20, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.headMarkImage, mapX - 9 + 12+labelY, mapY - 20, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.headMarkImage, mapX + 2, mapY - 20+labelY, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        }
                    } else if (GameCanvas.hero.hitFlags[kind]) {
                        // The small marker uses a 5-pixel cell and steps of 5, with the same
                        // timing as the large marker.
                        g.setClip(mapX + 12, mapY - 20, 5, 15);
                        effectFrame++;
                        if (effectFrame < 8) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX + 12, mapY - 20, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 16) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX - 5 + 12, mapY - 20, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 24) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX - 10 + 12, mapY - 20, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX - 5 + 12, mapY - 20, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX + 12+labelY, mapY - 20, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        }
                    }
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
                // Same marker logic as kinds 1 and 7, but placed at mapX + 2 and mapY - 25 with no
                // labelY shift. The large marker shows when hp is at or above maxHp.
                g.setClip(mapX, mapY, width, height);
                g.drawImage(image, mapX, mapY, Graphics.TOP | Graphics.LEFT);
                if (GameCanvas.hero != null) {
                    if (GameCanvas.hero.hp >= GameCanvas.hero.maxHp && GameCanvas.hero.hitFlags[kind]) {
                        g.setClip(mapX + 2, mapY - 25, 9, 14);
                        effectFrame++;
                        if (effectFrame < 8) {
                            g.drawImage(GameCanvas.headMarkImage, mapX + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 16) {
                            g.drawImage(GameCanvas.headMarkImage, mapX - 9 + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 24) {
                            g.drawImage(GameCanvas.headMarkImage, mapX - 18 + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.headMarkImage, mapX - 9 + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.headMarkImage, mapX + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        }
                    } else if (GameCanvas.hero.hitFlags[kind]) {
                        g.setClip(mapX + 2, mapY - 25, 5, 15);
                        effectFrame++;
                        if (effectFrame < 8) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 16) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX - 5 + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 24) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX - 10 + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX - 5 + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        } else if (effectFrame < 32) {
                            g.drawImage(GameCanvas.smallHeadMarkImage, mapX + 2, mapY - 25, Graphics.TOP | Graphics.LEFT);
                            effectFrame = 0;
                        }
                    }
                }
                break;
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Plain static kinds: only the image is drawn, clipped to width and height.
                g.setClip(mapX, mapY, width, height);
                g.drawImage(image, mapX, mapY, Graphics.TOP | Graphics.LEFT);
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                // For these kinds screenX equals mapX, and the bottom of the frame is placed at
                // mapY + height.
                animation.draw(g, image, screenX, mapY + height, animation.frameData[animId][frameIndex * 2], facing);
                break;
            case 27:
                // Kind 27 uses a fixed baseline 34 pixels below mapY instead of its height of 104,
                // and it draws at mapX.
                animation.draw(g, image, mapX, mapY+34, animation.frameData[animId][frameIndex * 2], facing);
                break;
            default:
                break;
        }

        // Example: screenX 50, width 12 and facing -1 give centerX 44; facing 1 gives 56. Kind 25
        // keeps centerX at screenX.
        centerX = screenX + (facing == 1 ? width >> 1 : -(width >> 1));
        if (kind==25){
            centerX =screenX;
        }
        if (flashTimer > 0) {
            // The anchor is captured only on the draw where flashTimer is exactly 20, so a
            // countdown started below 20 keeps the previous anchor. Kind 25's label sits 70 pixels
            // lower.
            if (flashTimer == 20) {
                labelY = mapY;
                if (kind==25){
                    labelY=mapY+70;
                }
                labelX=screenX;
            }
            // The index is flashTimer / 2 - 1. At 20 or 21 it is 9 (offset 0), and at 2 or 3 it is
            // 0 (offset -17), so the number rises as the timer runs out. flashTimer must start at
            // 21 or less to stay inside the ten offsets.
            if (flashTimer / 2 > 0) {
                GameCanvas.drawNumber(g, damageValue + "",
                        team == 0 ? GameCanvas.altNumberImage : GameCanvas.numberImage,
                        labelX, labelY + floatOffsets[(flashTimer / 2) - 1]);
            }
            // Lowered once per visible draw, so the flash lasts 20 draws from 20 and the number is
            // not drawn in the last one.
            flashTimer--;
        }
    }

    /**
     * Moves one step if the new position stays inside the given limits. Directions 1 and 2 change
     * stepY and directions 3 and 4 change stepX, and moveStep then changes the drawn position by
     * 3 pixels. The limits are taken from the parameters as named, so keep the caller's argument
     * order.
     */
    public void move(int direction, int minX, int minY, int maxY, int maxX, int step) {
        switch (direction) {
            case 1:
                // Example: maxY 200, step 3 and height 36 allow a downward step only while stepY
                // is below 158. Moves that fail leave position and step counters unchanged.
                if (stepY < maxY - (step * 2) - height) {
                    stepY += step;
                    moveStep(direction);
                }
                break;
            case 2:
                // Upward limit: the bottom edge (stepY + height) must stay above minY + step.
                if (stepY + height > minY + step) {
                    stepY -= step;
                    moveStep(direction);
                }
                break;
            case 3:
                // The horizontal limits use step twice as a margin and ignore width.
                if (stepX < maxX - (step * 2)) {
                    stepX += step;
                    moveStep(direction);
                }
                break;
            case 4:
                if (stepX > minX + (step * 2)) {
                    stepX -= step;
                    moveStep(direction);
                }
                break;
        }
    }

    /**
     * Always moves exactly 3 pixels whatever step move used. It has no bounds check, so calling it
     * directly shifts posX and posY without changing stepX or stepY.
     */
    public void moveStep(int direction) {
        switch (direction) {
            case 1:
                posY += 3;
                break;
            case 2:
                posY -= 3;
                break;
            case 3:
                posX += 3;
                break;
            case 4:
                posX -= 3;
                break;
        }
    }

    /**
     * Inclusive test against the screen-space box from getHitX and getHitY with the table width
     * and height, so it depends on the last draw and on state; in state 0 the box origin is -1.
     */
    public boolean containsPoint(int x, int y) {
        return x >= getHitX() && y >= getHitY() && x <= getHitX() + getWidth() && y <= getHitY() + getHeight();
    }

    /**
     * Inclusive map-space test on the table offsets. Example: posX 100, centerOffset 12 and hitW
     * 30 accept x from 112 to 142.
     */
    public boolean inAttackRange(int x, int y) {
        return x >= posX + centerOffset && y >= posY + hitOffsetY && x <= posX + centerOffset + hitW && y <= posY + hitOffsetY + hitH;
    }

    /**
     * Inclusive map-space test on the raw width and height, independent of state and of draw.
     */
    public boolean inBounds(int x, int y) {
        return x >= posX && y >= posY && x <= posX + width && y <= posY + height;
    }

    /**
     * The byte cast keeps only the low 8 bits. Only kind 0 and kinds above 20 turn to face with
     * states 3 and 4; states 1 and 2 keep the current facing, and kinds 1 to 20 never change
     * facing here.
     */
    public void setState(int newState) {
        state = (byte) newState;
        if (kind == 0) {
            if (state == 3) {
                facing = -1;
            } else if (state == 4) {
                facing = 1;
            }
        } else {
            if (kind > 20) {
                if (state == 3) {
                    facing = -1;
                } else if (state == 4) {
                    facing = 1;
                }
            }
        }
    }

    /**
     * Matches move's direction codes: 1 (posY grows) gives state 2, 2 gives state 1, 3 (posX
     * grows) gives state 4 and facing 1, and 4 gives state 3 and facing -1. Other values change
     * nothing.
     */
    public void setDirection(int direction) {
        switch (direction) {
            case 1:
                setState(2);
                break;
            case 2:
                setState(1);
                break;
            case 3:
                setState(4);
                break;
            case 4:
                setState(3);
                break;
        }
    }
}
