/*
 * Holds the two map keys under which DataTracker stores its timer start times.
 */
package cn.valririo.www.datatrack;

class TrackKeys {

    public static int firstTimerKey = 1001;
    public static int secondTimerKey = 1002;

}
