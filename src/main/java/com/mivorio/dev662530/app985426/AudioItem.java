/*
 * Parcelable with no state: writeToParcel writes nothing and the CREATOR reads nothing, returning
 * a fresh instance each time.
 */
package com.mivorio.dev662530.app985426;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

  public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
      @Override
      public final AudioItem createFromParcel(Parcel parcel) {
          return new AudioItem();
      }

      @Override
      public final AudioItem[] newArray(int size) {
          return new AudioItem[size];
      }
  };

  /**
   * Private, so new instances come only from the CREATOR.
   */
  private AudioItem() {
  }

  @Override
  public final int describeContents() {
      return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
  }
}
