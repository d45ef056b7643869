package com.tortemex.game.info;

/**
 * Stand-in for the game platform SDK's init parameters: keeps what its setters get.
 */
public class GameParam {
	private int gameID;
	private int partnerID;
	private String partnerKey;
	private int serverID;
	private int channelID;

	public void setGameID(int gameID) {
		this.gameID = gameID;
	}

	public void setPartnerID(int partnerID) {
		this.partnerID = partnerID;
	}

	public void setPartnerKey(String partnerKey) {
		this.partnerKey = partnerKey;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}
}
