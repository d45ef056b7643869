package com.tortemex.game;

/**
 * Stand-in for the game platform SDK's callback: receives a result code and a message.
 */
public interface IfengGameCallbackListener<T> {
	void callback(int code, T message);
}
