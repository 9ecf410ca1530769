/**
 * The player's standing in the game: health, and one flag per actor kind that the player has
 * selected (the NPC head marks show for these kinds).
 */
public class Hero {
    public int hp;
    public int maxHp;
    /**
     * Indexed by kind: 28 slots, for kinds 0 to 27.
     */
    public boolean[] hitFlags = new boolean[GameCanvas.spriteNames.length];
}
