/*
 * Client-side proxy for an asset module service. Each method writes a leading string, its bundles
 * (or a typed list, for size requests) and the callback binder into a parcel that already carries
 * the interface token. It then sends the parcel as a one-way transaction. Methods differ only in
 * argument layout and transaction code, so each code must match the receiving side exactly. No
 * method waits for a reply, so any result can only come back later through the callback object.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class AssetModuleServiceProxy extends InterfaceProxy implements AssetModuleService {
  AssetModuleServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
  }

  @Override
  public final void requestPackInfo(String arg0, Bundle arg1, AssetPackCallback arg2)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeInterface(obtainParcel, arg2);
    // Transaction 5 writes a single bundle, unlike the download and removal calls, which write
    // two.
    transactAndRecycle(5, obtainParcel);
  }

  @Override
  public final void startDownload(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeBundle(obtainParcel, arg2);
    ParserSource.writeInterface(obtainParcel, arg3);
    // Transaction 7 writes two bundles in argument order.
    transactAndRecycle(7, obtainParcel);
  }

  @Override
  public final void startPackDownload(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeBundle(obtainParcel, arg2);
    ParserSource.writeInterface(obtainParcel, arg3);
    // Same layout as startDownload but sent as transaction 11. Swapping the two codes would route
    // each call to the other remote method.
    transactAndRecycle(11, obtainParcel);
  }

  @Override
  public final void removePack(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeBundle(obtainParcel, arg2);
    ParserSource.writeInterface(obtainParcel, arg3);
    // Transaction 9, using the same two-bundle layout as startDownload.
    transactAndRecycle(9, obtainParcel);
  }

  @Override
  public final void requestDownloadSizes(
      String arg0, List arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    // writeTypedList writes the element count and then each element. A null list is written as a
    // count of -1.
    obtainParcel.writeTypedList(arg1);
    ParserSource.writeBundle(obtainParcel, arg2);
    ParserSource.writeInterface(obtainParcel, arg3);
    transactAndRecycle(14, obtainParcel);
  }

  @Override
  public final void cancelDownload(String arg0, Bundle arg1, AssetPackCallback arg2)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeInterface(obtainParcel, arg2);
    // Transaction 10 writes a single bundle, like requestPackInfo.
    transactAndRecycle(10, obtainParcel);
  }

  @Override
  public final void getPackStates(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException {
    Parcel obtainParcel = obtainParcel();
    obtainParcel.writeString(arg0);
    ParserSource.writeBundle(obtainParcel, arg1);
    ParserSource.writeBundle(obtainParcel, arg2);
    ParserSource.writeInterface(obtainParcel, arg3);
    // Transaction 6 writes two bundles, in the same layout as the download calls.
    transactAndRecycle(6, obtainParcel);
  }
}
