/**
 * A stage of the game. Actor reads the stage number of GameCanvas.bossStageSet[2] to pick boss
 * images and stat boosts.
 */
public class BossStage {
    /**
     * This stays 0 until a stage sets it. ActorTest sets 4, 7, 9 and 12.
     */
    public int stageNumber;
}
