/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh empty
 * instance, so every unparcelled copy is alike.
 */
package com.mivorio.dev678166.app746779;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
	private AudioItem() {
		super();
	}
	
	public static final Creator<AudioItem> CREATOR = new Creator() {

		@Override
		public final Object createFromParcel(Parcel in) {
			return new AudioItem();
		}

		@Override
		public final Object[] newArray(int size) {
			return new AudioItem[size];
		}
		
	};

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
	}
}
