/*
 * Client-side gateway to a Bluetooth phone service. A single object per process implements
 * IBluetoothPhoneManager by forwarding each call to a held delegate, mProxy. A missing delegate or
 * a failed call becomes a fixed fallback value. Processes outside the three phone packages bind to
 * the service with getBinderProxy; when the connection arrives, the nested stub registers itself
 * as the reply callback and only then installs the remote interface as the delegate. Processes
 * inside those packages skip binding and hand in their own implementation through
 * asPhoneLocalClient, while service callbacks are reposted to the main thread and fanned out to
 * listener lists held by LowerCallbackHigher.
 */
package com.sellevo.phone.transact;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.sellevo.phone.aidl.IBluetoothPhoneManager;
import com.sellevo.phone.aidl.IBluetoothPhoneReply;
import com.sellevo.phone.bean.BtCallLog;
import com.sellevo.phone.bean.BtSearcherContact;
import com.sellevo.phone.bean.CallContact;
import com.sellevo.phone.bean.RemoteDevice;
import com.sellevo.phone.bt.barrot.LowerCallbackHigher;
import com.sellevo.phone.bt.common.BluetoothDeviceChangedListener;
import com.sellevo.phone.bt.common.BluetoothHfpCallStateListener;
import com.sellevo.phone.bt.common.BluetoothPowerChangedListener;
import com.sellevo.phone.bt.common.CallLogChangedListener;
import com.sellevo.phone.bt.common.ContactDownloadProgressChangedListener;
import com.sellevo.phone.bt.common.ContactsReadyListener;
import com.sellevo.phone.bt.common.ContactsSwitchChangedListener;
import com.sellevo.phone.bt.common.ScoChangedListener;
import com.sellevo.phone.bt.common.ServiceConnectionListener;
import com.sellevo.phone.bt.context.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an instance.
 * Implementing the AIDL interface gives callers the same method set whether the delegate is a
 * local implementation or a binder proxy.
 */
public final class BTPhoneManagerProxy implements IBluetoothPhoneManager {

    private static final String TAG = BTPhoneManagerProxy.class.getSimpleName();

    /**
     * Action of the intent built in getBinderProxy. That intent also names PHONE_PACKAGE_NAME, so
     * only a service in that package can match this action.
     */
    private static final String ACTION_PHONE_SERVICE = "com.sellevo.phone.bt.barrot.BluetoothPhoneService";

    /**
     * Packages that isInPhone treats as the phone module. A process whose package name matches any
     * of the three must take the local path through asPhoneLocalClient, and the binding methods
     * refuse it.
     */
    protected static final String PHONE_PACKAGE_NAME = "com.sellevo.phone";
    protected static final String PHONE_BT_PACKAGE_NAME = "com.sellevo.phone.bt";
    protected static final String PHONE_VIRTUAL_PACKAGE_NAME = "com.sellevo.virtual.phone";

    // Suppress default constructor for noninstantiability
    private BTPhoneManagerProxy() {
    }

    /**
     * 使用单例模式，辅助线程安全功能.
     */
    private static volatile BTPhoneManagerProxy instance = null;

    /**
     * Double-checked locking. The unsynchronized first test skips the lock once the instance
     * exists, and the second test under the class lock stops two racing threads from each creating
     * one. The volatile field makes the fully built object visible to other threads. Every call
     * logs the caller's pid, which shows in the log which process is using its own copy of the
     * singleton.
     */
    public static final BTPhoneManagerProxy getInstance() {
        Log.d(TAG, "BTPhoneManagerProxy getInstance called by pid=" + Process.myPid());
        if (instance == null) {
            synchronized (BTPhoneManagerProxy.class) {
                if (instance == null) {
                    instance = new BTPhoneManagerProxy();
                }
            }
        }
        return instance;
    }

    /**
     * As the local using method asInterface to transfer the IBinder,
     * and the IBluetoothPhoneManager is a local binder proxy
     *        if call the asInterface must not in the phone
     *        in other words must not the phone call this method.
     */
    private IBluetoothPhoneManager mProxy;

