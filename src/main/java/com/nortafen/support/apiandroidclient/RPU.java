/*
 * Holds a process-wide list of lock UUID strings guarded by the class lock, plus wire-code enums
 * and a command status record. Every list method is static synchronized, and the getter returns a
 * copy, so callers never touch the shared list. Each enum builds an int-to-constant map once in
 * its static block. fromInt looks codes up in that map and returns null for a code with no
 * constant.
 */
package com.nortafen.support.apiandroidclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RPU {
    private static volatile ArrayList<String> sLockUuidsWithRpu = new ArrayList<>();

    public static synchronized void clearLockUuidsWithRpuList() {
        sLockUuidsWithRpu.clear();
    }

    public static synchronized List<String> getLockUuidsWithRpu() {
        return new ArrayList<>(sLockUuidsWithRpu);
    }

    public static synchronized void addLockUuidWithRpu(String uuid) {
        // Duplicates are not checked, so adding the same uuid twice lists it twice.
        sLockUuidsWithRpu.add(uuid);
    }

    public static synchronized boolean hasLockWithRpu () {
        return !sLockUuidsWithRpu.isEmpty();
    }


    public enum BoltState {
        LOCKED(1), UNLOCKED(2);

        private static final Map<Integer, BoltState> intToTypeMap = new HashMap<Integer, BoltState>();

        static {
            for (BoltState type : BoltState.values()) {
                intToTypeMap.put(type.getIntegerValue(), type);
            }
        }

        private int mValue;

        BoltState(int value) {
            mValue = value;
        }

        public static BoltState fromInt(int i) {
            // Example: fromInt(2) gives UNLOCKED, while fromInt(0) gives null.
            return intToTypeMap.get(i);
        }

        public int getIntegerValue() {
            return mValue;
        }
    }

    public enum Command {
        LOCK(1), UNLOCK(2), BOLTPOSITIONQUERY(4);

        private static final Map<Integer, Command> intToTypeMap = new HashMap<Integer, Command>();

        static {
            for (Command type : Command.values()) {
                intToTypeMap.put(type.getIntegerValue(), type);
            }
        }

        private int mValue;

        Command(int value) {
            mValue = value;
        }

        /**
         * The codes are 1, 2 and 4, so fromInt(3) returns null.
         */
        public static Command fromInt(int i) {
            return intToTypeMap.get(i);
        }

        public int getIntegerValue() {
            return mValue;
        }
    }

    public enum Status {
        SUBMITTED(1), STARTED(2), NOTIFIED(3), PROCESSING(4), COMPLETED(5), CANCELLED(6), DELIVERED(7);

        private static final Map<Integer, Status> intToTypeMap = new HashMap<Integer, Status>();

        static {
            for (Status type : Status.values()) {
                intToTypeMap.put(type.getIntegerValue(), type);
            }
        }

        private int mValue;

        Status(int value) {
            mValue = value;
        }

        public static Status fromInt(int i) {
            return intToTypeMap.get(i);
        }

        @Override
        public String toString() {
            switch (this) {
                case STARTED:
                    return "Let me know if you see this";
                case NOTIFIED:
                    return "Starting";
                case PROCESSING:
                    return "Delivering";
                case COMPLETED:
                    return "Success!";
                case CANCELLED:
                    return "Failure!";
                case DELIVERED:
                    return "Ending";
                default:
                    break;
            }

            return "Dancing";
        }

        public int getIntegerValue() {
            return mValue;
        }
    }

    /**
     * Plain record of a command's lock id, command id and raw status code, all set once in the
     * constructor; Status.fromInt turns the code into a Status.
     */
    public static class CommandStatus {
        private String mCommandId;

        private String mLockId;

        private int mStatus;

        public CommandStatus(String lockId, String commandId, int status) {
            mLockId = lockId;
            mCommandId = commandId;
            mStatus = status;
        }

        public String getCommandId() {
            return mCommandId;
        }

        public String getLockId() {
            return mLockId;
        }

        public int getStatus() {
            return mStatus;
        }

    }
}
