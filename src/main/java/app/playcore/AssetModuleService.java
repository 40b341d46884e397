/*
 * Remote service interface for asset pack operations. Every method takes a leading String and ends
 * with an AssetPackCallback. Each returns void, so results can only come back through that
 * callback.
 */
package app.playcore;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface AssetModuleService extends IInterface {
  void requestPackInfo(String arg0, Bundle arg1, AssetPackCallback arg2) throws RemoteException;

  void startDownload(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException;

  void startPackDownload(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException;

  void removePack(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException;

  /**
   * Unlike the other methods, the second argument here is a raw List instead of a Bundle, so its
   * element types are not checked at compile time.
   */
  void requestDownloadSizes(String arg0, List arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException;

  void cancelDownload(String arg0, Bundle arg1, AssetPackCallback arg2) throws RemoteException;

  void getPackStates(String arg0, Bundle arg1, Bundle arg2, AssetPackCallback arg3)
      throws RemoteException;
}
