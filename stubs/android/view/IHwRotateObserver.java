// Stand-in for the device platform's rotation callback interface (an AIDL-style interface the
// window manager calls when the display rotates). Stub is the usual AIDL base an implementation
// extends.
package android.view;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHwRotateObserver extends IInterface {
    void onRotate(int oldRotation, int newRotation) throws RemoteException;

    /**
     * There is no onTransact here, unlike a generated AIDL Stub, so only direct calls reach
     * onRotate.
     */
    abstract class Stub extends Binder implements IHwRotateObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
