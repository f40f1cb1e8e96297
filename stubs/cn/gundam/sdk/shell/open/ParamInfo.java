/*
 * Stand-in for the UC game SDK's game parameters (the SDK is not on Maven Central): the game's
 * ids and options, handed to initSdk under "gameParams". initSdk checks the two ids.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int gameId;
    private int cpId;
    private int serverId;
    private boolean enablePayHistory;
    private boolean enableUserChange;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getCpId() {
        return cpId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "gameId=" + gameId + " cpId=" + cpId + " serverId=" + serverId + " payHistory=" + enablePayHistory
                + " userChange=" + enableUserChange + " " + orientation;
    }
}
