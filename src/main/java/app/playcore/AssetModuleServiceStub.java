/*
 * Wraps a binder as an asset module service interface.
 */
package app.playcore;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AssetModuleServiceStub extends InterfaceStub implements AssetModuleService {
  /**
   * A null binder gives null. If the binder's local interface already implements the service, it
   * is returned directly; otherwise a new proxy sends calls across the binder.
   */
  public static AssetModuleService asInterface(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface localInterface = iBinder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
    return localInterface instanceof AssetModuleService ? (AssetModuleService) localInterface
            : new AssetModuleServiceProxy(iBinder);
  }

  protected AssetModuleServiceStub() {
    super(null);
  }
}
