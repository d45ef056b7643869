/*
 * Carries a login listener through Android's Parcelable mechanism without writing it out: each
 * constructor call stores itself in a static field, writeToParcel writes nothing, and CREATOR
 * hands back that stored instance. The bridge read back is therefore always the most recently
 * constructed one, so a second construction before unparceling replaces the listener that arrives.
 */
package com.nhn.mgc.sdk.auth.listener;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginEventListenerBridge implements Parcelable {
	static LoginEventListenerBridge object;
	LoginEventListener loginEventListener;
	
	
	public LoginEventListenerBridge(LoginEventListener loginEventListener) {
		super();
		object = this;
		this.loginEventListener = loginEventListener;
	}
	
	public LoginEventListener getLoginEventListener() {
		return loginEventListener;
	}

	// 리스너는 직렬화되지 않으므로 마지막으로 생성된 인스턴스를 그대로 돌려준다.
	public static final Parcelable.Creator<LoginEventListenerBridge> CREATOR = new Parcelable.Creator<LoginEventListenerBridge>(){
        @Override
        public LoginEventListenerBridge createFromParcel(Parcel source) {
                return object;
        }
        @Override
        public LoginEventListenerBridge[] newArray(int size) {
                return new LoginEventListenerBridge[size];
        }
	};
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
