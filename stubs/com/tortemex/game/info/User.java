package com.tortemex.game.info;

/**
 * Stand-in for the game platform SDK's signed-in user.
 */
public class User {
	private final int userID;
	private final String nickName;

	public User(int userID, String nickName) {
		this.userID = userID;
		this.nickName = nickName;
	}

	public int getUserID() {
		return userID;
	}

	public String getNickName() {
		return nickName;
	}
}
