/*
 * Describes one tab: its index, checked state, title, the Fragment class to build and that
 * fragment's arguments. It can be written to and read from a Parcel, so tab lists can travel
 * inside Bundles. The fragment field is a runtime slot only and is neither parcelled nor printed.
 */
package com.solveren.weilian.demo.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

public  class TabBean   implements Parcelable {
	public int index;
	public boolean checked = false;
	public final String tabName;
	public final Class<?> klass;
	public final Bundle args;
	public Fragment fragment;
	public TabBean(int _index, String _tabName, Class<?> _klass, Bundle _args) {
		index = _index;
		tabName = _tabName;
		klass = _klass;
		args = _args;
	}

	public TabBean(int _index, boolean _checked, String _tabName, Class<?> _klass, Bundle _args) {
		index = _index;
		checked = _checked;
		tabName = _tabName;
		klass = _klass;
		args = _args;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other misreads every later field.
	 */
	protected TabBean(Parcel in) {
		this.index = in.readInt();
		this.checked = in.readByte() != 0;
		this.tabName = in.readString();
		this.klass = (Class<?>) in.readSerializable();
		this.args = in.readBundle();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.index);
		// The boolean travels as one byte, 1 for true and 0 for false.
		dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
		dest.writeString(this.tabName);
		// The class object goes through writeSerializable, which works because java.lang.Class is
		// Serializable.
		dest.writeSerializable(this.klass);
		dest.writeBundle(this.args);
	}

	public static final Parcelable.Creator<TabBean> CREATOR = new Parcelable.Creator<TabBean>() {
		@Override
		public TabBean createFromParcel(Parcel source) {
			return new TabBean(source);
		}

		@Override
		public TabBean[] newArray(int size) {
			return new TabBean[size];
		}
	};
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[ index=").append(index).append(", checked=").append(checked).append(", tabName=").append(tabName)
				.append(", klass=").append(klass)
				.append("]");
		return sb.toString();
	}
}
