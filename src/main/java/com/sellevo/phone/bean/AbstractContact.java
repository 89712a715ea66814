/*
 * Wraps a call contact with four path flags (incoming, outgoing, active, terminated) and two
 * wall-clock timestamps. Setting the incoming or outgoing flag from false to true stamps the
 * creation time, and setting the terminated flag from false to true stamps the end time.
 * resetCallerPath clears all four flags and returns both times to the sentinel. The copy
 * constructor takes id, state, name and number from any CallContact, and also the flags and
 * creation time when the source is itself an AbstractContact.
 */
package com.sellevo.phone.bean;

import android.support.annotation.NonNull;

public class AbstractContact extends CallContact {

    /**
     * Sentinel held by both timestamps until a path setter stamps them, and again after
     * resetCallerPath.
     */
    private static final long ERROR_TIMESTAMP = -2000L;

    private boolean isInComePath = false;
    private boolean isOutgoPath = false;
    private boolean isActivePath = false;
    private boolean isTerminatedPath = false;

    private long terminatedTimestamp = ERROR_TIMESTAMP;

    private long creationTimestamp = ERROR_TIMESTAMP;

    /**
     * Only the four base fields pass to the super constructor, so the time and flags kept in
     * CallContact start fresh; terminatedTimestamp is not copied, so a copy of a terminated
     * contact keeps the sentinel end time.
     */
    public AbstractContact(CallContact temp) {
        super(temp.getId(), temp.getState(), temp.getName(), temp.getNumber());
        if (temp instanceof AbstractContact) {
            isInComePath = ((AbstractContact) temp).isInComePath;
            isOutgoPath = ((AbstractContact) temp).isOutgoPath;
            isActivePath = ((AbstractContact) temp).isActivePath;
            isTerminatedPath = ((AbstractContact) temp).isTerminatedPath;
            creationTimestamp = ((AbstractContact) temp).creationTimestamp;
        }
    }

    public boolean isInComePath() {
        return isInComePath;
    }

    public void setInComePath(boolean inComePath) {
        // Stamps only on a false-to-true change, so repeated true calls keep the first time, and
        // setting false leaves the old stamp in place.
        if (!this.isInComePath) {
            if (inComePath) {
                creationTimestamp = System.currentTimeMillis();
            }
        }
        isInComePath = inComePath;
    }

    public boolean isOutgoPath() {
        return isOutgoPath;
    }

    public void setOutgoPath(boolean outgoPath) {
        if (!this.isOutgoPath) {
            if (outgoPath) {
                creationTimestamp = System.currentTimeMillis();
            }
        }
        isOutgoPath = outgoPath;
    }

    public boolean isActivePath() {
        return isActivePath;
    }

    public void setActivePath(boolean activePath) {
        isActivePath = activePath;
    }

    public boolean isTerminatedPath() {
        return isTerminatedPath;
    }

    public void setTerminatedPath(boolean terminatedPath) {
        if (!this.isTerminatedPath) {
            if (terminatedPath) {
                terminatedTimestamp = System.currentTimeMillis();
            }
        }
        isTerminatedPath = terminatedPath;
    }

    public long getTerminatedTimestamp() {
        return terminatedTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void resetCallerPath() {
        isInComePath = false;
        isOutgoPath = false;
        isActivePath = false;
        isTerminatedPath = false;
        terminatedTimestamp = ERROR_TIMESTAMP;
        creationTimestamp = ERROR_TIMESTAMP;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("AbstractContact{")
                .append("\"isInComePath\":").append(isInComePath)
                .append(",\"isOutgoPath\":").append(isOutgoPath)
                .append(",\"isActivePath\":").append(isActivePath)
                .append(",\"isTerminatedPath\":").append(isTerminatedPath)
                .append("}AbstractContact")
                .append(super.toString());
        return builder.toString();
    }

}
