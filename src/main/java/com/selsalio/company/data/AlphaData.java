/*
 * Holds three float alpha levels, with defaults 0, 1 and 0.6, and carries them across Android
 * parcels. createFromParcel rebuilds an instance by reading the floats back in the same order that
 * writeToParcel wrote them.
 */
package com.selsalio.company.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AlphaData implements Parcelable {
	private static final long serialVersionUID = -1484948096546172867L;

	/**背景透明度*/
	public float bgAlpha = 0;
	public float btnBgAlpha = 1;
	public float tab1BgAlpha = 0.6f;
	public AlphaData(){}
	public AlphaData(float bgAlpha, float btnBgAlpha, float tab1BgAlpha){
		this.bgAlpha = bgAlpha;
		this.btnBgAlpha = btnBgAlpha;
		this.tab1BgAlpha = tab1BgAlpha;
	}
	@Override
	public String toString() {
		return "bgAlpha="+bgAlpha+"btnBgAlpha="+btnBgAlpha+"tab1BgAlpha="+tab1BgAlpha;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(bgAlpha);
		dest.writeFloat(btnBgAlpha);
		dest.writeFloat(tab1BgAlpha);
	}
	public static final Parcelable.Creator<AlphaData> CREATOR = new Parcelable.Creator<AlphaData>() {
		public AlphaData createFromParcel(Parcel source) {
			AlphaData data = new AlphaData();
			data.bgAlpha = source.readFloat(); 
			data.btnBgAlpha = source.readFloat();
			data.tab1BgAlpha = source.readFloat();
			return data;
		}
		public AlphaData[] newArray(int size) {
			return new AlphaData[size];
		}
	};
}