    /**
     * Installs a remote binder interface as the delegate. It is private and, in this class, called
     * only from BTPhoneReplyStub.onServiceConnected, after the reply has been registered. It
     * rejects phone-package processes, which must use asPhoneLocalClient. A later call simply
     * replaces the previous delegate.
     */
    private final void asNotPhoneRemoteProxy(final Context context, final IBluetoothPhoneManager service) {
        if (context == null) {
            throw new IllegalArgumentException("asNotPhoneRemoteProxy: Your context is null?");
        }

        boolean isInPhone = isInPhone(context.getPackageName());
        if (isInPhone) {
            throw new IllegalArgumentException("asNotPhoneRemoteProxy: You must be call the asPhoneLocalClient in phone.");
        }

        // Must Not in Phone
        this.mProxy = service;
    }

    /**
     * Entry point for processes inside the phone packages. Their delegate is passed in directly,
     * with no service binding and no reply registration. Any other package gets an
     * IllegalArgumentException that points it to getBinderProxy instead.
     */
    public final void asPhoneLocalClient(final Context context, final IBluetoothPhoneManager service) {
        if (context == null) {
            throw new IllegalArgumentException("asPhoneLocalClient: Your context is null?");
        }

        boolean isInPhone = isInPhone(context.getPackageName());
        if (isInPhone) {
            // Must in Phone
            this.mProxy = service;
        } else {
            throw new IllegalArgumentException("asPhoneLocalClient: You must be call the getBinderProxy to bind phone.");
        }
    }

    /**
     * The ServiceConnection handed to bindService, which doubles as the reply callback. It is
     * non-null from getBinderProxy until closeBinderProxy. closeBinderProxy uses it to decide
     * whether to unbind and passes it to unbindService, so this same object must be kept for that
     * call.
     */
    private BTPhoneReplyStub mReplyStub;

    /**
     * 通过调用此方法，表明你将用跨进程的方式对其它进程的服务进行交互.<br/>
     * 这意味着，你的进程不能在电话模块环境。也就是不能电话它自己.<br/>
     * <br/>
     * 如果你确认的的确是如下的详情2的情况，<b>请把中事务实现类放到{@link #PHONE_PACKAGE_NAME}、{@link #PHONE_BT_PACKAGE_NAME}、{@link #PHONE_VIRTUAL_PACKAGE_NAME}包名之一，可免除此调用.<b/>
     * <p>详情1：其它进程与本进程交互数据时.<p/>
     * <p>详情2：事务真正实现委托给电话模块时，如车辆控制、语音识别等.<p/>
     *
     * @param context 用于交互的上下文
     */
    public final void getBinderProxy(final Context context) {
        // The previous stub reference is dropped before any check, so a call that throws below
        // still leaves mReplyStub null.
        if (mReplyStub != null) {
            mReplyStub = null;
        }

        if (context == null) {
            throw new IllegalArgumentException("getBinderProxy: Your context is null?");
        }

        // Checks run in this order: null context, then empty package name, then phone package.
        // Each failure throws IllegalArgumentException before anything is bound.
        String currentPackage = context.getPackageName();
        if (App.isEmptyText(currentPackage)) {
            throw new IllegalArgumentException("getBinderProxy: Your package name is empty?");
        }
        boolean isInPhone = isInPhone(currentPackage);
        if (isInPhone) {
            throw new IllegalArgumentException("getBinderProxy: Don't allow call the method in phone.\n" +
                    "You should call the asPhoneLocalClient(Context, IBluetoothPhoneManager) directly.");
        }

        // Setting the package makes the intent explicit, so the action resolves only within
        // PHONE_PACKAGE_NAME.
        Intent intent = new Intent(ACTION_PHONE_SERVICE);
        intent.setPackage(PHONE_PACKAGE_NAME);
        // Each binding gets a fresh stub, which keeps this context and creates its main-looper
        // Handler in the constructor.
        mReplyStub = new BTPhoneReplyStub(context);
        // BIND_AUTO_CREATE starts the service if it is not running. The connection arrives later
        // in onServiceConnected. Until then mProxy keeps its old value, and if that is null every
        // forwarding method returns its fallback.
        context.bindService(intent, mReplyStub, Context.BIND_AUTO_CREATE);
    }

    /**
     * Undoes getBinderProxy and onServiceConnected in reverse order: unregister the reply on the
     * service, warn listeners, then unbind. Phone-package processes are refused, since they never
     * bind.
     */
    public final void closeBinderProxy(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("closeBinderProxy: Your context is null?");
        }

