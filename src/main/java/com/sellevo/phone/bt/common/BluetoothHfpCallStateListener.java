package com.sellevo.phone.bt.common;

import com.sellevo.phone.bean.CallContact;

public interface BluetoothHfpCallStateListener {
    /**
     * State codes in the range 100 to 107. Each name pairs a state for call 01 with one for call
     * 02. ON_THIRD_CALL_OTHER_STATE is the catch-all for any other pair.
     */
    int ON_THIRD_CALL_01ACTIVE_02WAITING = 100;
    int ON_THIRD_CALL_02ACTIVE_01WAITING = 101;
    int ON_THIRD_CALL_01DIALING_02HELD = 102;
    int ON_THIRD_CALL_02DIALING_01HELD = 103;
    int ON_THIRD_CALL_01HELD_02ACTIVE = 104;
    int ON_THIRD_CALL_02HELD_01ACTIVE = 105;
    int ON_THIRD_CALL_01HELD_02HELD = 106;
    int ON_THIRD_CALL_OTHER_STATE = 107;
    /**
     * Each pair is the first call, then the third; the method's name tells which one is calling
     * and which has terminated.
     */
    void onContactCallingAndThirdTerminated(CallContact calling, CallContact terminated);
    void onThirdContactCallingAndContactTerminated(CallContact terminated, CallContact calling);
    void onBothContactCall(int state, CallContact first, CallContact second);
    void onBothCallTerminated(CallContact first, CallContact second);
}