        String currentPackage = context.getPackageName();
        boolean isInPhone = isInPhone(currentPackage);
        if (isInPhone) {
            throw new IllegalArgumentException("closeBinderProxy: Don't allow call the method in phone.");
        }

        /* Call unregister*/
        if (mProxy != null) {
            try {
                // Unregisters under the package name, the same key onServiceConnected used for
                // registerReply. A RemoteException is only printed, so the unbind below still
                // happens.
                mProxy.unregisterReply(currentPackage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (mReplyStub != null) {
            // Iterate over a copy, listeners may change the original list
            List<ServiceConnectionListener> listeners =
                    new ArrayList<>(LowerCallbackHigher.getInstance().getServiceConnectionListeners());

            // Listeners hear onBeforeCallingUnbindService while the binding is still in place,
            // before unbindService runs.
            for (ServiceConnectionListener listener : listeners) {
                listener.onBeforeCallingUnbindService(currentPackage);
            }

            context.unbindService(mReplyStub);
            // Clearing the stub makes a second closeBinderProxy skip unbindService. Android throws
            // IllegalArgumentException when asked to unbind a connection that is no longer
            // registered.
            mReplyStub = null;
        }

    }

    // 电话模块所属的包名
    public static final boolean isInPhone(String pkg) {
        // A match on any one of the three package names counts as being in the phone module. The
        // comparison itself is left to App.equals.
        return App.equals(PHONE_PACKAGE_NAME, pkg)
                || App.equals(PHONE_BT_PACKAGE_NAME, pkg)
                || App.equals(PHONE_VIRTUAL_PACKAGE_NAME, pkg);
    }

    /*******************************************************************************************************************
     *  所有通过适配器发起的交互行为，请参考 IBluetoothPhoneManager
     ******************************************************************************************************************/

    public final List<BtSearcherContact> getContacts() {
        // With no delegate, the method returns without any remote call.
        if (mProxy == null) {
            return new ArrayList<>();
        }

        // Fetches the whole list in two remote calls: the size first, then the range from 0 to
        // that size. For example, a size of 120 gives getContacts(0, 120). The list may change
        // between the two calls. A failure in either call returns an empty list.
        try {
            int size = mProxy.getContactsSize();
            return mProxy.getContacts(0, size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public List<BtSearcherContact> getContacts(int from, int to) {
        // This is the pattern of the forwarding methods below. No delegate means a fallback
        // without a remote call, and an exception from the delegate is printed and replaced by the
        // same fallback. List methods fall back to a new empty list rather than null.
        if (mProxy == null) {
            return new ArrayList<>();
        }

        try {
            return mProxy.getContacts(from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public int getContactsSize() {
        // -1 marks a missing service or a failed call, which a caller can tell apart from a real
        // size of 0.
        if (mProxy == null) {
            return -1;
        }

        try {
            return mProxy.getContactsSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public List<BtCallLog> getCallLogs(int from, int to) {
        if (mProxy == null) {
            return new ArrayList<>();
        }

        try {
            return mProxy.getCallLogs(from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public int getCallLogsSize() {
        // Unlike getContactsSize, the fallback here is 0, so a missing service looks the same as
        // an empty call log.
        if (mProxy == null) {
            return 0;
        }

        try {
            return mProxy.getCallLogsSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public boolean isBluetoothCalling() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isBluetoothCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public List<CallContact> getCalls() {
        if (mProxy == null) {
            return new ArrayList<>();
        }

        try {
            return mProxy.getCalls();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public boolean dialByNumber(String number) {
        // A false result covers three cases alike: no delegate, a failed call, or a false answer
        // from the service.
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.dialByNumber(number);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean acceptCall(int flag) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.acceptCall(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean terminateCall(String device, int id,
            int flag) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.terminateCall(device, id, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean rejectCall() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.rejectCall();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean disconnectAudio(String device) {
        // This method, connectAudio and isCarAudioState catch only RemoteException, unlike their
        // neighbours. A runtime exception thrown by a local delegate therefore reaches the caller.
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.disconnectAudio(device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean connectAudio(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.connectAudio(device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isCarAudioState(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isCarAudioState(device);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean registerReply(String pkg, IBluetoothPhoneReply reply) throws RemoteException {
        // Always throws. Reply registration happens only in onServiceConnected, where the stub
        // registers itself on the binder interface directly.
        throw new IllegalArgumentException("registerReply not allow call by your process, " +
                "you should call the getBinderProxy");
    }

    @Override
    public boolean unregisterReply(String pkg) throws RemoteException {
        // Always throws, because closeBinderProxy calls unregisterReply on the delegate itself.
        throw new IllegalArgumentException("unregisterReply not allow call by your process, " +
                "you should call the closeBinderProxy");
    }

    @Override
    public boolean discoveryDevice() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.discoveryDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean cancelDiscovery() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.cancelDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean createBond(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.createBond(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean removeBond(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.removeBond(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean connect(String device) {
        if (mProxy == null) {
            return false;
        }

        try {

            // Logging the delegate's class shows which path is active: a local implementation
            // given to asPhoneLocalClient, or the binder proxy made by asInterface.
            Log.d(TAG, "connect: mProxy=" + mProxy.getClass().getSimpleName());
            return mProxy.connect(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean disconnect(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            Log.d(TAG, "disconnect: mProxy=" + mProxy.getClass().getSimpleName());
            return mProxy.disconnect(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public int getConnectionState(String device) {
        if (mProxy == null) {
            // -1 is the fallback for both a missing service and a failed call.
            return -1;
        }

        try {
            return mProxy.getConnectionState(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public List<String> getBondedDevices() {
        if (mProxy == null) {
            return new ArrayList<>();
        }

        try {
            return mProxy.getBondedDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public List<String> getUsableDevices() {
        if (mProxy == null) {
            return new ArrayList<>();
        }

        try {
            return mProxy.getUsableDevices();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    @Override
    public String getHfpProfileDevice() {
        if (mProxy == null) {
            // null is the fallback for a missing service or a failed call, so callers must check
            // for it.
            return null;
        }

        try {
            return mProxy.getHfpProfileDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getProfileDevice(int profile) {
        if (mProxy == null) {
            return null;
        }

        try {
            return mProxy.getProfileDevice(profile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean setLocalBluetoothName(String name) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.setLocalBluetoothName(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean sayOpenSettings() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.sayOpenSettings();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean sayOpenContacts() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.sayOpenContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean sayOpenDialpad() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.sayOpenDialpad();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isContactsSwitchOn() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isContactsSwitchOn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isIncomingVoiceBroadcastSwitchOn() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isIncomingVoiceBroadcastSwitchOn();
        } catch (Exception e) {
            // This is the one forwarding method that logs the failure through Log.e with its stack
            // trace instead of printStackTrace.
            Log.e(TAG, "isIncomingVoiceBroadcastSwitchOn", e);
        }

        return false;
    }

    @Override
    public boolean isContactsDownloading() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isContactsDownloading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean pullBooks(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.pullBooks(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean pullBooksByType(String device, int type) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.pullBooksByType(device, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean pullCallLog(String device) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.pullCallLog(device);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void setIncomingVoiceBroadcast(boolean enable) {
        if (mProxy == null) {
            // Void methods just return when there is no delegate, so the setting is dropped until
            // a delegate is installed.
            return;
        }

        try {
            mProxy.setIncomingVoiceBroadcast(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean transferDtmf(String address, byte dtmf) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.transferDtmf(address, dtmf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean sayOpenBT() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.sayOpenBT();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean sayConnectBT() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.sayConnectBT();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isDiscovering() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isDiscovering();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void setConnectableByHiCar(boolean enable) {
        if (mProxy == null) {
            return;
        }

        try {
            mProxy.setConnectableByHiCar(enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnectableByHiCar() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.isConnectableByHiCar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean interruptRetryLooper() {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.interruptRetryLooper();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean restartRetryLooper() throws RemoteException {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.restartRetryLooper();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean setProfilePriority(String address, int profile, int priority) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.setProfilePriority(address, profile, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean setProfilePriorities(int priority) {
        if (mProxy == null) {
            return false;
        }

        try {
            return mProxy.setProfilePriorities(priority);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public IBinder asBinder() {
        // Always throws, so this proxy cannot be sent across a binder boundary itself. Only the
        // service's binder and the stub travel between processes.
        throw new IllegalArgumentException("asBinder not allow call by your process");
    }

    /**
     * 用于事务的远程绑定
     */
    private static final class BTPhoneReplyStub extends IBluetoothPhoneReply.Stub
            implements ServiceConnection {

        /**
         * One object plays two roles. As a ServiceConnection it is handed to bindService, and as
         * an IBluetoothPhoneReply.Stub it is registered with the service so the service can call
         * back into this process. The context is the one given to getBinderProxy and supplies the
         * package-name key, unbinding and rebinding.
         */
        private final Context mContext;
        /**
         * Reply methods of a binder stub run on binder threads. Each one posts its work to this
         * main-looper Handler, so listeners are always invoked on the main thread, in the order
         * the tasks were posted.
         */
        private final Handler mTransactHandler;

        private BTPhoneReplyStub(final Context c) {
            this.mContext = c;
            this.mTransactHandler = new Handler(Looper.getMainLooper());
        }

        private Context getContext() {
            return mContext;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {

            // The context must be present because its package name is the key for registerReply
            // below.
            if (mContext == null) {
                throw new IllegalStateException("onServiceConnected: the keep context has been null.\n" +
                        "Check you code and log where you make context null.");
            }
            String key = mContext.getPackageName();
            if (App.isEmptyText(key)) {
                throw new IllegalArgumentException("onServiceConnected: Your package name is empty?");
            }
            Log.d(TAG, "onServiceConnected: name=" + name
                    + ", service=" + service
                    + ", key=" + key);

            // asInterface yields a binder proxy here, since getBinderProxy refuses phone-package
            // processes. registerReply passes this stub as the callback under the package-name
            // key.
            IBluetoothPhoneManager remote = IBluetoothPhoneManager.Stub.asInterface(service);
            try {
                // If registration fails, a RuntimeException is thrown and the new remote is never
                // installed as the delegate.
                remote.registerReply(key, this);
            } catch (RemoteException e) {
                e.printStackTrace();
                throw new RuntimeException("onServiceConnected: Has an error on registerReply", e);
            }
            // Start, the service and reply must not in the phone.
            BTPhoneManagerProxy.getInstance()
                    .asNotPhoneRemoteProxy(mContext, remote);

            // Registration comes first, the delegate second, and listeners are notified last on
            // the main thread. A listener reacting to onServiceConnected can therefore already use
            // the forwarding methods.
            mTransactHandler.post(() -> {
                List<ServiceConnectionListener> listeners =
                        LowerCallbackHigher.getInstance().getServiceConnectionListeners();

                // The list is iterated as returned by LowerCallbackHigher, not copied as it is in
                // closeBinderProxy.
                for (ServiceConnectionListener listener : listeners) {
                    listener.onServiceConnected(name, service);
                }

            });
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {

            if (mContext == null) {
                throw new IllegalStateException("onServiceDisconnected: the keep context has been null.\n" +
                        "Check you code and log where you make context null.");
            }
            String key = mContext.getPackageName();
            // Only listeners are told. The binding stays registered, and Android calls
            // onServiceConnected again if the service comes back.
            Log.d(TAG, "onServiceDisconnected: name=" + name + ", key=" + key);
            mTransactHandler.post(() -> {
                List<ServiceConnectionListener> listeners
                        = LowerCallbackHigher.getInstance().getServiceConnectionListeners();

                for (ServiceConnectionListener listener : listeners) {
                    listener.onServiceDisconnected(name);
                }
            });
        }

        @Override
        public void onBindingDied(final ComponentName name) {
            Log.d(TAG, "onBindingDied: name=" + name);
            // The dead connection is unbound first. Binding again through getBinderProxy then
            // replaces mReplyStub with a fresh stub, which a later closeBinderProxy unbinds.
            mContext.unbindService(this);
            BTPhoneManagerProxy.getInstance().getBinderProxy(mContext);
            // Listeners hear onBinderDied after the new binding has already been requested.
            mTransactHandler.post(() -> {
                List<ServiceConnectionListener> listeners
                        = LowerCallbackHigher.getInstance().getServiceConnectionListeners();

                for (ServiceConnectionListener listener : listeners) {
                    listener.onBinderDied(name);
                }
            });
        }

        @Override
        public void onNullBinding(final ComponentName name) {
            Log.d(TAG, "onNullBinding: name=" + name);
            // The service returned null from onBind, and binding anew would only get null again.
            // The binding stays until closeBinderProxy unbinds it; listeners hear onBinderDied,
            // not onServiceDisconnected.
            mTransactHandler.post(() -> {
                List<ServiceConnectionListener> listeners
                        = LowerCallbackHigher.getInstance().getServiceConnectionListeners();

                for (ServiceConnectionListener listener : listeners) {
                    listener.onBinderDied(name);
                }
            });
        }

        @Override
        public void onContactsChanged(final boolean isChanged) {
            // The flag is only logged. Every listener gets onContactDownloadFinish whatever its
            // value.
            Log.d(TAG, "onContactsChanged: isChanged=" + isChanged);
            mTransactHandler.post(() -> {
                List<ContactDownloadProgressChangedListener> listeners
                        = LowerCallbackHigher.getInstance().getContactDownloadProgressChangedListeners();

                for (ContactDownloadProgressChangedListener listener : listeners) {
                    listener.onContactDownloadFinish();
                }
            });
        }

        @Override
        public void onCallLogsChanged(final boolean isChanged) {
            // As with contacts, the flag only reaches the log, and every listener gets
            // onCallLogDownloadFinish.
            Log.d(TAG, "onCallLogsChanged: isChanged=" + isChanged);
            mTransactHandler.post(() -> {
                List<CallLogChangedListener> listeners
                        = LowerCallbackHigher.getInstance().getCallLogChangedListeners();

                for (CallLogChangedListener listener : listeners) {
                    listener.onCallLogDownloadFinish();
                }
            });
        }

        @Override
        public void onLocalDevicePowerChanged(final int powerState) throws RemoteException {
            Log.d(TAG, "onLocalDevicePowerChanged: powerState=" + powerState);
            // powerState is passed unchanged to each power listener.
            mTransactHandler.post(() -> {
                List<BluetoothPowerChangedListener> listeners =
                        LowerCallbackHigher.getInstance().getBluetoothPowerChangedListeners();

                for (BluetoothPowerChangedListener listener : listeners) {
                    listener.onPowerChanged(powerState);
                }
            });
        }

        @Override
        public void onConnectionChanged(final int profile,
                                        final String device,
                                        final int oldState,
                                        int newState) throws RemoteException {
            // Only newState is logged. Dispatch is left to
            // LowerCallbackHigher.dispatchConnectionChanged, which receives all four values on the
            // main thread.
            Log.d(TAG, "onHfpConnectionChanged: state=" + newState);
            mTransactHandler.post(() -> {
                LowerCallbackHigher.getInstance()
                        .dispatchConnectionChanged(profile, device, oldState, newState);

            });
        }

        @Override
        public void onPbapConnected(String device) throws RemoteException {
            Log.d(TAG, "onPbapConnected: device=" + device);
            mTransactHandler.post(() -> {
                List<ContactsReadyListener> listeners =
                        LowerCallbackHigher.getInstance().getContactsReadyListeners();
                for (ContactsReadyListener listener : listeners) {
                    // The address string becomes a BluetoothDevice through the default adapter,
                    // once per listener. getRemoteDevice throws IllegalArgumentException for a
                    // malformed address, and that throw would happen inside the posted task.
                    listener.onContactsReady(BluetoothAdapter.getDefaultAdapter()
                            .getRemoteDevice(device));
                }
            });
        }

        @Override
        public void onBluetoothDeviceBondListChanged(final List<RemoteDevice> bonds) throws RemoteException {
            // The size is read before posting, so a null list throws here on the binder thread
            // rather than in a listener.
            Log.d(TAG, "onBluetoothDeviceBondListChanged: bonds=" + bonds.size());
            mTransactHandler.post(() -> {
                List<BluetoothDeviceChangedListener> listeners =
                        LowerCallbackHigher.getInstance().getBtDevListChangedListeners();

                for (BluetoothDeviceChangedListener listener : listeners) {
                    listener.onBluetoothDeviceBondListChanged(bonds);
                }
            });
        }

        @Override
        public void onBluetoothDeviceFoundListChanged(final List<RemoteDevice> founds) throws RemoteException {
            // Found devices go to the same listener list as bonds, but through a different method.
            Log.d(TAG, "onBluetoothDeviceFoundListChanged: founds=" + founds.size());
            mTransactHandler.post(() -> {
                List<BluetoothDeviceChangedListener> listeners =
                        LowerCallbackHigher.getInstance().getBtDevListChangedListeners();

                for (BluetoothDeviceChangedListener listener : listeners) {
                    listener.onBluetoothDeviceFoundListChanged(founds);
                }
            });
        }

        @Override
        public void onBluetoothDeviceDiscoveryCompleted() throws RemoteException {
            Log.d(TAG, "onBluetoothDeviceDiscoveryCompleted");
            // Marks the end of a discovery run for the device-list listeners, which share one list
            // with the bond and found callbacks above.
            mTransactHandler.post(() -> {
                List<BluetoothDeviceChangedListener> listeners =
                        LowerCallbackHigher.getInstance().getBtDevListChangedListeners();

                for (BluetoothDeviceChangedListener listener : listeners) {
                    listener.onBluetoothDeviceFoundFinish();
                }
            });
        }

        @Override
        public void onContactsSwitchChanged(int on) throws RemoteException {
            // The switch state arrives as an int and is passed through unchanged.
            Log.d(TAG, "onContactsSwitchChanged: switchState=" + on);
            mTransactHandler.post(() -> {
                List<ContactsSwitchChangedListener> listeners =
                        LowerCallbackHigher.getInstance().getContactsSwitchChangedListeners();

                for (ContactsSwitchChangedListener listener : listeners) {
                    listener.onContactsSwitchChanged(on);
                }
            });
        }

        @Override
        public void onContactCallingAndThirdTerminated(CallContact contact, CallContact third) throws RemoteException {
            // The four call callbacks differ only in which HFP listener method they reach. contact
            // and third are passed as received, and only onBothContactCall adds a call state.
            Log.d(TAG, "onContactCallingAndThirdTerminated: "
                    + "contact=" + contact + ", "
                    + "thirdContact=" + third);
            mTransactHandler.post(() -> {
                List<BluetoothHfpCallStateListener> listeners =
                        LowerCallbackHigher.getInstance().getHfpCallStateListeners();

                for (BluetoothHfpCallStateListener listener : listeners) {
                    listener.onContactCallingAndThirdTerminated(contact, third);
                }
            });
        }

        @Override
        public void onThirdContactCallingAndContactTerminated(CallContact contact, CallContact third) throws RemoteException {
            Log.d(TAG, "onThirdContactCallingAndContactTerminated: "
                    + "contact=" + contact + ", "
                    + "thirdContact=" + third);

            mTransactHandler.post(() -> {
                List<BluetoothHfpCallStateListener> listeners =
                        LowerCallbackHigher.getInstance().getHfpCallStateListeners();

                for (BluetoothHfpCallStateListener listener : listeners) {
                    listener.onThirdContactCallingAndContactTerminated(contact, third);
                }
            });
        }

        @Override
        public void onBothContactCall(final int callState, CallContact contact, CallContact third) throws RemoteException {

            // callState is not logged here, only the two contacts.
            Log.d(TAG, "onBothContactCall: "
                    + "contact=" + contact + ", "
                    + "thirdContact=" + third);

            mTransactHandler.post(() -> {
                List<BluetoothHfpCallStateListener> listeners =
                        LowerCallbackHigher.getInstance().getHfpCallStateListeners();

                for (BluetoothHfpCallStateListener listener : listeners) {
                    listener.onBothContactCall(callState, contact, third);
                }
            });

        }

        @Override
        public void onBothCallTerminated(CallContact contact, CallContact third) throws RemoteException {
            Log.d(TAG, "onBothCallTerminated: "
                    + "contact=" + contact + ", "
                    + "thirdContact=" + third);
            mTransactHandler.post(() -> {
                List<BluetoothHfpCallStateListener> listeners =
                        LowerCallbackHigher.getInstance().getHfpCallStateListeners();

                for (BluetoothHfpCallStateListener listener : listeners) {
                    listener.onBothCallTerminated(contact, third);
                }
            });
        }

        @Override
        public void onScoChanged(final boolean on) throws RemoteException {
            // The boolean goes unchanged to each SCO listener, on the main thread like every other
            // reply.
            Log.d(TAG, "onScoChanged: connected=" + on);
            mTransactHandler.post(() -> {
                List<ScoChangedListener> listeners =
                        LowerCallbackHigher.getInstance().getScoChangedListeners();

                for (ScoChangedListener listener : listeners) {
                    listener.onScoChanged(on);
                }
            });
        }
    }

}
